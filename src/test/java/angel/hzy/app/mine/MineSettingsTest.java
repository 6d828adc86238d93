/*
 * Walks the 设置 screen of an account without VIP and checks each entry. These are the privacy
 * switches saved on the server, the message switch kept in SpUtil, account security, dressings,
 * the privacy policy page, cache clearing and the version check. setUp starts the server before
 * each test, and settings signs in and opens SettingActivity. back finishes the current screen so
 * the next entry is clicked on the settings list. The second test calls
 * UpdateAppOperateUtil.checkAndroidO directly with hand-built UpgradeInfoBean values to show the
 * upgrade dialog in its plain and forced forms, and the up-to-date case.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.common.UpdateAppOperateUtil;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.basbean.UpgradeInfoBean;
import hzy.app.networklibrary.base.BaseActivity;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.util.SpUtil;

/** Job 45: settings: privacy, notifications, account security, dressings, clear cache, version check. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * Assigned by settings, so each test must call settings before using it.
     */
    private AppHost h;

    @Before
    public void setUp() throws Exception {
        MineSteps.start();
    }

    /**
     * Signs in the phone, opens 我的 and clicks the settings entry, then waits up to 2 seconds for
     * SettingActivity.
     */
    private void settings(String phone) {
        h = MineSteps.mineTab(phone, "小设");
        h.click("#setting_text");
        MineSteps.until(h, 2000, () -> h.top() instanceof SettingActivity);
    }

    /**
     * Reads the saved privacy settings from the server, so the assertions check what was stored
     * and not only what the screen shows.
     */
    private static PersonInfoBean privacy() {
        return MineSteps.api().yinsiShezhiConfig().toBlocking().first().getData();
    }

    /**
     * Finishes the top screen and runs 300 ms, which brings back the settings list for the next
     * click.
     */
    private void back() {
        h.top().finish();
        h.run(300);
    }

    @Test
    public void job45_privacyNotifySecurityCacheAndVersion() throws Exception {
        settings("13900004501");
        // Setting viewFollowStatus to "1" through the API first makes the screen open with the 关注
        // switch on, so the test can switch it off.
        BaseRequestBody.UpdateUserInfo hidden = new BaseRequestBody.UpdateUserInfo();
        hidden.viewFollowStatus = "1";
        MineSteps.api().updateUserShezhiInfo(hidden).toBlocking().first();
        h.click("隐私设置");
        MineSteps.until(h, 3000, () -> h.top() instanceof YinsiShezhiActivity && h.top().findViewById(R.id.guanzhu_yincang_tip_img).isSelected());
        // Switching off is allowed without VIP, unlike switching on below.
        h.click("#guanzhu_yincang_tip_img");
        // The screen reloads its settings at each resume: an answer sent before the change may come in after the click.
        MineSteps.until(h, 3000, () -> privacy().getViewFollowStatus() == 0 && !h.top().findViewById(R.id.guanzhu_yincang_tip_img).isSelected());
        // Switching one on needs VIP: a plain account is refused and nothing is sent.
        h.click("#fensi_yincang_tip_img");
        assertEquals("开通vip后可设置", MineSteps.toast());
        assertFalse(h.top().findViewById(R.id.fensi_yincang_tip_img).isSelected());
        assertEquals(0, privacy().getViewVermicelliStatus());
        back();

        h.click("消息提醒设置");
        assertTrue(h.top() instanceof XiaoxiTixingShezhiActivity);
        // The message switch starts on, and clicking it stores false locally through SpUtil.
        assertTrue(h.top().findViewById(R.id.xiaoxitixing_tip_img).isSelected());
        h.click("#xiaoxitixing_tip_img");
        assertFalse(SpUtil.getMessageNotify(AppHost.app()));
        back();

        h.click("账号与安全");
        assertTrue(h.top() instanceof ZhanghaoanquanActivity);
        assertTrue(h.texts().contains("注销账号"));
        back();

        // 个性化选项 lists and wears only what I own: the seed's free bubble; the frame and the car are unbought.
        h.click("个性化选项");
        MineSteps.until(h, 3000, () -> h.top() instanceof GexinghuaActivity && h.texts().contains("聊天气泡"));
        ((hzy.app.networklibrary.view.xtablayout.XTabLayout) h.top().findViewById(R.id.tab_layout)).getTabAt(1).select();
        MineSteps.until(h, 3000, () -> h.texts().contains("粉色气泡"));
        h.click("使用");
        MineSteps.until(h, 3000, () -> "已使用".equals(MineSteps.toast()) && h.texts().contains("取消使用"));
        // The list for category 1 comes back empty for this account.
        assertTrue(MineSteps.api().getGexinghuaListByCategoryId(1, 1, 10).toBlocking().first().getData().isEmpty());
        BaseRequestBody.ChatRoomInfo car = new BaseRequestBody.ChatRoomInfo();
        // Dressing 4 is not owned, so the server refuses it with the message checked below.
        car.userPersonalDressingId = "4";
        assertEquals("你还没有该装扮，请先购买", MineSteps.api().shiyongGexinghua(car).toBlocking().first().getMsg());
        back();

        // 隐私政策: the page at the server's address, with the privacy text.
        h.click("隐私政策");
        // Robolectric's shadow reports the last URL loaded into the WebView. It must be the base
        // address in angel.server followed by angel_agreement.html.
        String page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) h.top().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(System.getProperty("angel.server") + "angel_agreement.html", page);
        // Fetches the page over HTTP and checks that it holds the text the server returns from
        // getXieyi(2); try-with-resources closes the stream.
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(MineSteps.api().getXieyi(2).toBlocking().first().getData()));
        }
        back();

        h.click("清除缓存");
        assertTrue(h.texts().contains("确定清除数据缓存吗？"));
        h.click("#confirm_text");
        // After confirming, the cache size text reads 0KB.
        MineSteps.until(h, 3000, () -> h.texts().contains("0KB"));

        assertTrue(h.texts().contains("V1.0"));
        // Clears earlier toasts so that the wait below can only match a new one.
        ShadowToast.reset();
        h.click("检查更新");
        MineSteps.until(h, 3000, () -> "当前已是最新版本".equals(MineSteps.toast()));
        assertTrue(h.dialogs().isEmpty());
    }

    /** A newer version asks first (forced: no way out), and on Android 8+ lets the user allow installs first. */
    @Test
    public void newerVersionAsksAndForcedOneCannotBeSkipped() {
        settings("13900004502");
        BaseActivity a = (BaseActivity) h.top();
        UpgradeInfoBean info = new UpgradeInfoBean();
        info.setVersionCode(2);
        info.setVersionName("1.1");
        info.setUrl("http://127.0.0.1/app.apk");
        UpdateAppOperateUtil.INSTANCE.checkAndroidO(a, info, true);
        h.run(300);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("发现新版本 1.1", "发现新版本，是否立即更新？", "立即更新", "以后再说")));
        h.click("以后再说");
        assertTrue(h.dialogs().isEmpty());

        // isForce 1 hides 以后再说 and makes the dialog impossible to cancel.
        info.setIsForce(1);
        UpdateAppOperateUtil.INSTANCE.checkAndroidO(a, info, true);
        h.run(300);
        assertFalse(h.texts().contains("以后再说"));
        assertFalse(h.dialogs().get(0).isCancelable());
        // Confirming asks the user to allow installs from unknown sources, then starts that
        // settings screen for a result.
        h.dialogs().get(0).getDialog().findViewById(R.id.confirm_text).performClick();
        assertEquals("请允许安装未知来源应用", MineSteps.toast());
        android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());

        info.setVersionCode(1);
        // Clears the earlier toast so the assertion sees only the new one.
        ShadowToast.reset();
        UpdateAppOperateUtil.INSTANCE.checkAndroidO(a, info, true);
        assertEquals("当前已是最新版本", MineSteps.toast());
    }
}
