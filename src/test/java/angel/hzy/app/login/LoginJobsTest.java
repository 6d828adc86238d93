/*
 * Exercises login, registration, password reset, phone rebinding and the profile form through
 * AppHost. Each test reaches its screen through a helper (loginScreen, passwordPage, profileForm
 * or settings), types into fields by id, taps by text or by "#id", and then checks the latest
 * toast, the top activity and what the server stored (via serverMine). Toasts are read through
 * ShadowToast. When the answer to a click arrives asynchronously, the helpers reset the toast
 * before the click and poll until a new one appears. Each test uses its own phone numbers because
 * users persist on the server. The "angel.face" system property is set only around the one step
 * that needs it and cleared in a finally block.
 */
package angel.hzy.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.CommonViewPagerActivity;
import angel.hzy.app.common.XieyiActivity;
import angel.hzy.app.mine.SettingActivity;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.util.SpUtil;

/** Jobs 2-5: password login, register, reset password, agreement page, WeChat login, phone change, profile form. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * JUnit applies a rule only when it is held in a public field.
     */
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * Created in setUp, after the server is started and permissions are granted.
     */
    private AppHost h;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Called with no permissions, since none of these flows needs one granted.
        AppHost.grant();
        h = new AppHost();
    }

    /**
     * Returns null after ShadowToast.reset until a new toast is shown; code and clickAndWaitToast
     * depend on that null to tell when an answer has arrived.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resolving the app's own string resources keeps the assertions in step with the text the app
     * shows.
     */
    private static String str(int id) {
        return AppHost.app().getString(id);
    }

    /**
     * Uses whatever token is stored at call time, so after a login or a token change it reads the
     * new session's user.
     */
    private static PersonInfoBean serverMine() {
        return BaseRequestUtil.INSTANCE.getHttpInstanceApi(SpUtil.getToken(AppHost.app()), null).userInfoMine().toBlocking().first().getData();
    }

    /** The login screen that the start opens for a logged-out user after the first-run dialog was agreed. */
    private void loginScreen() {
        // Marking the first resume as done skips the first-run dialog, and init runs again with
        // that stored value.
        SpUtil.setFirstResumeApp(AppHost.app(), false);
        ((angel.hzy.app.base.App) AppHost.app()).init();
        LoginLayoutTaskActivity.Companion.newInstance(AppHost.app(), 1, 1, true, true, "", false);
        h.run(300);
    }

    /** The password page, as the code page's "密码登录" entry (a debug-build entry) opens it. */
    private void passwordPage() {
        loginScreen();
        // The agreement box must be ticked before "手机号登录" will proceed; codeLoginChecks shows the
        // toast that appears otherwise.
        h.click("#agree_layout");
        h.click("手机号登录");
        LoginLayoutActivity.Companion.newInstance(h.top(), 2, 1, "");
        h.run(500);
        assertTrue(h.texts().contains("密码登录"));
    }

    /** A new phone logs in with its code: the app opens the profile form. */
    private void profileForm(String phone) {
        loginScreen();
        h.click("#agree_layout");
        h.click("手机号登录");
        h.type("phone_edit", phone);
        h.click("获取验证码");
        // Requesting a code moves the flow to LoginLayoutActivity, and smsCode then supplies the
        // code the server issued for this phone.
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutActivity));
        h.type("code_edit", AppHost.smsCode(phone));
        h.click("登录");
        // A phone with no account lands on LoginDealActivity with the profile form.
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginDealActivity));
        assertTrue(h.texts().contains("完善资料"));
    }

    /** Signed in, from the main screen's "我的" tab to the settings. */
    private void settings(String phone) {
        // Signing in before the launch makes the main screen open with a session, which the "我的"
        // tab and settings need.
        AppHost.signIn(phone, "小李");
        h.launch(MainActivity.class);
        h.run(1000);
        h.click("我的");
        h.click("#setting_text");
        assertTrue(h.top() instanceof SettingActivity);
    }

    /** Asks for a code and waits for the answer's toast; types the code the server printed. */
    private void code(String phone, String sendText) {
        h.type("phone_edit", phone);
        // Without this reset, a toast left over from an earlier step would end the wait at once,
        // and the code would be typed before the request was answered.
        ShadowToast.reset();
        h.click(sendText);
        assertTrue(h.runUntil(3000, () -> toast() != null));
        h.type("code_edit", AppHost.smsCode(phone));
    }

    /**
     * Same reset-then-wait pattern as code, but with 5 s to allow for slower answers such as login
     * or the real-name check.
     */
    private void clickAndWaitToast(String text) {
        ShadowToast.reset();
        h.click(text);
        assertTrue(h.runUntil(5000, () -> toast() != null));
    }

    /** Taps the avatar and answers the picker, which the form opens for a result, with a PNG file. */
    private void pickAvatar() throws Exception {
        File png = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×8 bitmap is enough for an avatar file; PNG is lossless, so the quality argument
            // of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity top = h.top();
        top.findViewById(R.id.header_icon_layout).performClick();
        // Captures the picker intent that the avatar tap started.
        Intent pick = shadowOf(AppHost.app()).getNextStartedActivity();
        // Hands that intent back as RESULT_OK, with the temp file's URI as data, just as a real
        // picker choice would.
        shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        h.run(600);
    }

    @Test
    public void job2_agreementPageThenRegisterOpensProfileForm() {
        passwordPage();
        h.click("《用户协议》");
        WebView web = h.top().findViewById(R.id.web_view);
        // The agreement page fills its WebView through loadDataWithBaseURL, so the wait ends when
        // that call has happened.
        assertTrue(h.runUntil(3000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(h.top() instanceof XieyiActivity);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("用户协议："));
        // Finishing the agreement page returns to the password page, where "注册账号" is tapped.
        h.top().finish();
        h.run(100);
        h.click("注册账号");
        code("13900000002", "获取验证码");
        h.type("pwd_edit", "abc123");
        h.type("pwd_confirm_edit", "abc123");
        h.click("#agree_layout");
        h.click("#confirm_text");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginDealActivity));
        assertEquals("注册成功", toast());
        assertTrue(h.texts().contains("完善资料"));
        // serverMine uses the token stored by registration, so the new account must carry the
        // phone that was typed.
        assertEquals("13900000002", serverMine().getPhone());
    }

    @Test
    public void passwordLoginAndResetWithTheirChecks() {
        AppHost.existingUser("13900000003", "小红");
        passwordPage();
        h.type("phone_edit", "13900000003");
        h.type("pwd_edit", "abc123");
        h.click("#confirm_text");
        // The agreement box is not ticked yet, so the tap only shows the agreement toast and sends
        // nothing.
        assertEquals(str(R.string.yuedu_tongyi_xieyi_str), toast());
        h.click("#agree_layout");
        // Before the reset, abc123 is not this account's password, so the server refuses it.
        clickAndWaitToast("#confirm_text");
        assertEquals("手机号或密码错误", toast());
        h.click("忘记密码");
        assertTrue(h.texts().contains(str(R.string.chongshemima_str)));
        code("13900000099", "获取验证码");
        // The unknown number 13900000099 is refused before any code is sent.
        assertEquals("该手机号未注册", toast());
        code("13900000003", "获取验证码");
        h.type("pwd_edit", "abc123");
        h.type("pwd_confirm_edit", "abc124");
        h.click("确认修改");
        // Asserted without waiting, so the mismatch is caught on the tap itself, before any
        // request.
        assertEquals("两次输入的密码不一致", toast());
        h.type("pwd_confirm_edit", "abc123");
        h.click("确认修改");
        // A successful reset opens MainActivity, which means the app is signed in.
        assertTrue(h.runUntil(3000, () -> h.top() instanceof MainActivity));
        assertEquals("密码修改成功", toast());
        // The main screen goes first: its call poll without a token would answer 401 and close the next login page.
        h.top().finish();
        h.run(100);
        // Clearing the stored login forces the next step to be a real password login with the new
        // password.
        LoginUtil.INSTANCE.clearLoginInfo(AppHost.app());
        passwordPage();
        h.type("phone_edit", "13900000003");
        h.type("pwd_edit", "abc123");
        h.click("#agree_layout");
        h.click("#confirm_text");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof MainActivity));
        assertEquals("小红", serverMine().getNickname());
    }

    @Test
    public void passwordResetWhileLoggedInKeepsTheSession() throws Exception {
        settings("13900000013");
        // Kept so the test can show that the reset issues a new token while the user stays signed
        // in.
        String oldToken = SpUtil.getToken(AppHost.app());
        h.click("登录密码");
        assertTrue(h.texts().contains("13900000013"));
        code("13900000013", "获取验证码");
        h.type("pwd_edit", "abc123");
        h.type("pwd_confirm_edit", "abc123");
        // The answer is awaited with the app's clock held: else the call poll (every 2 s of that clock) may go out
        // with the token that the server just replaced, and its 401 logs out.
        Thread.sleep(200);
        h.top().findViewById(R.id.confirm_text).performClick();
        // Real-time sleeps let the server's answer arrive, while idle() runs only tasks that are
        // already due and does not advance the clock; the loop stops when the page finishes or
        // after 100 rounds of 20 ms, about 2 s.
        for (int i = 0; i < 100 && !h.top().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(h.runUntil(3000, () -> h.top() instanceof SettingActivity));
        // The stored token changed, yet serverMine still finds this phone, so the session was
        // kept.
        assertNotEquals(oldToken, SpUtil.getToken(AppHost.app()));
        assertEquals("13900000013", serverMine().getPhone());
    }

    @Test
    public void codeLoginChecks() {
        loginScreen();
        // Without the agreement box ticked, the tap shows the agreement toast and stays on the
        // splash page.
        h.click("手机号登录");
        assertEquals(str(R.string.yuedu_tongyi_xieyi_str), toast());
        h.click("#agree_layout");
        h.click("手机号登录");
        // A seven-digit number fails the format check before any request is made.
        h.type("phone_edit", "1390000");
        h.click("获取验证码");
        assertEquals(str(R.string.shuru_zhengque_shoujihao_str), toast());
        // This tap unticks the box, because a tap toggles it; that is why the valid number below
        // gets the agreement toast, and the next tap ticks it again.
        h.click("#agree_layout");
        h.type("phone_edit", "13900000005");
        h.click("获取验证码");
        assertEquals(str(R.string.yuedu_tongyi_xieyi_str), toast());
        h.click("#agree_layout");
        h.click("获取验证码");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof LoginLayoutActivity));
        // Types a code that is sure to be wrong: 111111 if the issued code is 000000, otherwise
        // 000000.
        h.type("code_edit", "000000".equals(AppHost.smsCode("13900000005")) ? "111111" : "000000");
        clickAndWaitToast("登录");
        assertEquals("验证码错误", toast());
        assertTrue(h.top() instanceof LoginLayoutActivity);
        // An empty token means the failed login stored no session.
        assertEquals("", SpUtil.getToken(AppHost.app()));
    }

    @Test
    public void job3_wechatSignInIsRefused() {
        loginScreen();
        h.click("#weixin_imgbtn");
        assertEquals(str(R.string.yuedu_tongyi_xieyi_str), toast());
        h.click("#agree_layout");
        h.click("#weixin_imgbtn");
        // With the agreement ticked, WeChat login fails with the app's own message, and no session
        // is stored.
        assertEquals(str(R.string.weixin_fail_util), toast());
        assertTrue(h.top() instanceof LoginLayoutSplashActivity);
        assertEquals("", SpUtil.getToken(AppHost.app()));
    }

    @Test
    public void job4_changeBoundPhoneFromAccountSecurity() {
        settings("13900000004");
        h.click("账号与安全");
        h.click("修改登录手机");
        assertTrue(h.texts().contains("修改手机号"));
        // The new phone 13900000014 replaces the signed-in 13900000004 once confirmed.
        code("13900000014", "获取验证码");
        h.click("确认修改");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof MainActivity));
        // The change is checked both in local storage and on the server.
        assertEquals("13900000014", SpUtil.getPhone(AppHost.app()));
        assertEquals("13900000014", serverMine().getPhone());
        // Waits for the main screen to settle before walking back into account security.
        h.run(1000);
        h.click("我的");
        h.click("#setting_text");
        h.click("账号与安全");
        h.click("绑定手机");
        h.click("解绑手机");
        assertTrue(h.texts().contains("当前绑定手机号为13900000014"));
    }

    @Test
    public void phoneChangeChecks() {
        // Creating this user first makes 13900000025 a taken number for the change below.
        AppHost.existingUser("13900000025", "小王");
        settings("13900000024");
        h.click("账号与安全");
        h.click("绑定手机");
        h.click("更换手机");
        assertTrue(h.top() instanceof CommonViewPagerActivity);
        code("13900000025", "获取验证码");
        assertEquals("该手机号已被绑定", toast());
        code("13900000026", "获取验证码");
        // Emptying the code checks the empty-code toast, which needs no request.
        h.type("code_edit", "");
        h.click("确认修改");
        assertEquals(str(R.string.toast_shuru_yanzhengma_str), toast());
        h.type("code_edit", "000000".equals(AppHost.smsCode("13900000026")) ? "111111" : "000000");
        clickAndWaitToast("确认修改");
        assertEquals("验证码错误", toast());
        // Neither failed attempt changed the bound phone.
        assertEquals("13900000024", serverMine().getPhone());
    }

    @Test
    public void job5_profileFormPassesOnlyTheFaceCheck() throws Exception {
        profileForm("13900000009");
        pickAvatar();
        h.click("#xingbie_nv_layout");
        h.type("nicheng_edit", "小新");
        h.type("year_text", "1995");
        h.type("month_text", "05");
        h.type("day_text", "05");
        h.type("card_name_text", "张三");
        h.type("card_no_text", "11010519491231002X");
        clickAndWaitToast("下一步");
        // Every field passes the form checks, so the failure here comes from the face check.
        assertEquals("实名认证失败", toast());
        assertTrue(h.top() instanceof LoginDealActivity);
        // A failed check stores nothing: the base-info flag stays 0 and the server has no
        // birthday.
        assertEquals(0, SpUtil.getHasBaseInfo(AppHost.app()));
        assertTrue(serverMine().getBirthday() == null || serverMine().getBirthday().isEmpty());
        // With the property set to "pass", the same form goes through; finally clears it so other
        // tests still see the face check fail.
        System.setProperty("angel.face", "pass");
        try {
            h.click("下一步");
            assertTrue(h.runUntil(5000, () -> h.texts().contains("我的身份")));
            h.click("完成");
            assertTrue(h.runUntil(3000, () -> h.top() instanceof MainActivity));
        } finally {
            System.clearProperty("angel.face");
        }
        PersonInfoBean me = serverMine();
        // Tapping xingbie_nv_layout is saved as sex 1.
        assertEquals(1, me.getSex());
        assertEquals("小新", me.getNickname());
        // The three date fields 1995, 05 and 05 are saved as "1995-05-05".
        assertEquals("1995-05-05", me.getBirthday());
        assertEquals(1, me.getIsRealNameAuth());
    }

    @Test
    public void profileFormChecks() throws Exception {
        profileForm("13900000019");
        // The checks run in a fixed order, one toast per tap: avatar, nickname, birthday, a real
        // date, name, then ID number.
        h.click("下一步");
        assertEquals("请上传头像", toast());
        pickAvatar();
        h.click("下一步");
        assertEquals("请输入昵称", toast());
        h.type("nicheng_edit", "小新");
        h.click("下一步");
        assertEquals("请输入生日", toast());
        h.type("year_text", "2001");
        h.type("month_text", "02");
        // 2001 is not a leap year, so February 30 fails the date check, and 28 then passes.
        h.type("day_text", "30");
        h.click("下一步");
        assertEquals("请输入正确的年月日格式", toast());
        h.type("day_text", "28");
        h.click("下一步");
        assertEquals("请输入真实姓名", toast());
        h.type("card_name_text", "张三");
        // This ID number gets through the empty-field check but fails the form's ID check.
        h.type("card_no_text", "110105194912310021");
        h.click("下一步");
        assertEquals("请填写真实的身份证号", toast());
    }
}
