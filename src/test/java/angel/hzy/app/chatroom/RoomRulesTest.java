/*
 * Tests of the rules the room flows rely on. A folded room stays entered and blocks entering or
 * creating another room. Seats can be taken by application with the owner's approval or by
 * invitation, and a member holds only one seat. A muted member cannot speak, a gift beyond the
 * balance leads to recharge, and a kicked member or a closed room sends the app back to the main
 * screen. The owner acts through the API while this device's app reacts to what the server pushes.
 * The class reuses a RoomJobsTest for its host and helpers.
 */
package angel.hzy.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;
import angel.hzy.app.float_.FloatUtil;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;

/** Rules the room jobs rest on: one room at a time, the mic seat modes, and what a muted, short or kicked member meets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class RoomRulesTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    final RoomJobsTest s = new RoomJobsTest();
    final AppHost h = s.h;

    @Before
    public void setUp() throws Exception {
        s.setUp();
    }

    @After
    public void tearDown() {
        s.tearDown();
    }

    /**
     * A room body addressed at one user, for owner actions such as mute, kick, take down or
     * invite.
     */
    static BaseRequestBody.ChatRoomInfo to(int roomId, int userId) {
        BaseRequestBody.ChatRoomInfo b = RoomJobsTest.body(roomId);
        b.toUserId = String.valueOf(userId);
        return b;
    }

    void toast(String text) {
        // Waits until the latest toast is exactly this text.
        s.until(3000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void foldedRoomStaysEnteredAndBlocksOtherRooms() {
        int a = RoomJobsTest.room(AppHost.existingUser("13940000002", "小红"), "折叠房A");
        RoomJobsTest.room(AppHost.existingUser("13940000003", "小蓝"), "折叠房B");
        s.enter("13940000001", "小明", a, "折叠房A");
        h.click("#more_img");
        // Folding returns to the main screen but keeps the room entered: the float info stays set,
        // the socket stays open and the server still counts one person online.
        h.click("收起房间");
        s.until(2000, () -> h.top() instanceof MainActivity);
        assertNotNull(FloatUtil.INSTANCE.getChatRoomInfo());
        assertTrue(RoomJobsTest.socketOpen());
        assertEquals("1", BaseRequestUtil.INSTANCE.getHttpApi().getChatRoomZaixianPersonNum(a).toBlocking().first().getData());

        ViewPagerListActivity.Companion.newInstance(h.top(), 14, "语音房", 0, 0, 0, "搜索房间");
        h.run(1500);
        android.widget.EditText search = h.top().findViewById(R.id.search_edit);
        search.setText("折叠房");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        s.until(3000, () -> h.texts().contains("折叠房B"));
        h.click("折叠房B");
        // While one room is folded, entering another is refused.
        toast("你已经进入其他语音房了");
        h.click("#create_fangjian_img");
        // The create button is refused too: the list stays on top.
        assertTrue(h.top() instanceof ViewPagerListActivity);
        h.click("折叠房A");
        // The folded room itself can still be reopened from the list.
        s.until(3000, () -> h.top() instanceof ChatRoomActivity && h.texts().contains("折叠房A"));
    }

    @Test
    public void seatByApplicationByInvitationAndOnlyOne() {
        String red = AppHost.existingUser("13940000012", "小红");
        int roomId = RoomJobsTest.room(red, "上麦房");
        BaseRequestBody.ChatRoomInfo mode = RoomJobsTest.body(roomId);
        // Mode "1" puts seat taking behind the owner's approval, as the steps below show.
        mode.wheatServingType = "1";
        RoomJobsTest.api(red).updateShangmaiMoshi(mode).toBlocking().first();
        s.enter("13940000011", "小明", roomId, "上麦房");
        // Read after signIn, so this is 小明's id, needed by the owner's approval and invite calls.
        int me = hzy.app.networklibrary.util.SpUtil.getUserId(AppHost.app());
        h.click("#shangmai_tip_img");
        h.click("确定");
        toast("申请已发送，请等待房主同意");
        assertFalse(s.seats().contains("小明"));
        BaseRequestBody.ChatRoomInfo agree = RoomJobsTest.body(roomId);
        agree.applyUserId = String.valueOf(me);
        agree.isAgree = "1";
        RoomJobsTest.api(red).shangmaiShenhe(agree).toBlocking().first();
        // The seat button shows selected while this user is seated.
        s.until(3000, () -> s.seats().contains("小明") && h.top().findViewById(R.id.shangmai_tip_img).isSelected());
        ((RecyclerView) h.top().findViewById(R.id.recycler_view_room)).getLayoutManager().findViewByPosition(1).performClick();
        h.run(500);
        toast("你已经在麦位上了");

        // The owner takes him down, then invites him; the invite shows in the app, and agreeing
        // seats him again.
        RoomJobsTest.api(red).xiamai(to(roomId, me)).toBlocking().first();
        s.until(5000, () -> !s.seats().contains("小明"));
        assertEquals("邀请已发送", RoomJobsTest.api(red).yaoqingShangmai(to(roomId, me)).toBlocking().first().getMsg());
        s.until(3000, () -> h.texts().containsAll(java.util.Arrays.asList("小红邀请你上麦", "同意", "拒绝")));
        h.click("同意");
        s.until(3000, () -> s.seats().contains("小明"));
    }

    @Test
    public void mutedShortOfGoldKickedAndClosed() {
        String red = AppHost.existingUser("13940000022", "小红");
        int roomId = RoomJobsTest.room(red, "规矩房");
        s.enter("13940000021", "小明", roomId, "规矩房");
        int me = hzy.app.networklibrary.util.SpUtil.getUserId(AppHost.app());
        RoomJobsTest.api(red).jinyanYonghu(to(roomId, me)).toBlocking().first();
        h.click("#comment_text_layout");
        h.type("content_edit_pinglun", "让我说");
        h.click("发送");
        // The send is refused locally with the server's message, and the text never joins the
        // list.
        toast("你已被禁言");
        assertFalse(s.comments().contains("让我说"));

        h.click("#liwu_img");
        h.click("城堡");
        h.click("赠送");
        // Sending this gift raises the recharge dialog instead.
        s.until(2000, () -> h.dialogs().stream().anyMatch(d -> d instanceof angel.hzy.app.custom.ChongzhiTipDialogFragment));
        // The balance is still 100, so nothing was charged.
        assertEquals(100, RoomPartyTest.gold(null), 0);

        BaseRequestBody.ChatRoomInfo kick = to(roomId, me);
        // A five-minute kick; the app is pushed back to the main screen with a toast.
        kick.kickOutMinutes = "5";
        RoomJobsTest.api(red).tichuFangjian(kick).toBlocking().first();
        s.until(3000, () -> h.top() instanceof MainActivity);
        assertEquals("你被踢出房间了", ShadowToast.getTextOfLatestToast());
        ChatRoomActivity.Companion.newInstance(h.top(), roomId, ChatRoomFragment.ENTRY_TYPE_CHAT_ROOM);
        // Reopening during the kick shows the refusal instead of the room.
        s.until(3000, () -> h.top() instanceof ChatRoomActivity && String.join("|", h.texts()).contains("你已被踢出房间，请稍后再进入"));
        assertFalse(h.texts().contains("规矩房"));
        // Closes the refused screen so the next room opens from the main screen.
        h.top().finish();
        h.run(500);

        String blue = AppHost.existingUser("13940000023", "小蓝");
        int other = RoomJobsTest.room(blue, "规矩房二");
        ChatRoomActivity.Companion.newInstance(h.top(), other, ChatRoomFragment.ENTRY_TYPE_CHAT_ROOM);
        s.until(5000, () -> h.texts().contains("规矩房二") && RoomJobsTest.socketOpen());
        // The owner closes the room while this device is inside; the app leaves to the main screen
        // with the same message.
        assertEquals("房间已关闭", RoomJobsTest.api(blue).guanbiRoom(RoomJobsTest.body(other)).toBlocking().first().getMsg());
        s.until(3000, () -> h.top() instanceof MainActivity);
        assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());
    }
}
