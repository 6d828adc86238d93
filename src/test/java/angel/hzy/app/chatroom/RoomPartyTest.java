/*
 * Tests for room gifts, red packets, the turntable, an owner muting and kicking a seated member,
 * and the room ranking. They reuse a RoomJobsTest for its host, setUp, tearDown and helpers. A
 * second account is made present in a room by opening its own JWebSocketClient to the room URL
 * under that account's id. That client is closed in tearDown before the shared teardown runs. Gold
 * balances are read through the API, either for the signed-in account or for another account's
 * token.
 */
package angel.hzy.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.faxian.DongtaiJobsTest;
import angel.hzy.app.websocket.JWebSocketClient;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.base.HttpClient;

/** Jobs 31-33: room gifts, red packets and the turntable; managing a member; the room ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class RoomPartyTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    final RoomJobsTest s = new RoomJobsTest();
    /**
     * The same host as s, so s.until, s.comments and s.seats see the screens this class opens.
     */
    final AppHost h = s.h;
    /**
     * Set only by joins; otherwise null.
     */
    JWebSocketClient member;

    @Before
    public void setUp() throws Exception {
        s.setUp();
    }

    @After
    public void tearDown() {
        if (member != null) member.close();
        s.tearDown();
    }

    /** The other account's phone opens the room's WebSocket, as its app does on entering. */
    void joins(int roomId, int userId) throws Exception {
        String url = HttpClient.INSTANCE.getWebSocketChatRoomUrl(String.valueOf(roomId));
        // Keeps the room URL up to and including its last '/' and appends the member's id; a URL
        // ending in /12 becomes one ending in /7 for userId 7.
        member = new JWebSocketClient(java.net.URI.create(url.substring(0, url.lastIndexOf('/') + 1) + userId));
        // connectBlocking waits for the handshake and answers false if it fails.
        assertTrue(member.connectBlocking());
        // Gives the app a second to handle the join before the test acts on it.
        h.run(1000);
    }

    static double gold(String token) {
        // With a null token the app's own client is used, so the balance is the signed-in
        // account's; otherwise it belongs to the given token's account.
        return (token == null ? BaseRequestUtil.INSTANCE.getHttpApi() : RoomJobsTest.api(token)).userInfoMine().toBlocking().first().getData().getGoldBalance();
    }

    @Test
    public void giftRedPacketAndTurntable() {
        String red = AppHost.existingUser("13930000002", "小红");
        int roomId = RoomJobsTest.room(red, "红的房间");
        s.enter("13930000001", "小明", roomId, "红的房间");
        h.click("#liwu_img");
        // The gift dialog names the room owner as recipient and shows the new account's balance of
        // 100.
        assertTrue(h.texts().containsAll(Arrays.asList("送给 小红", "余额：100金币")));
        h.click("赠送");
        // Sending one rose costs 1 gold, 100 - 1 = 99, and the gift shows in the room chat.
        s.until(3000, () -> gold(null) == 99 && s.comments().toString().contains("玫瑰"));
        assertEquals(1, RoomJobsTest.api(red).shoudaoGiftList(null, 1, 10).toBlocking().first().getData().size());

        h.click("#hongbao_img");
        h.click("小红包  50金币/5个");
        // The small packet costs 50: 99 - 50 = 49.
        s.until(3000, () -> "红包已发出".equals(ShadowToast.getTextOfLatestToast()) && gold(null) == 49);
        h.run(1000);
        h.click("#hongbao_img");
        h.click("确定");
        s.until(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("领取成功，获得"));
        // Removes every non-digit from the toast, so a toast whose only digits are 7 gives 7.
        int got = Integer.parseInt(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
        // Delta 0: the claimed amount is added exactly, 49 + got.
        assertEquals(49 + got, gold(null), 0);
        assertTrue(s.comments().containsAll(Arrays.asList("小明发了一个红包", "小明领取了红包")));

        ZhuanpanActivity.Companion.newInstance(h.top());
        s.until(2000, () -> h.top() instanceof ZhuanpanActivity);
        ViewGroup wheel = h.top().findViewById(R.id.zhuanpanView);
        // Clicks each clickable ImageView inside the wheel, which raises the confirm dialog asked
        // for next.
        for (int i = 0; i < wheel.getChildCount(); i++) if (wheel.getChildAt(i) instanceof ImageView && wheel.getChildAt(i).hasOnClickListeners()) wheel.getChildAt(i).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(DongtaiJobsTest.texts(ask.getWindow().getDecorView()).contains("确定要花费100积分抽奖？"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The spin runs for a while, so the wait allows up to 10 seconds for the end toast.
        s.until(10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("结束了 位置："));
    }

    @Test
    public void ownerMutesAndKicksAMemberOnASeat() throws Exception {
        String red = AppHost.existingUser("13930000012", "小红");
        // 小红's id is needed to open her socket under the room URL.
        int redId = RoomJobsTest.api(red).userInfoMine().toBlocking().first().getData().getUserId();
        AppHost.signIn("13930000011", "小明");
        // After signIn the stored token is 小明's, so he owns the room.
        int roomId = RoomJobsTest.room(hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app()), "明的房间");
        s.enter("13930000011", "小明", roomId, "明的房间");
        joins(roomId, redId);
        // In the room's default seat mode the application seats her directly, with no approval.
        RoomJobsTest.api(red).shenqingShangmai(RoomJobsTest.body(roomId)).toBlocking().first();
        s.until(3000, () -> s.seats().contains("小红"));
        RecyclerView seats = h.top().findViewById(R.id.recycler_view_room);
        // Seat 0 is where 小红 sits; tapping it opens the owner's actions for her.
        seats.getLayoutManager().findViewByPosition(0).performClick();
        h.run(1500);
        assertTrue(h.texts().containsAll(Arrays.asList("踢出房间", "抱下麦", "闭麦", "禁言")));
        h.click("禁言");
        h.click("确定");
        s.until(3000, () -> s.comments().contains("小红被禁言"));
        BaseRequestBody.ChatRoomInfo say = RoomJobsTest.body(roomId);
        say.content = "我还能说话吗";
        // The server itself refuses a muted member's message.
        assertEquals("你已被禁言", RoomJobsTest.api(red).sendChatRoomMsg(say).toBlocking().first().getMsg());
        seats.getLayoutManager().findViewByPosition(0).performClick();
        h.run(1500);
        // Once she is muted, the same action sheet offers to lift the mute.
        assertTrue(h.texts().contains("解禁"));
        h.click("踢出房间");
        assertTrue(h.texts().contains("确定把“小红”踢出房间吗？"));
        h.click("确定");
        s.until(3000, () -> s.comments().contains("小红被踢出房间") && !s.seats().contains("小红"));
        // A kicked member cannot even load the room's info.
        assertEquals("你已被踢出房间，请稍后再进入", RoomJobsTest.api(red).roomInfo(roomId).toBlocking().first().getMsg());
    }

    @Test
    public void rankingShowsGiversAndReceivers() {
        String red = AppHost.existingUser("13930000022", "小红");
        int me = AppHost.signIn("13930000021", "小明");
        int roomId = RoomJobsTest.room(hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app()), "明的房间");
        BaseRequestBody.ChatRoomInfo g = RoomJobsTest.body(roomId);
        // 小红 sends gift 4 once to 小明 before he enters, so the ranking already holds it; it shows
        // as 100 below.
        g.toUserId = String.valueOf(me);
        g.giftId = "4";
        g.num = "1";
        RoomJobsTest.api(red).sendGiftChatRoom(g).toBlocking().first();
        s.enter("13930000021", "小明", roomId, "明的房间");
        h.click("#person_num_text");
        h.run(1500);
        // Tapping the person count opens the ranking in a dialog; child finds the tab fragment
        // inside it.
        PaihangbangTabChatRoomFragment tabs = DongtaiJobsTest.child(h.dialogs().get(0), PaihangbangTabChatRoomFragment.class);
        hzy.app.networklibrary.view.xtablayout.XTabLayout bar = tabs.getView().findViewById(R.id.tab_layout);
        // The page list is taken once; pages.get(i) is read as the page of tab i.
        java.util.List<androidx.fragment.app.Fragment> pages = tabs.getChildFragmentManager().getFragments();
        bar.getTabAt(1).select();
        // Tab 1 lists givers (小红), tab 2 receivers (小明), each with the 100 from that gift.
        s.until(2000, () -> DongtaiJobsTest.texts(pages.get(1).getView()).containsAll(Arrays.asList("日榜", "周榜", "月榜", "小红", "100")));
        bar.getTabAt(2).select();
        s.until(2000, () -> DongtaiJobsTest.texts(pages.get(2).getView()).containsAll(Arrays.asList("小明", "100")));
    }
}
