/*
 * Opens the 实名认证 form through 认证中心 and checks its outcomes against the server. The face check
 * follows the system property angel.face. While the property is unset, the request fails and the
 * server keeps isRealNameAuth at 0. When it is set to pass, the app returns to the center showing
 * 已认证 and the server stores the card name. The second test checks the form's input rules: each
 * refusal shows a toast and keeps UploadInfoActivity on top.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;

/** Job 36: upload info and identity check; the face-check stand-in refuses. */
@RunWith(RobolectricTestRunner.class)
public class MineRenzhengTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    /**
     * Shared path for both tests. It signs in the given phone and opens 认证中心, where the phone
     * check already reads 已认证 and the real-name entry offers 去认证, then opens the upload form.
     */
    private static AppHost openCheck(String phone) throws Exception {
        MineSteps.start();
        AppHost h = MineSteps.mineTab(phone, "小林");
        h.click("认证中心");
        MineSteps.until(h, 3000, () -> h.top() instanceof RenzhengInfoActivity && h.texts().contains("已认证"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("手机认证", "实名认证", "去认证")));
        h.click("#shiming_renzheng");
        MineSteps.until(h, 3000, () -> h.top() instanceof UploadInfoActivity && h.texts().contains("开始认证"));
        return h;
    }

    @Test
    public void identityCheckPassesOnlyTheFaceCheck() throws Exception {
        AppHost h = openCheck("13900003601");
        h.type("card_name_text", "张三");
        h.type("card_no_text", "11010519491231002X");
        h.click("开始认证");
        // With the property unset, the request ends in 实名认证失败 and the form stays open.
        MineSteps.until(h, 3000, () -> "实名认证失败".equals(MineSteps.toast()));
        assertTrue(h.top() instanceof UploadInfoActivity);
        assertEquals(0, MineSteps.api().userInfoMine().toBlocking().first().getData().getIsRealNameAuth());
        // The property is cleared in finally so that it cannot carry over to later face checks in
        // the same JVM.
        System.setProperty("angel.face", "pass");
        try {
            h.click("开始认证");
            MineSteps.until(h, 3000, () -> h.top() instanceof RenzhengInfoActivity
                    && "已认证".equals(((hzy.app.networklibrary.view.LayoutTextWithContent) h.top().findViewById(angel.hzy.app.R.id.shiming_renzheng)).getContentTextStr()));
        } finally {
            System.clearProperty("angel.face");
        }
        // The server now holds the name typed into the form.
        assertEquals("张三", MineSteps.api().userInfoMine().toBlocking().first().getData().getCardName());
    }

    /** The form's checks run in order and stop at the first that fails, before any request. */
    @Test
    public void formChecksNameThenNumberThenItsValidity() throws Exception {
        AppHost h = openCheck("13900003602");
        h.click("开始认证");
        assertEquals("请输入真实姓名", MineSteps.toast());
        h.type("card_name_text", "张三");
        h.click("开始认证");
        assertEquals("请输入身份证号", MineSteps.toast());
        // The form refuses this 18-character number as not real, although it accepts the one typed
        // in the other test.
        h.type("card_no_text", "110105194912310021");
        h.click("开始认证");
        assertEquals("请填写真实的身份证号", MineSteps.toast());
        // After the last refusal the form is still the top screen.
        assertTrue(h.top() instanceof UploadInfoActivity);
    }
}
