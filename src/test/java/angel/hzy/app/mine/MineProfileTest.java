package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Job 34: my page and a person's profile. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    /** 我的 shows my profile and the visitor the server counted; 我的资料 and a visitor's row open the profiles. */
    @Test
    public void myPageAndAPersonsProfile() throws Exception {
        MineSteps.start();
        String other = AppHost.existingUser("13900003402", "阿花");
        AppHost h = MineSteps.mineTab("13900003401", "小林");
        MainActivity main = (MainActivity) h.top();
        // Reads my profile straight from the server, so the expected UID text uses its recodeCode.
        PersonInfoBean mine = MineSteps.api().userInfoMine().toBlocking().first().getData();
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("小林", "UID：" + mine.getRecodeCode(), "未认证", "开通VIP", "在线")));
        assertEquals("0", MineSteps.text(main, R.id.shuikanguowo_num_tip_text));
        // 阿花 fetches my profile with her own token; this is the visit that 我的 later counts.
        MineSteps.api(other).userInfo(MineSteps.me, 1).toBlocking().first();
        // Each of the two accounts sends one gift 1 to me, which makes both of them guardians.
        for (String giver : new String[]{other, AppHost.existingUser("13900003403", "阿草")}) {
            BaseRequestBody.ChatRoomInfo gift = new BaseRequestBody.ChatRoomInfo();
            gift.toUserId = String.valueOf(MineSteps.me);
            gift.giftId = "1";
            gift.num = "1";
            MineSteps.api(giver).sendGiftMessage(gift).toBlocking().first();
        }

        h.click("我的资料");
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains("我的认证"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("小林", "UID：" + mine.getRecodeCode(), "资料", "动态", "守护", "手机认证")));
        // caozuo_layout is gone on my own profile; on 阿花's profile it is visible and holds 关注 and
        // 私聊.
        assertEquals(View.GONE, h.top().findViewById(R.id.caozuo_layout).getVisibility());
        // Two guardians: the first sits in the header, the list holds the other, and paging ends there.
        ((XTabLayout) h.top().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Searches the children of each top-level fragment with DongtaiJobsTest.child and takes
        // the first match that is not null.
        ShouhushenListFragment guard = ((UserInfoActivity) h.top()).getSupportFragmentManager().getFragments().stream()
                .map(f -> DongtaiJobsTest.child(f, ShouhushenListFragment.class)).filter(java.util.Objects::nonNull).findFirst().get();
        // Both conditions are needed: isInitRoot shows the list has loaded, and 阿草 shows the
        // second guardian has arrived.
        MineSteps.until(h, 3000, () -> guard.isInitRoot() && h.texts().contains("阿草"));
        RecyclerView guards = guard.getView().findViewById(R.id.recycler_view);
        assertEquals(1, guards.getAdapter().getItemCount());
        ((SmartRefreshLayout) guard.getView().findViewById(R.id.srl)).autoLoadmore();
        h.run(1000);
        assertEquals(1, guards.getAdapter().getItemCount());
        // Finishing the profile returns to the MainActivity held in main.
        h.top().finish();
        // Back on 我的, the page reloads and shows the visit 阿花 made meanwhile.
        MineSteps.until(h, 3000, () -> MineSteps.text(main, R.id.shuikanguowo_num_tip_text).equals("1"));
        // One row in the visitor strip, matching the count of 1.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view_fangke)).getAdapter().getItemCount());

        h.click("#shuikanguowo_tip_layout");
        // The visitor list opens in a ViewPagerActivity with 阿花's row.
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerActivity && h.texts().contains("阿花"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("访客", "查看了你")));
        h.click("阿花");
        // Ta的认证 in place of 我的认证 marks the profile of another person.
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains("Ta的认证"));
        assertEquals("阿花", MineSteps.text(h.top(), R.id.name_text));
        assertEquals(View.VISIBLE, h.top().findViewById(R.id.caozuo_layout).getVisibility());
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("关注", "私聊")));
        // Opening the profile left my visit on the server: 阿花's visitors now hold me.
        assertEquals(MineSteps.me, MineSteps.api(other).fangkeList(0, 1, 10).toBlocking().first().getData().get(0).getUserId());
    }
}
