/*
 * Sets and clears the youth-mode password on QingshaonianMoshiActivity, reached from 设置 after
 * signing in, and checks what SpUtil stores. Turning the mode on takes the same four digits twice,
 * in code_view and then code_view_queren, each confirmed with 确定. SpUtil holds the password while
 * the mode is on and an empty string once it is off. Turning it off asks for the same password,
 * and a wrong one changes nothing.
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
import angel.hzy.app.R;
import hzy.app.networklibrary.util.SpUtil;
import hzy.app.networklibrary.view.codeview.VerificationCodeView;

/** Job 44: youth mode is switched on and off with its four-digit password. */
@RunWith(RobolectricTestRunner.class)
public class MineYouthModeTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppHost.
     */
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.signIn("13900000044", "小红");
        h.launch(MainActivity.class);
        h.run(1000);
        h.click("#setting_text");
        h.click("青少年模式");
        assertTrue(h.top() instanceof QingshaonianMoshiActivity);
    }

    /**
     * Empties the field first so the new digits replace what was typed before, then runs 100 ms so
     * the view can react.
     */
    private void code(int id, String digits) {
        VerificationCodeView v = h.top().findViewById(id);
        v.getEditText().setText("");
        v.getEditText().setText(digits);
        h.run(100);
    }

    /**
     * The first 确定 moves from setting the password to confirming it; the second compares the two
     * entries.
     */
    private void enable(String pwd, String again) {
        h.click("开启青少年模式");
        code(R.id.code_view, pwd);
        h.click("确定");
        code(R.id.code_view_queren, again);
        h.click("确定");
    }

    @Test
    public void youthModeOnThenOffWithThePassword() {
        enable("1234", "1234");
        assertEquals("已开启青少年模式", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", SpUtil.getQsnMoshiKaiqi(AppHost.app()));
        // Leaving and reopening the screen shows the state taken from the stored password.
        h.top().finish();
        h.run(300);
        h.click("青少年模式");
        assertTrue(h.texts().contains("关闭青少年模式"));
        h.click("关闭青少年模式");
        code(R.id.code_view, "1111");
        h.click("确定");
        // A wrong password leaves the stored value unchanged, as the next line checks.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", SpUtil.getQsnMoshiKaiqi(AppHost.app()));
        code(R.id.code_view, "1234");
        h.click("确定");
        assertEquals("已关闭青少年模式", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getQsnMoshiKaiqi(AppHost.app()));
        assertTrue(h.texts().contains("开启青少年模式"));
    }

    @Test
    public void passwordNeedsFourDigitsTwiceTheSame() {
        h.click("开启青少年模式");
        // Two digits are refused, and the screen stays on 请设置密码.
        code(R.id.code_view, "12");
        h.click("确定");
        assertEquals("请输入4位数密码", ShadowToast.getTextOfLatestToast());
        assertTrue(h.texts().contains("请设置密码"));
        code(R.id.code_view, "1234");
        h.click("确定");
        // The mismatch leaves nothing stored.
        code(R.id.code_view_queren, "4321");
        h.click("确定");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getQsnMoshiKaiqi(AppHost.app()));
    }
}
