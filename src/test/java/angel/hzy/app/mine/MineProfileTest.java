package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerActivity;
import hzy.app.networklibrary.basbean.PersonInfoBean;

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
        PersonInfoBean mine = MineSteps.api().userInfoMine().toBlocking().first().getData();
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("小林", "UID：" + mine.getRecodeCode(), "未认证", "开通VIP", "在线")));
        assertEquals("0", MineSteps.text(main, R.id.shuikanguowo_num_tip_text));
        MineSteps.api(other).userInfo(MineSteps.me, 1).toBlocking().first();

        h.click("我的资料");
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains("我的认证"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("小林", "UID：" + mine.getRecodeCode(), "资料", "动态", "守护", "手机认证")));
        assertEquals(View.GONE, h.top().findViewById(R.id.caozuo_layout).getVisibility());
        h.top().finish();
        // Back on 我的, the page reloads and shows the visit 阿花 made meanwhile.
        MineSteps.until(h, 3000, () -> MineSteps.text(main, R.id.shuikanguowo_num_tip_text).equals("1"));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler_view_fangke)).getAdapter().getItemCount());

        h.click("#shuikanguowo_tip_layout");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerActivity && h.texts().contains("阿花"));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("访客", "查看了你")));
        h.click("阿花");
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains("Ta的认证"));
        assertEquals("阿花", MineSteps.text(h.top(), R.id.name_text));
        assertEquals(View.VISIBLE, h.top().findViewById(R.id.caozuo_layout).getVisibility());
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("关注", "私聊")));
        // Opening the profile left my visit on the server: 阿花's visitors now hold me.
        assertEquals(MineSteps.me, MineSteps.api(other).fangkeList(0, 1, 10).toBlocking().first().getData().get(0).getUserId());
    }
}
