/*
 * Robolectric test of the conversation list on the main screen's third tab and of its
 * system-notice row. Two accounts each send me one text message through the API before the main
 * screen opens, so the first load of the list already holds them. The test then finds the chat
 * fragment nested in ChatTabFragmentCustom and checks the rows, the tab's unread badge, the 全部已读
 * action against the server, and the red dot of the notice row after it has been opened.
 */
package angel.hzy.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Job 21: the conversation list with its system-notice row, the system notices. */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
    }

    /**
     * Sends a text message, type "1", from the token's account to user id to, and blocks until the
     * server accepts it.
     */
    static void send(String token, int to, String content) {
        BaseRequestBody.DeleteChatInfo m = new BaseRequestBody.DeleteChatInfo();
        m.receiveUserId = String.valueOf(to);
        m.msgType = "1";
        m.content = content;
        DongtaiJobsTest.api(token).sendChatContent(m).toBlocking().first();
    }

    @Test
    public void conversationsNoticesAndGreetings() {
        String other = AppHost.existingUser("13920000002", "小红");
        String third = AppHost.existingUser("13920000003", "小刚");
        // Both senders exist before signIn, so the app's session is mine.
        int me = AppHost.signIn("13920000001", "小明");
        send(third, me, "在吗");
        send(other, me, "你好呀");
        MainActivity main = h.launch(MainActivity.class);
        h.run(1000);
        ((XTabLayout) main.findViewById(R.id.tab_layout_main_act)).getTabAt(2).select();
        h.run(1500);
        ChatFragmentCustom chats = null;
        // Stays null if the nested fragment is missing, and the next line then throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ChatTabFragmentCustom) chats = DongtaiJobsTest.child(f, ChatFragmentCustom.class);
        RecyclerView list = chats.getView().findViewById(R.id.recycler_view);
        // Three rows: the system notice and one conversation for each sender.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 is the system notice with one unread.
        assertTrue(DongtaiJobsTest.texts(DongtaiJobsTest.row(list, 0)).containsAll(Arrays.asList("欢迎加入", "1")));
        assertTrue(DongtaiJobsTest.texts(DongtaiJobsTest.row(list, 2)).containsAll(Arrays.asList("小红", "你好呀", "1")));
        // The 消息 badge counts the notice and each message once.
        TextView badge = ((XTabLayout) main.findViewById(R.id.tab_layout_main_act)).getTabAt(2).getCustomView().findViewById(R.id.unread_num_text_tab);
        // 1 notice + 1 + 1 message = 3.
        assertEquals("3", badge.getText().toString());

        // 全部已读 shows while messages are unread; confirmed, the server marks them read and the badge keeps the notice.
        h.click("全部已读");
        h.click("确定");
        h.run(1500);
        // The two messages are read now, so only the notice is left: 3 − 2 = 1.
        assertEquals("1", badge.getText().toString());
        // The signed-in client's first page of up to 30 conversations must show no unread at all.
        for (hzy.app.networklibrary.basbean.ChatInfoBean c : hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi().chatList(1, 30).toBlocking().first().getData()) assertEquals(0, c.getUnreadCount());

        h.click("欢迎加入");
        assertTrue(h.top() instanceof ViewPagerActivity);
        h.run(1000);
        assertTrue(h.texts().containsAll(Arrays.asList("系统通知", "欢迎加入")));
        h.top().finish();
        h.run(1500);
        // Once the notice has been seen, its row's red dot is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, DongtaiJobsTest.row(list, 0).findViewById(R.id.circle_red_message).getVisibility());
    }
}
