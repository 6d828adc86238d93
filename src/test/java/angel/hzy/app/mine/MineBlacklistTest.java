/*
 * Exercises the blacklist from both ends: blocking or unblocking from another user's profile menu,
 * and removing rows on the settings blacklist page. Every test creates the other users first, then
 * sets the shared host h from MineSteps.mineTab. profile() opens a profile on top of the current
 * screen and opens its more menu. openBlacklist() goes from the mine tab through 设置 to the list.
 * After each UI step the test checks the server's list through blacklist().
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.common.ViewPagerActivity;
import hzy.app.networklibrary.basbean.PersonInfoBean;

/** Job 47: blacklist management: block from a profile, list and remove in the settings. */
@RunWith(RobolectricTestRunner.class)
public class MineBlacklistTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * Stays null until a test assigns it from MineSteps.mineTab; profile() and openBlacklist()
     * need it set.
     */
    private AppHost h;

    @Before
    public void setUp() throws Exception {
        MineSteps.start();
    }

    /**
     * Reads only the first page, up to 10 rows; the tests put at most two users on it, so one page
     * holds every entry.
     */
    private static List<PersonInfoBean> blacklist() {
        return MineSteps.api().laheiList(1, 10).toBlocking().first().getData();
    }

    /**
     * The id must belong to a user already on the server; waiting for the name means the menu tap
     * hits a loaded profile.
     */
    private void profile(int userId, String name) {
        UserInfoActivity.Companion.newInstance(h.top(), userId, 0, 0);
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains(name));
        h.click("#more_img");
    }

    /**
     * Starts with a tap on #setting_text, so the mine tab must be on top; callers finish the
     * profile first.
     */
    private void openBlacklist(String name) {
        h.click("#setting_text");
        h.click("黑名单");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerActivity && h.texts().contains(name));
    }

    @Test
    public void job47_blockFromProfileThenRemoveInSettings() {
        int other = MineSteps.userId(AppHost.existingUser("13900004702", "阿黑"));
        h = MineSteps.mineTab("13900004701", "小拉");
        profile(other, "阿黑");
        h.click("拉黑");
        assertTrue(h.texts().contains("确定拉黑Ta吗？"));
        h.click("#confirm_text");
        MineSteps.until(h, 3000, () -> "已加入黑名单".equals(MineSteps.toast()));
        // With a single block, the server list's first row must be that user.
        assertEquals(other, blacklist().get(0).getUserId());
        // Finishing the profile and running 300 ms brings the mine tab back on top before
        // openBlacklist.
        h.top().finish();
        h.run(300);

        openBlacklist("阿黑");
        assertTrue(h.texts().contains("黑名单"));
        h.click("移除");
        assertTrue(h.texts().contains("确定移除黑名单吗？"));
        h.click("#confirm_text");
        MineSteps.until(h, 3000, () -> !h.texts().contains("阿黑"));
        assertTrue(blacklist().isEmpty());
    }

    /** A blocked person's menu offers 解除, which unblocks; removing one of two rows keeps the other. */
    @Test
    public void unblockFromProfileAndRemoveOneOfTwo() {
        int a = MineSteps.userId(AppHost.existingUser("13900004704", "阿甲"));
        int b = MineSteps.userId(AppHost.existingUser("13900004705", "阿乙"));
        h = MineSteps.mineTab("13900004703", "小拉");
        // Both users are blocked through the API, not the UI, so a's profile opens already blocked
        // and its menu offers 解除.
        for (int id : new int[]{a, b}) {
            hzy.app.networklibrary.base.BaseRequestBody.ChatRoomInfo info = new hzy.app.networklibrary.base.BaseRequestBody.ChatRoomInfo();
            info.toUserId = String.valueOf(id);
            MineSteps.api().laheiPerson(info).toBlocking().first();
        }
        profile(a, "阿甲");
        h.click("解除");
        assertTrue(h.texts().contains("确定解除拉黑吗？"));
        h.click("#confirm_text");
        MineSteps.until(h, 3000, () -> "已解除拉黑".equals(MineSteps.toast()));
        // Once a is unblocked, b is the only entry left, so it is first.
        assertEquals(b, blacklist().get(0).getUserId());
        h.click("#more_img");
        assertTrue(h.texts().contains("拉黑"));
        h.click("拉黑");
        h.click("#confirm_text");
        MineSteps.until(h, 3000, () -> blacklist().size() == 2);
        h.top().finish();
        h.run(300);

        openBlacklist("阿甲");
        assertTrue(h.texts().contains("阿乙"));
        h.click("移除");
        h.click("#confirm_text");
        // Waits until exactly one of the two names remains on screen; the test does not fix which
        // row 移除 hit, so it checks whichever survives against the server.
        MineSteps.until(h, 3000, () -> h.texts().stream().filter(t -> t.equals("阿甲") || t.equals("阿乙")).count() == 1);
        h.run(800);
        assertEquals(1, blacklist().size());
        assertTrue(h.texts().contains(blacklist().get(0).getNickname()));
    }
}
