/*
 * Covers leaving the app from 设置: plain logout, and account cancellation confirmed by an SMS code.
 * Each test starts the server, calls AppHost.grant() and makes a fresh host. settings() signs in,
 * captures the stored token and walks from 我的 to the settings screen. After each flow, status()
 * asks the server about that captured token, so the test proves the session ended on the server
 * (200 turns to 401) as well as locally (the saved token becomes an empty string).
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.login.LoginLayoutActivity;
import angel.hzy.app.login.LoginLayoutSplashActivity;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.util.SpUtil;

/** Job 6: log out and cancel the account from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobsTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private AppHost h;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
        h = new AppHost();
    }

    /**
     * The token is read right after sign-in and before any tap, so later checks probe the very
     * session the flow is meant to end.
     */
    private String settings(String phone) {
        AppHost.signIn(phone, "小刚");
        String token = SpUtil.getToken(AppHost.app());
        h.launch(MainActivity.class);
        h.run(1000);
        h.click("我的");
        h.click("#setting_text");
        assertTrue(h.top() instanceof SettingActivity);
        return token;
    }

    /**
     * Builds an API bound to the given token rather than the stored one, so it can still query the
     * old session after the app clears its own; returns the response's status field, 200 while
     * valid and 401 once ended.
     */
    private static int status(String token) {
        return BaseRequestUtil.INSTANCE.getHttpInstanceApi(token, null).userInfoMine().toBlocking().first().getStatus();
    }

    @Test
    public void job6_logOutFromSettings() {
        String token = settings("13900000006");
        assertEquals(200, status(token));
        h.click("退出登录");
        assertTrue(h.texts().contains("确定退出登录吗？"));
        h.click("#confirm_text");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutSplashActivity));
        assertEquals("", SpUtil.getToken(AppHost.app()));
        assertEquals(401, status(token));
    }

    @Test
    public void cancelAccountChecksTheCodeThenLogsOut() {
        String token = settings("13900000007");
        h.click("账号与安全");
        h.click("注销账号");
        assertTrue(h.runUntil(2000, () -> h.texts().contains("注销须知：注销后账号信息及余额将无法恢复。")));
        h.click("#confirm_text");
        // Cancellation first routes to the login layout for a code check; its first text is the
        // 注销账号 title.
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutActivity));
        assertEquals("注销账号", h.texts().get(0));
        String code = AppHost.smsCode("13900000007");
        // The wrong code is built to differ from the real one: if the real code is 000000 the test
        // types 111111, otherwise 000000.
        h.type("code_edit", "000000".equals(code) ? "111111" : "000000");
        // Clears earlier toasts so the wait below can only match the toast raised by this submit.
        ShadowToast.reset();
        h.click("确认注销");
        assertTrue(h.runUntil(3000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected code must leave the account alive, so the old token still answers 200.
        assertEquals(200, status(token));
        h.type("code_edit", code);
        h.click("确认注销");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutSplashActivity));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getToken(AppHost.app()));
        assertEquals(401, status(token));
    }
}
