/*
 * Robolectric tests that drive the voice room screens against the local server that AppHost
 * starts. They sign accounts in, create rooms through the app's API, and then tap through the real
 * activities. They wait on the UI by polling the shared host h. enter opens a room and returns
 * only once its name shows and the room WebSocket is open; rows, comments and seats read the texts
 * of the laid-out RecyclerView rows. RoomPartyTest and RoomRulesTest build an instance of this
 * class and reuse its host, setUp, tearDown and helpers.
 */
package angel.hzy.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;
import angel.hzy.app.websocket.WebSocketChatRoomUtil;
import hzy.app.networklibrary.base.API;
import hzy.app.networklibrary.base.BaseRequestBody;

/** Jobs 28-30: the room list, creating and editing a room, inside a room (chat, mic seats, room WebSocket). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class RoomJobsTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * The host every helper here polls and clicks through; classes that hold a RoomJobsTest reach
     * the same host through its h field.
     */
    final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        // The room WebSocket and the float room info are process-wide singletons, so a room left
        // by an earlier test is closed before the server starts; otherwise entering could find a
        // socket already open.
        tearDown();
        AppHost.startServer();
        // Granted before any room opens, since these tests take and leave mic seats.
        AppHost.grant(Manifest.permission.RECORD_AUDIO);
    }

    /** Leaves any room of an earlier test in this process, as a fresh start of the app does. */
    @org.junit.After
    public void tearDown() {
        // getInstance answers null when no room has been opened in this process yet, hence the
        // guard.
        WebSocketChatRoomUtil ws = WebSocketChatRoomUtil.getInstance();
        if (ws != null) ws.closeConnect();
        // Clearing the float room info matters because a folded room kept there blocks entering
        // any other room (see RoomRulesTest).
        angel.hzy.app.float_.FloatUtil.INSTANCE.setChatRoomInfo(null);
    }

    static API api(String token) {
        return DongtaiJobsTest.api(token);
    }

    /** A room that the account made earlier through the app's own API: answers its id. */
    static int room(String token, String name) {
        BaseRequestBody.ChatRoomInfo b = new BaseRequestBody.ChatRoomInfo();
        b.name = name;
        b.noticeText = name + "的公告";
        // The reply's data is the new room id as a string, parsed to int; toBlocking().first()
        // waits for the HTTP answer, so the room exists before the caller goes on.
        return Integer.parseInt(api(token).createRoom(b).toBlocking().first().getData());
    }

    /**
     * A request body holding only the room id; callers set content, toUserId or other fields on it
     * before sending.
     */
    static BaseRequestBody.ChatRoomInfo body(int roomId) {
        BaseRequestBody.ChatRoomInfo b = new BaseRequestBody.ChatRoomInfo();
        b.chatRoomId = String.valueOf(roomId);
        return b;
    }

    /** Signs in and opens the room from the main screen, as the room's own entry point does. */
    ChatRoomActivity enter(String phone, String nick, int roomId, String roomName) {
        AppHost.signIn(phone, nick);
        h.launch(MainActivity.class);
        h.run(1000);
        // The room is opened straight from the main screen's activity, with the chat room entry
        // type.
        ChatRoomActivity.Companion.newInstance(h.top(), roomId, ChatRoomFragment.ENTRY_TYPE_CHAT_ROOM);
        // All three must hold: the room screen is on top, its name is shown and the socket is
        // open, since later steps rely on messages pushed over that socket.
        until(5000, () -> h.top() instanceof ChatRoomActivity && h.texts().contains(roomName) && socketOpen());
        return (ChatRoomActivity) h.top();
    }

    static boolean socketOpen() {
        WebSocketChatRoomUtil ws = WebSocketChatRoomUtil.getInstance();
        return ws != null && ws.getClient() != null && ws.getClient().isOpen();
    }

    void until(long millis, java.util.function.BooleanSupplier done) {
        // runUntil answers false on timeout; the failure message then carries the top activity,
        // the latest toast and the visible texts.
        assertTrue("top=" + h.top() + " toast=" + ShadowToast.getTextOfLatestToast() + " " + h.texts(), h.runUntil(millis, done));
    }

    /** The texts of all rows of the list, laid out as the screen shows them. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // getChildCount counts only rows that are laid out, so rows off screen are missed; the
        // tall screen qualifier on these classes keeps more rows laid out.
        for (int i = 0; i < list.getChildCount(); i++) out.addAll(DongtaiJobsTest.texts(list.getChildAt(i)));
        return out;
    }

    List<String> comments() {
        return rows(h.top().findViewById(R.id.recycler_view_comment));
    }

    List<String> seats() {
        return rows(h.top().findViewById(R.id.recycler_view_room));
    }

    @Test
    public void roomListSearchesRoomsAndEntersTheTappedOne() {
        room(AppHost.existingUser("13920000002", "小红"), "派对28红");
        room(AppHost.existingUser("13920000003", "小蓝"), "派对28蓝");
        AppHost.signIn("13920000001", "小明");
        h.launch(MainActivity.class);
        h.run(1000);
        // Opens the room list with its search hint, using the same arguments as the other room
        // list openings in these tests.
        ViewPagerListActivity.Companion.newInstance(h.top(), 14, "语音房", 0, 0, 0, "搜索房间");
        h.run(1500);
        android.widget.EditText search = h.top().findViewById(R.id.search_edit);
        search.setText("派对28");
        // The search runs on the keyboard's search action, not on a button.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Exact equality: only these two rooms may match "派对28", in this order.
        until(3000, () -> rows(h.top().findViewById(R.id.recycler_view)).equals(java.util.Arrays.asList("派对28红", "派对28蓝")));
        h.click("派对28红");
        until(5000, () -> h.top() instanceof ChatRoomActivity && h.texts().containsAll(java.util.Arrays.asList("派对28红", "小红")) && socketOpen());
        // The count is 1 because 小红 made the room through the API and never entered it; only this
        // device's socket has joined.
        assertEquals("1", ((TextView) h.top().findViewById(R.id.person_num_text)).getText().toString());
    }

    @Test
    public void createRoomEntersItThenRenameIt() {
        AppHost.signIn("13920000011", "小明");
        h.launch(MainActivity.class);
        h.run(1000);
        ViewPagerListActivity.Companion.newInstance(h.top(), 14, "语音房", 0, 0, 0, "搜索房间");
        h.run(1500);
        h.click("#create_fangjian_img");
        assertTrue(h.top() instanceof CreateChatRoomActivity);
        // Without a name the server refuses and stores no room.
        h.click("确定");
        // An empty name is refused with a toast, and roomInfoLast then has no room to answer.
        until(3000, () -> "请输入房间名称".equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertNull(hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi().roomInfoLast().toBlocking().first().getData());
        h.type("content_edit", "明的房间");
        // The name counter: "明的房间" is 4 characters out of the 20 allowed.
        assertTrue(h.texts().contains("4/20"));
        h.type("huanyingyu_edit", "欢迎光临");
        h.type("gonggao_edit", "禁止刷屏");
        h.click("确定");
        // The owner enters his new room at once and is labelled as its owner.
        until(5000, () -> h.top() instanceof ChatRoomActivity && h.texts().containsAll(java.util.Arrays.asList("明的房间", "房主", "小明")));
        hzy.app.networklibrary.basbean.DataInfoBean made = hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi().roomInfoLast().toBlocking().first().getData();
        assertEquals("明的房间", made.getName());
        assertEquals("欢迎光临", made.getGreetingText());
        assertEquals("禁止刷屏", made.getNoticeText());
        h.click("#more_img");
        h.click("编辑房间");
        until(3000, () -> h.top() instanceof UpdateChatRoomActivity && h.texts().contains("明的房间"));
        h.type("content_edit", "明的新房间");
        h.click("确定");
        until(3000, () -> h.top() instanceof ChatRoomActivity && h.texts().contains("明的新房间"));
        // The rename reaches the server, not just the screen.
        assertEquals("明的新房间", hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi().roomInfoLast().toBlocking().first().getData().getName());
    }

    @Test
    public void officialRoomFromTheMainScreenChatAndTakeAndLeaveMicSeat() {
        String red = AppHost.existingUser("13920000022", "小红");
        int roomId = hzy.app.networklibrary.base.Constant.INSTANCE.getCHAT_ROOM_GUANFANG_ID();
        AppHost.signIn("13920000021", "小明");
        h.launch(MainActivity.class);
        h.run(1000);
        h.click("#publish_img_tip_main_act");
        until(5000, () -> h.top() instanceof ChatRoomActivity && h.texts().contains("官方聊天室") && socketOpen());
        // The app's own entry row appears in the comment list once the socket has delivered it.
        until(3000, () -> comments().contains(" 进入房间"));
        h.click("#comment_text_layout");
        h.type("content_edit_pinglun", "大家好");
        h.click("发送");
        until(3000, () -> comments().contains("大家好"));
        // One body is reused for every send below; only content changes.
        BaseRequestBody.ChatRoomInfo msg = body(roomId);
        // Red chats once with a bubble on and then without: no plain row keeps the bubble's bare look.
        BaseRequestBody.ChatRoomInfo bubble = new BaseRequestBody.ChatRoomInfo();
        bubble.userPersonalDressingId = "2";
        // Turns on dressing item 2 for 小红 so that her next message carries a bubble;
        // bushiyongDaoju below turns it off again.
        api(red).shiyongGexinghua(bubble).toBlocking().first();
        msg.content = "气泡";
        api(red).sendChatRoomMsg(msg).toBlocking().first();
        until(3000, () -> comments().contains("气泡"));
        api(red).bushiyongDaoju(bubble).toBlocking().first();
        // Each send waits for its row before the next, so the rows arrive in order after the
        // bubble row.
        for (String text : new String[]{"一", "二", "欢迎你"}) {
            msg.content = text;
            api(red).sendChatRoomMsg(msg).toBlocking().first();
            until(3000, () -> comments().contains(text));
        }
        RecyclerView list = h.top().findViewById(R.id.recycler_view_comment);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Checks every laid-out row: a plain chat row with its bubble image gone must still
            // carry a background.
            if (row.findViewById(R.id.putongliaotian_layout).getVisibility() == View.VISIBLE && row.findViewById(R.id.qipao_img_ptlt).getVisibility() == View.GONE)
                org.junit.Assert.assertNotNull(DongtaiJobsTest.texts(row).toString(), row.findViewById(R.id.putongliaotian_layout).getBackground());
        }

        // The same seat button takes a seat and later leaves it; each press is confirmed with
        // "确定".
        h.click("#shangmai_tip_img");
        h.click("确定");
        until(3000, () -> seats().contains("小明"));
        h.click("#shangmai_tip_img");
        h.click("确定");
        until(3000, () -> !seats().contains("小明"));
    }
}
