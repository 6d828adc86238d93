/*
 * Runs a first launch through to a logged-in main screen. It agrees to the first-run dialog, logs
 * in by phone with the code the server printed, and checks the main tabs and an open WebSocket
 * connection.
 */
package angel.hzy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.common.FirstAppTipDialogFragment;
import angel.hzy.app.common.SplashActivity;
import angel.hzy.app.login.LoginLayoutActivity;
import angel.hzy.app.login.LoginLayoutSplashActivity;
import angel.hzy.app.websocket.WebSocketUtil;

/** The start: first launch, privacy dialog, login with the code the server gave, main screen, WebSocket. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Closes the screens and sockets this test leaves open.
     */
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    @Test
    public void firstLaunchAgreeLogInReachesMainScreen() throws Exception {
        AppHost.startServer();
        // The account already exists with a filled profile, and the test expects the code login to
        // lead straight to MainActivity.
        AppHost.existingUser("13800000001", "小明");
        AppHost.grant();
        AppHost h = new AppHost();
        h.launch(SplashActivity.class);
        h.run(500);
        assertEquals(1, h.dialogs().size());
        assertTrue(h.dialogs().get(0) instanceof FirstAppTipDialogFragment);
        h.click("同意");
        assertTrue(h.runUntil(6000, () -> h.top() instanceof LoginLayoutSplashActivity));
        // Clicking by id works even when the view has no text, because click climbs to the nearest
        // parent that has a click listener.
        h.click("#agree_layout");
        h.click("手机号登录");
        h.type("phone_edit", "13800000001");
        h.click("获取验证码");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutActivity));
        // The code was sent twice, once by existingUser and once by the app, and smsCode takes the
        // last match, so this is the app's code.
        h.type("code_edit", AppHost.smsCode("13800000001"));
        h.click("登录");
        assertTrue(h.runUntil(5000, () -> h.top() instanceof MainActivity));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("找朋友", "动态", "消息", "我的")));
        // The socket opens after login, so the test waits for it rather than checking once.
        assertTrue(h.runUntil(5000, () -> WebSocketUtil.getInstance().getClient() != null && WebSocketUtil.getInstance().getClient().isOpen()));
    }
}
