/*
 * Covers inviting: my invite code, copying it, the invites list and the dialog that takes someone
 * else's code. Before each test, setUp starts the server, signs in, launches MainActivity, runs
 * 1500 ms and opens 我的, so every test starts on the mine tab. The code shown is checked against
 * the server's profile.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.common.ViewPagerActivity;
import angel.hzy.app.common.ViewPagerListActivity;
import hzy.app.networklibrary.base.BaseRequestUtil;

/** Job 41: invite friends with my invite code, the invites list, entering a code. */
@RunWith(RobolectricTestRunner.class)
public class MineInviteTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh host.
     */
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.signIn("13900000041", "小红");
        h.launch(MainActivity.class);
        h.run(1500);
        h.click("我的");
    }

    @Test
    public void inviteFriendsShowsAndCopiesMyCode() {
        // The expected code is read from the server, so the screen must show the stored value.
        String code = BaseRequestUtil.INSTANCE.getHttpApi().userInfoMine().toBlocking().first().getData().getRecodeCode();
        h.click("邀请好友");
        assertTrue(h.top() instanceof ViewPagerActivity);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("邀请好友赚收益", "我的邀请码", code, "已邀请0人")));
        h.click("复制");
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        h.click("微信邀请");
        // WeChat sharing ends with 分享失败 under the test host.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        h.click("已邀请0人");
        assertTrue(h.top() instanceof ViewPagerListActivity);
        assertTrue(h.texts().contains("我的邀请"));
    }

    @Test
    public void inviteCodeDialogWantsACode() {
        h.click("填写邀请码");
        assertEquals(1, h.dialogs().size());
        assertTrue(h.dialogs().get(0) instanceof InputYaoqingmaDialogFragment);
        // With no code typed, 确定 shows a hint toast and the dialog stays open.
        h.click("确定");
        assertEquals("输入邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, h.dialogs().size());
        h.type("content_edit", "100001");
        h.click("确定");
        // A six-digit code lets the dialog close.
        assertFalse(h.dialogs().size() > 0);
    }
}
