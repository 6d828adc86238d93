/*
 * Checks the wallet screen reached from 我的: the gold balance and the recharge offers come from the
 * server, and no recharge adds gold. The first test registers a package under Alipay's name in
 * Robolectric's package manager, so the Alipay payment goes ahead and ends in 支付失败. The second
 * test installs nothing, so each channel stops with a toast naming the app it needs. gold reads
 * the balance from the server to confirm it stays at 100.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;

/** Job 38: wallet: balance, recharge (the payment stand-ins answer unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MineWalletTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    /**
     * Waiting for ¥30 ensures the offers have loaded, not only the screen. openWallet does not
     * start the server; the first test calls MineSteps.start before it.
     */
    private static AppHost openWallet(String phone) throws Exception {
        AppHost h = MineSteps.mineTab(phone, "小林");
        h.click("钱包");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerListActivity && h.texts().contains("¥30"));
        return h;
    }

    private static double gold() {
        return MineSteps.api().userInfoMine().toBlocking().first().getData().getGoldBalance();
    }

    /** The balance and the offers come from the server; paying a picked offer through Alipay stays unpaid. */
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        MineSteps.start();
        AppHost h = openWallet("13900003801");
        // The package is registered before the 立即充值 click, which is where the payment app is
        // needed.
        shadowOf(AppHost.app().getPackageManager()).installPackage(alipay);
        assertEquals("100", MineSteps.text(h.top(), R.id.jinbi_yue_text));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("60", "¥6", "300", "赠送10金币", "980", "赠送50金币", "¥98")));
        // With no channel clicked, 立即充值 asks for Alipay in the second test, so Alipay is the
        // channel this payment uses.
        h.click("300");
        h.click("立即充值");
        MineSteps.until(h, 3000, () -> "支付失败".equals(MineSteps.toast()));
        assertEquals(100.0, gold(), 0);
        assertEquals("100", MineSteps.text(h.top(), R.id.jinbi_yue_text));
    }

    /** Without the payment app installed each channel says so and nothing is paid; 收益提现 shows the points balance. */
    @Test
    public void eachChannelNeedsItsApp() throws Exception {
        // Gives this phone the points balance that 收益提现 shows at the end.
        MineJifenTest.earnPoints("13900003802", "4");
        AppHost h = openWallet("13900003802");
        h.click("立即充值");
        MineSteps.until(h, 3000, () -> "需要安装支付宝应用".equals(MineSteps.toast()));
        // Choosing 微信支付 changes which app the recharge needs.
        h.click("微信支付");
        h.click("立即充值");
        MineSteps.until(h, 3000, () -> "需要安装微信应用".equals(MineSteps.toast()));
        assertEquals(100.0, gold(), 0);
        h.click("收益提现");
        MineSteps.until(h, 3000, () -> h.top() instanceof JifenTixianActivity && h.texts().contains("积分余额 100"));
    }
}
