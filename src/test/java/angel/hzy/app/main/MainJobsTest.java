/*
 * Checks the main screen and what opens from it: the tabs, the floating avatars and the matching
 * count, location upload, the daily greeting dialog, the match filter, search with paging, the
 * leaderboards and the VIP page. Each test signs in its own pair of phones via people and sets
 * server state through direct API calls. It acts as this phone with getHttpApi() and as the other
 * phone with DongtaiJobsTest.api(other). Then it launches MainActivity and compares on-screen
 * text, dialogs and the server's copy of the user (mine()). The location fix comes from the
 * "angel.location" system property, which the location tests set or clear.
 */
package angel.hzy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.SearchActivity;
import angel.hzy.app.common.ZhifuDialogFragment;
import angel.hzy.app.faxian.DongtaiJobsTest;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Jobs 7-11: the main screen and its tabs, browse/filter/greet, search, leaderboards, buying VIP. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * JUnit applies a rule only when it is held in a public field.
     */
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * JUnit creates a new instance for each test, so each test gets its own AppHost.
     */
    private final AppHost h = new AppHost();
    private String other;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
    }

    /** This test's own two phones, the stored city as on a new phone: the stand-in server and the stored values last through the class. */
    private int people(int test, String otherName) {
        // Both stored city values are emptied, because earlier tests in the class may have set
        // them and the location tests depend on their starting value.
        hzy.app.networklibrary.util.SpUtil.setCitySelectFirst(AppHost.app(), "");
        hzy.app.networklibrary.util.SpUtil.setCitySelect(AppHost.app(), "");
        other = AppHost.existingUser("1392" + test + "000002", otherName);
        // Returns the signed-in user's id; the leaderboard test sends gifts to it.
        return AppHost.signIn("1392" + test + "000001", "小明");
    }

    private MainActivity main(int test) {
        people(test, "小红");
        MainActivity m = h.launch(MainActivity.class);
        h.run(1500);
        return m;
    }

    private static void greetingNotShownToday() {
        // Storing 0 makes the greeting dialog count as not yet shown today, so the next launch
        // opens it.
        hzy.app.networklibrary.util.SpUtil.setJinriyuanfenTip(AppHost.app(), 0L);
    }

    static PersonInfoBean mine() {
        // Uses the current session, so it returns the signed-in phone's profile as the server
        // holds it.
        return BaseRequestUtil.INSTANCE.getHttpApi().userInfoMine().toBlocking().first().getData();
    }

    @Test
    public void mainScreenHasFourTabsAndUploadsLocation() {
        // The property is comma-separated: latitude and longitude first (checked below as 31.2304
        // and 121.4737), then place names, whose city 上海市 is what gets uploaded.
        System.setProperty("angel.location", "31.2304,121.4737,上海市,上海市,黄浦区,人民广场");
        MainActivity m = main(1);
        assertTrue(h.texts().containsAll(Arrays.asList("找朋友", "动态", "消息", "我的")));
        assertTrue(avatarsShow(m));
        ((XTabLayout) m.findViewById(R.id.tab_layout_main_act)).getTabAt(3).select();
        h.run(500);
        assertEquals(3, ((ViewPager) m.findViewById(R.id.viewpager_main_act)).getCurrentItem());
        assertTrue(h.texts().contains("当前 1 人正在匹配"));
        h.click("#city_tip_text");
        // Tapping the city tip starts a location fix, and the wait lasts until the server has the
        // uploaded city.
        assertTrue(h.runUntil(3000, () -> "上海市".equals(mine().getCity())));
        assertEquals("上海市", ((android.widget.TextView) m.findViewById(R.id.city_tip_text)).getText().toString());
        // Once this user has a city, the matching count falls from 1 to 0.
        assertTrue(h.runUntil(1000, () -> h.texts().contains("当前 0 人正在匹配")));
        assertEquals("31.2304", mine().getLat());
        assertEquals("121.4737", mine().getLon());
        // The stored city choice was empty, so the fix also fills it in; failedFixes shows that a
        // choice already made is kept.
        assertEquals("上海市", hzy.app.networklibrary.util.SpUtil.getCitySelect(m));
    }

    /** The floating avatars of the people listed, with or without their own. */
    private boolean avatarsShow(MainActivity m) {
        int[] ids = {R.id.header_icon_img_pipei1, R.id.header_icon_img_pipei2, R.id.header_icon_img_pipei3, R.id.header_icon_img_pipei4,
                R.id.header_icon_img_pipei5, R.id.header_icon_img_pipei6, R.id.header_icon_img_pipei7, R.id.header_icon_img_pipei8, R.id.header_icon_img_pipei9};
        // Returns true as soon as any of the nine avatar slots becomes visible within 3 s, and
        // false otherwise.
        return h.runUntil(3000, () -> Arrays.stream(ids).anyMatch(id -> m.findViewById(id).getVisibility() == android.view.View.VISIBLE));
    }

    @Test
    public void mainScreenStartsWithAvatarsOfPeople() {
        people(9, "小红");
        BaseRequestBody.UpdateUserInfo icon = new BaseRequestBody.UpdateUserInfo();
        // The avatar URL is built on the server address that the "angel.server" property holds.
        icon.headPortrait = System.getProperty("angel.server") + "upload/img/hong.png";
        DongtaiJobsTest.api(other).updateUserInfo(icon).toBlocking().first();
        MainActivity m = h.launch(MainActivity.class);
        assertTrue(avatarsShow(m));
        assertTrue(h.texts().contains("当前 1 人正在匹配"));
    }

    @Test
    public void browseFilterAndGreet() {
        BaseRequestBody.UpdateUserInfo man = new BaseRequestBody.UpdateUserInfo();
        man.sex = "0";
        // 13922000003 shares the prefix people(2) uses, and its sex "0" is set before the test's
        // own phones are made.
        DongtaiJobsTest.api(AppHost.existingUser("13922000003", "小刚")).updateUserInfo(man).toBlocking().first();
        people(2, "小红");
        greetingNotShownToday();
        h.launch(MainActivity.class);
        h.run(1500);
        // The same list query asked through this session, so the count the screen shows can be
        // compared with the server's total.
        int total = BaseRequestUtil.INSTANCE.getHttpApi().searchPersonList(1, 10, null, "3", null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null).toBlocking().first().getTotal();
        assertTrue(total >= 1);
        assertTrue(h.texts().contains("当前 " + total + " 人正在匹配"));
        assertTrue(h.dialogs().get(0) instanceof DazhaohuTipDialogFragment);
        assertTrue(h.texts().contains("今日缘分"));
        int shown = ((androidx.recyclerview.widget.RecyclerView) h.dialogs().get(0).getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        // The greeting dialog offers between one and three people.
        assertTrue(shown >= 1 && shown <= 3);
        h.click("一键打招呼");
        assertEquals("已向对方打招呼", ShadowToast.getTextOfLatestToast());
        // Each person greeted gets a chat whose latest content contains "丘比特", so the number of
        // such chats equals the number offered.
        assertEquals(shown, BaseRequestUtil.INSTANCE.getHttpApi().chatList(1, 10).toBlocking().first().getData().stream()
                .filter(c -> c.getContentNew() != null && c.getContentNew().contains("丘比特")).count());

        h.click("筛选");
        assertTrue(h.texts().containsAll(Arrays.asList("匹配筛选", "男", "女", "同志", "拉拉")));
        h.click("女");
        h.click("确定");
        h.run(500);
        // The saved matching value indexes the filter grid: choosing "女" alone saves "1", and the
        // filter test shows that "0,3" selects "男" and "拉拉".
        assertEquals("1", mine().getMatching());
        assertTrue(h.texts().contains("当前 1 人正在匹配"));
    }

    @Test
    public void searchShowsPeopleAndRooms() {
        AppHost.existingUser("13923000003", "小刚");
        main(3);
        BaseRequestBody.ChatRoomInfo room = new BaseRequestBody.ChatRoomInfo();
        room.name = "小红的房间";
        DongtaiJobsTest.api(other).createRoom(room).toBlocking().first();
        h.click("#search_tip_img");
        assertTrue(h.top() instanceof SearchActivity);
        EditText edit = h.top().findViewById(R.id.search_edit);
        // Searching with an empty box lists both users and rooms.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        h.run(1000);
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("小红", "小刚", "房间")));
        edit.setText("小红");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        h.run(1000);
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("用户", "小红", "房间", "小红的房间", "0人在聊")));
        // The keyword search leaves out the third user.
        assertTrue(!h.texts().contains("小刚"));
        ((androidx.recyclerview.widget.RecyclerView) h.top().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        h.run(600);
        assertTrue(h.top() instanceof angel.hzy.app.mine.UserInfoActivity);

        h.top().finish();
        h.run(300);
        for (int i = 1; i <= 11; i++) {
            room.name = "阿星" + i + "的房间";
            // Eleven more users, with phones 13923001011 to 13923001021 (for example i = 1 gives
            // "139230010" + 11), each create a room named after them.
            DongtaiJobsTest.api(AppHost.existingUser("139230010" + (10 + i), "阿星" + i)).createRoom(room).toBlocking().first();
        }
        edit.setText("阿星");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        h.run(1000);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) h.top().findViewById(R.id.srl)).autoLoadmore();
        androidx.recyclerview.widget.RecyclerView list = h.top().findViewById(R.id.recycler_view);
        // 22 rows: 11 users plus their 11 rooms.
        assertTrue(h.runUntil(3000, () -> list.getAdapter().getItemCount() == 22));
        androidx.recyclerview.widget.RecyclerView.Adapter rows = list.getAdapter();
        // One holder is rebound to every position, because the RecyclerView lays out only the rows
        // that fit, and the user marker is read from each binding.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            rows.bindViewHolder(row, i);
            types.append(row.itemView.findViewById(R.id.yonghu_tip_layout).getVisibility() == android.view.View.VISIBLE ? 1 : 0);
        }
        // All eleven user rows come first, then all eleven room rows.
        assertEquals("1111111111100000000000", types.toString());
    }

    @Test
    public void leaderboardsRankGiftsGivenAndReceived() {
        int meId = people(4, "小红");
        BaseRequestBody.ChatRoomInfo gift = new BaseRequestBody.ChatRoomInfo();
        gift.toUserId = String.valueOf(meId);
        gift.giftId = "3";
        gift.num = "2";
        // The other phone sends this phone two of gift "3", so one board can rank the sender and
        // another the receiver.
        DongtaiJobsTest.api(other).sendGiftMessage(gift).toBlocking().first();
        MainActivity m = h.launch(MainActivity.class);
        h.run(1500);
        PaihangbangActivity.Companion.newInstance(m);
        h.run(1500);
        assertTrue(h.top() instanceof PaihangbangActivity);
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("财富榜", "魅力榜", "日榜", "周榜", "月榜", "小红")));
        ((XTabLayout) h.top().findViewById(R.id.tab_layout)).getTabAt(1).select();
        h.run(1000);
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("小明", "20")));
    }

    @Test
    public void buyVipNeedsAgreementAndStaysUnpaid() {
        main(5);
        h.click("#vip_goumai_tip_layout");
        h.run(1000);
        assertTrue(h.top() instanceof VipInfoActivity);
        assertTrue(h.texts().containsAll(Arrays.asList("会员中心", "你还没有成为会员", "1个月", "3个月", "12个月")));
        h.click("1个月");
        // Tapping a plan before ticking the recharge agreement only shows a toast.
        assertEquals("请阅读并同意充值协议", ShadowToast.getTextOfLatestToast());
        h.click("#agree_layout");
        h.click("1个月");
        assertTrue(h.dialogs().get(0) instanceof ZhifuDialogFragment);
        // The one-month plan opens the payment dialog at ¥30.
        assertTrue(h.texts().contains("¥30"));
        h.click("确认支付");
        h.run(1000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(h.texts().contains("你还没有成为会员"));
        // The failed payment leaves the user without VIP info on the server.
        assertNull(mine().getVipInfo());
    }

    /** The filter grid item showing the text, as selected or not. */
    private boolean chosen(String text) {
        androidx.recyclerview.widget.RecyclerView grid = h.dialogs().get(0).getView().findViewById(R.id.recycler_view_kind);
        // Only the rows the grid has laid out are searched; if no row shows the text, it throws,
        // so a missing option fails the test instead of reading as unselected.
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View row = grid.getChildAt(i);
            if (DongtaiJobsTest.texts(row).contains(text)) return row.findViewById(R.id.jindu_select_tip_layout).isSelected();
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void filterShowsTheSavedChoiceAndResetSavesNone() {
        BaseRequestBody.UpdateUserInfo saved = new BaseRequestBody.UpdateUserInfo();
        people(6, "小红");
        // "0,3" is saved before launch, so the filter must show "男" and "拉拉" as selected.
        saved.matching = "0,3";
        BaseRequestUtil.INSTANCE.getHttpApi().updateUserInfo(saved).toBlocking().first();
        h.launch(MainActivity.class);
        h.run(1500);
        h.click("筛选");
        assertTrue(h.dialogs().get(0) instanceof MainPipeiShaixuanDialogFragment);
        assertTrue(chosen("男") && chosen("拉拉") && !chosen("女") && !chosen("同志"));
        h.click("重置");
        assertTrue(!chosen("男") && !chosen("拉拉"));
        h.click("确定");
        h.run(500);
        String matching = mine().getMatching();
        // After a reset, the saved value is null or empty, not a list.
        assertTrue(matching, matching == null || matching.isEmpty());
        // With no filter, the count goes back to 1.
        assertTrue(h.texts().contains("当前 1 人正在匹配"));
    }

    @Test
    public void greetingSkipsPeopleTalkedToNeedsAChoiceAndShowsOncePerDay() {
        AppHost.existingUser("13927000003", "小刚");
        people(7, "小兰");
        greetingNotShownToday();
        BaseRequestBody.DeleteChatInfo hi = new BaseRequestBody.DeleteChatInfo();
        // The receiver id is read from the other phone's own profile.
        hi.receiveUserId = String.valueOf(DongtaiJobsTest.api(other).userInfoMine().toBlocking().first().getData().getUserId());
        hi.msgType = "1";
        hi.content = "你好";
        // This phone has now messaged the other user, so the greeting dialog must leave that user
        // out.
        BaseRequestUtil.INSTANCE.getHttpApi().sendChatContent(hi).toBlocking().first();
        h.launch(MainActivity.class);
        h.run(1500);
        assertTrue(h.dialogs().get(0) instanceof DazhaohuTipDialogFragment);
        android.view.View dialog = h.dialogs().get(0).getView();
        assertTrue(!DongtaiJobsTest.texts(dialog).contains("小兰"));
        androidx.recyclerview.widget.RecyclerView offered = dialog.findViewById(R.id.recycler_view);
        // Clicking every offered row leaves no one chosen, which the "请选择打招呼的人" toast below
        // confirms.
        for (int i = 0; i < offered.getChildCount(); i++) offered.getChildAt(i).performClick();
        h.run(300);
        h.click("一键打招呼");
        assertEquals("请选择打招呼的人", ShadowToast.getTextOfLatestToast());
        assertTrue(h.dialogs().get(0) instanceof DazhaohuTipDialogFragment);
        h.click("#close_img");
        assertTrue(h.dialogs().isEmpty());

        // A second launch on the same day shows no greeting dialog, because closing the first one
        // did not reset the stored value.
        h.launch(MainActivity.class);
        h.run(1500);
        assertTrue(h.top() instanceof MainActivity && h.dialogs().isEmpty());
    }

    @Test
    public void failedFixesUploadNothingAndAFixKeepsTheChosenCity() {
        // With the property cleared, the location fix fails, and nothing is uploaded.
        System.clearProperty("angel.location");
        people(8, "小红");
        // A city chosen beforehand must survive a later successful fix.
        hzy.app.networklibrary.util.SpUtil.setCitySelectFirst(AppHost.app(), "北京市");
        hzy.app.networklibrary.util.SpUtil.setCitySelect(AppHost.app(), "北京市");
        MainActivity m = h.launch(MainActivity.class);
        h.run(1500);
        h.click("#city_tip_text");
        h.run(1000);
        assertTrue(mine().getCity() == null || mine().getCity().isEmpty());

        System.setProperty("angel.location", "31.2304,121.4737,上海市,上海市,黄浦区,人民广场");
        // Runs for 600 ms so the screen is ready before the second tap starts a fix with the
        // property now set.
        h.run(600);
        h.click("#city_tip_text");
        assertTrue(h.runUntil(3000, () -> "上海市".equals(mine().getCity())));
        // The fixed city is uploaded, while the stored choice stays 北京市.
        assertEquals("北京市", hzy.app.networklibrary.util.SpUtil.getCitySelect(m));

        // Back once warns, a second back within two seconds leaves.
        m.onBackPressed();
        // The warning toast ends with the app name taken from resources.
        assertEquals("再按一次退出" + m.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertTrue(!m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }
}
