/*
 * Covers points and withdrawal. earnPoints() creates a sender account, signs the tester in, then
 * has the sender give the tester a gift whose id decides the balance: gift 4 gives 100 points,
 * gift 3 gives 10. openWithdraw() then opens 任务奖励. The tests fill the withdrawal form and check
 * its local validation, the confirm dialog's figures, the server's minimum and the balance read
 * through points().
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;
import hzy.app.networklibrary.base.BaseRequestBody;

/** Job 39: points and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MineJifenTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    /** Signs in; another account's gift of the given id earns points first. Opens 积分 and its first withdrawal item. */
    private static AppHost openWithdraw(String phone, String giftId) throws Exception {
        earnPoints(phone, giftId);
        AppHost h = MineSteps.open("小林");
        h.click("任务奖励");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerListActivity && h.texts().contains("积分余额"));
        return h;
    }

    /** Signs in as 小林; another account's gift of the given id earns the points. */
    static void earnPoints(String phone, String giftId) throws Exception {
        MineSteps.start();
        // The sender's phone is 1390000399 plus the tester's last digit: 13900003901 pairs with
        // 13900003991, and 13900003902 with 13900003992.
        String other = AppHost.existingUser("1390000399" + phone.charAt(phone.length() - 1), "阿花");
        BaseRequestBody.ChatRoomInfo gift = new BaseRequestBody.ChatRoomInfo();
        // Signing in here makes the tester the current account; the returned id is the gift's
        // target.
        gift.toUserId = String.valueOf(AppHost.signIn(phone, "小林"));
        gift.giftId = giftId;
        gift.num = "1";
        MineSteps.api(other).sendGiftMessage(gift).toBlocking().first();
    }

    private static double points() {
        return MineSteps.api().userInfoMine().toBlocking().first().getData().getPointsBalance();
    }

    @Test
    public void withdrawPointsEarnedFromAGift() throws Exception {
        AppHost h = openWithdraw("13900003901", "4");
        // Gift 4 brought the balance to 100.
        MineSteps.until(h, 3000, () -> MineSteps.text(h.top(), R.id.jifenyue_text).equals("100"));
        h.click("5元(首次专用，秒到账)");
        MineSteps.until(h, 3000, () -> h.top() instanceof JifenTixianActivity && h.texts().contains("最低提现100积分 1积分=0.01元"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("积分余额 100", "兑换需消耗 50积分")));
        h.type("chongzhi_edit", "100");
        h.type("name_edit", "张三");
        h.type("zhanghao_edit", "zhangsan@pay.example");
        h.click("确认提现");
        // 100 points at 0.01 yuan each is 1.00 yuan; minus the 0.05 fee, 0.95 arrives.
        MineSteps.until(h, 3000, () -> h.texts().contains("实际到账：0.95元"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("提现积分：100", "手续费：0.05元")));
        h.click("#confirm_text");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerListActivity);
        assertEquals("提现申请已提交，请等待审核", MineSteps.toast());
        // The whole 100 points leave the balance as soon as the request is sent, before any
        // review.
        assertEquals(0.0, points(), 0);
        MineSteps.until(h, 3000, () -> MineSteps.text(h.top(), R.id.jifenyue_text).equals("0"));
        h.click("积分明细");
        MineSteps.until(h, 3000, () -> h.top() instanceof angel.hzy.app.common.ViewPagerActivity && h.texts().contains("收到礼物"));
        // The history holds both the gift income and the withdrawal; on failure the message lists
        // every text on screen.
        assertTrue(h.texts().toString(), h.texts().containsAll(java.util.Arrays.asList("积分提现", "-100积分", "收到礼物", "+100积分")));
    }

    /**
     * The form checks the amount, then the fields of the chosen channel; tapping the balance fills it in whole
     * points; the server refuses less than its minimum.
     */
    @Test
    public void withdrawFormChecksAndServerMinimum() throws Exception {
        AppHost h = openWithdraw("13900003902", "3");
        h.click("积分提现");
        MineSteps.until(h, 3000, () -> h.top() instanceof JifenTixianActivity && h.texts().contains("积分余额 10"));
        h.click("确认提现");
        // An empty amount fails first, before any channel field is checked.
        assertEquals("请输入正确的提现数量", MineSteps.toast());
        h.click("积分余额 10");
        // Tapping the balance line fills the amount with the whole balance, 10.
        assertEquals("10", MineSteps.text(h.top(), R.id.chongzhi_edit));
        h.click("确认提现");
        assertEquals("请输入支付宝账户真实姓名", MineSteps.toast());
        h.type("name_edit", "张三");
        h.click("确认提现");
        assertEquals("请输入支付宝账号", MineSteps.toast());
        // Switching to 微信 checks that channel's own name and account fields instead.
        h.click("微信");
        h.click("确认提现");
        assertEquals("请输入微信账户真实姓名", MineSteps.toast());
        h.type("name_edit_weixin", "张三");
        h.click("确认提现");
        assertEquals("请选择微信账号", MineSteps.toast());
        h.click("支付宝");
        h.type("zhanghao_edit", "zhangsan@pay.example");
        h.click("确认提现");
        // Every local check passes, so the request reaches the server, which refuses 10 points as
        // below its 100 minimum.
        MineSteps.until(h, 3000, () -> "最低提现100积分".equals(MineSteps.toast()));
        assertTrue(h.dialogs().isEmpty());
        // A refused request leaves the balance unchanged at 10.
        assertEquals(10.0, points(), 0);
    }
}
