/*
 * Checks two screens of the mine area for a signed-in account against the server that
 * MineSteps.start launches: the titles list under 个性装扮 and the nobility grade shown by
 * JueweiListFragment. The titles screen is reached through the 我的 tab. The fragment is then
 * swapped into that same activity's root_layout. A gift sent by a second account raises my income,
 * and the fragment must be replaced again afterwards so that it loads the new grade.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;
import hzy.app.networklibrary.base.BaseRequestBody;

/** Job 40: nobility and titles. */
@RunWith(RobolectricTestRunner.class)
public class MineJueweiTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    /**
     * 我的爵位 shows my grade from the server, by income for a woman: before and after a gift worth 100 gold.
     * Nothing in the app opens JueweiListFragment, so it is shown from its newInstance in a launched screen.
     * 个性装扮 shows my titles: none yet.
     */
    @Test
    public void nobilityFollowsIncomeAndTitlesShowNone() throws Exception {
        MineSteps.start();
        String other = AppHost.existingUser("13900004002", "阿花");
        AppHost h = MineSteps.mineTab("13900004001", "小红");
        h.click("个性装扮");
        // Waits for the ViewPagerListActivity showing the empty-state text; with no titles owned,
        // the count field reads "0".
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerListActivity && h.texts().contains("暂无称号"));
        assertEquals("0", MineSteps.text(h.top(), R.id.shuliang_text));
        // 立即获取 only raises a toast carrying its own label, as the assertion checks; it opens no
        // other screen.
        h.click("立即获取");
        assertEquals("立即获取", MineSteps.toast());

        // The titles activity is reused as the host, and its root_layout receives the fragment.
        // commitNow applies the replace at once, so the wait below sees the new view.
        FragmentActivity host = (FragmentActivity) h.top();
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, JueweiListFragment.Companion.newInstance(MineSteps.me, 0)).commitNow();
        // With no income yet, the distance to 男爵 is its full threshold: 累计收入100 minus 0 gives 100.
        MineSteps.until(h, 3000, () -> h.texts().contains("距离 男爵 还需收入 100"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("我的爵位", "男爵", "子爵", "伯爵", "累计收入100到达男爵", "累计收入5000到达伯爵")));

        BaseRequestBody.ChatRoomInfo gift = new BaseRequestBody.ChatRoomInfo();
        gift.toUserId = String.valueOf(MineSteps.me);
        gift.giftId = "4";
        gift.num = "1";
        // toBlocking().first() waits for the server's answer, so the gift is recorded before the
        // fragment reloads.
        MineSteps.api(other).sendGiftMessage(gift).toBlocking().first();
        // A fresh instance is needed because the one already shown loaded its data before the
        // gift. Income is now 100, which reaches 男爵, and 子爵 needs 900 more, so its threshold is
        // 100 + 900 = 1000.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, JueweiListFragment.Companion.newInstance(MineSteps.me, 0)).commitNow();
        MineSteps.until(h, 3000, () -> h.texts().contains("距离 子爵 还需收入 900"));
        assertEquals("男爵", MineSteps.text(host, R.id.dangqian_dengji_text));
        h.click("查看");
        // 查看 opens the reward dialog as the first shown dialog.
        assertTrue(h.dialogs().get(0) instanceof JueweiJiangliDialogFragment);
    }
}
