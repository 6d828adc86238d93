/*
 * Covers the social counters on 我的 and the lists behind them. Setup happens through the API under
 * another account: that account follows the tester, or sends the tester a gift. The UI must then
 * reflect it in the counters, the 粉丝 and 关注 tabs, 好友 and the 亲密 page of the chat pager. Follow and
 * unfollow taps are checked against the server through followCount(), which reads the signed-in
 * account's follow count.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerActivity;
import hzy.app.networklibrary.base.BaseRequestBody;

/** Job 37: follows, fans, friends, visitors, intimacy; follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class MineFollowTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    private static int followCount() {
        return MineSteps.api().userInfoMine().toBlocking().first().getData().getFollowCount();
    }

    /** A fan shows under 粉丝; following back there and unfollowing on the profile reach the server. */
    @Test
    public void followBackAFanThenUnfollowOnTheProfile() throws Exception {
        MineSteps.start();
        String other = AppHost.existingUser("13900003702", "阿花");
        BaseRequestBody.GuanzhuInfo care = new BaseRequestBody.GuanzhuInfo();
        // The tester signs in here; the id signIn returns becomes the target, and api(other) sends
        // the follow as the other account.
        care.toUserId = String.valueOf(AppHost.signIn("13900003701", "小林"));
        MineSteps.api(other).careUser(care).toBlocking().first();
        AppHost h = MineSteps.open("小林");
        MainActivity main = (MainActivity) h.top();
        assertEquals("1", MineSteps.text(main, R.id.fensi_num_tip_text));
        assertEquals("0", MineSteps.text(main, R.id.guanzhu_num_tip_text));

        h.click("#fensi_tip_layout");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerActivity && h.texts().contains("阿花"));
        View row = h.top().findViewById(R.id.guanzhu_yichu_tip_text);
        // The follow-back button is visible only while the fan is not followed back.
        assertEquals(View.VISIBLE, row.getVisibility());
        h.click("#guanzhu_yichu_tip_text");
        // Polls the server until the follow lands, then checks the row swapped to 已关注.
        MineSteps.until(h, 3000, () -> followCount() == 1);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, h.top().findViewById(R.id.yiguanzhu_tip_text).getVisibility());

        h.click("阿花");
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains("已关注"));
        h.click("#guanzhu_text");
        // On the profile, the same button toggles: a tap unfollows (count 0), a second tap follows
        // again (count 1).
        MineSteps.until(h, 3000, () -> followCount() == 0);
        assertEquals("关注", MineSteps.text(h.top(), R.id.guanzhu_text));
        h.click("#guanzhu_text");
        MineSteps.until(h, 3000, () -> followCount() == 1 && h.texts().contains("已关注"));
        h.top().finish();
        h.run(300);
        h.top().finish();
        // Two finishes close the profile and the fans page; the wait covers MainActivity
        // refreshing its 关注 counter to 1.
        MineSteps.until(h, 3000, () -> h.top() == main && MineSteps.text(main, R.id.guanzhu_num_tip_text).equals("1"));

        // 关注 opens the same page on its second tab, the list of those I follow.
        h.click("#guanzhu_tip_layout");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerActivity);
        ViewPager pager = h.top().findViewById(R.id.viewpager_dongtai_tab);
        // Tab index 1 is the follow list, so the page opens on its second tab.
        assertEquals(1, pager.getCurrentItem());
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Waits for exactly one row, the single followed user.
        MineSteps.until(h, 3000, () -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        assertEquals("阿花", ((android.widget.TextView) page.findViewById(R.id.name_text)).getText().toString());
    }

    /** 好友 lists friends (none yet); the third page of 消息 (亲密) ranks whoever I exchanged gifts with. */
    @Test
    public void friendsAndIntimacyLists() throws Exception {
        MineSteps.start();
        String other = AppHost.existingUser("13900003704", "阿花");
        BaseRequestBody.ChatRoomInfo gift = new BaseRequestBody.ChatRoomInfo();
        gift.toUserId = String.valueOf(AppHost.signIn("13900003703", "小林"));
        gift.giftId = "1";
        gift.num = "1";
        // One gift, id 1, from the other account to the tester; this exchange is what puts 阿花 on
        // the 亲密 page.
        MineSteps.api(other).sendGiftMessage(gift).toBlocking().first();
        AppHost h = MineSteps.open("小林");
        MainActivity main = (MainActivity) h.top();
        h.click("#haoyou_tip_layout");
        // No mutual follow exists, so 好友 shows the empty-state text.
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerActivity && h.texts().contains("暂无数据"));
        assertTrue(h.texts().contains("好友"));
        h.top().finish();
        h.run(300);
        ViewPager pager = main.findViewById(R.id.viewpager_chat_tab);
        // Page index 2 of the chat pager is the 亲密 page.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        MineSteps.until(h, 3000, () -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        assertEquals("阿花", ((android.widget.TextView) page.findViewById(R.id.name_text)).getText().toString());
    }
}
