package angel.hzy.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.login.LoginDealActivity;
import angel.hzy.app.login.LoginLayoutSplashActivity;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.util.SpUtil;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Job 6: an answer 401 logs out through AppBaseActivity.tokenInvalid. */
@RunWith(RobolectricTestRunner.class)
public class TokenInvalidTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private AppHost h;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
        h = new AppHost();
        AppHost.signIn("13900000008", "小周");
        main = h.launch(MainActivity.class);
        h.run(1000);
    }

    @Test
    public void answer401LogsOutToTheLoginScreen() {
        BaseRequestUtil.INSTANCE.getHttpInstanceApi(SpUtil.getToken(AppHost.app()), null).tuichudenglu().toBlocking().first();
        h.click("我的");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutSplashActivity));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getToken(AppHost.app()));
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void loginOnAnotherPhoneOffersThePasswordReset() throws Exception {
        AppHost.existingUser("13900000008", "小周");
        // The "我的" tab's requests meet the replaced token. Only the looper runs: the host's pump would resume the
        // screen under the dialog (no phone does), and its refresh, now without a token, would replace the tip.
        // The tip's title is hidden (showSubTitle false): its message shows.
        String tip = "你的账号在另一台设备登录，如非你本人操作，请修改密码或忽略";
        ((XTabLayout) main.findViewById(R.id.tab_layout_main_act)).getTabAt(3).select();
        for (int i = 0; i < 100 && !h.texts().contains(tip); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(h.texts().contains(tip));
        assertEquals("", SpUtil.getToken(AppHost.app()));
        h.click("修改密码");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginDealActivity));
        assertTrue(h.texts().contains("重设密码"));
        assertTrue(main.isFinishing() || main.isDestroyed());
    }
}
