/*
 * Covers reporting a user, the help and feedback form, the help page and contact details. report()
 * creates a user to report, whose phone is derived from the tester's. It opens that user's
 * profile, then the report form through the more menu. pickPhoto() feeds a small PNG to the photo
 * wall by answering its picker intent. selected() reads a category row's selected state. The tests
 * submit forms, then check toasts, the screen that ends up on top and, for reports, the system
 * message the server adds.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;

/** Job 46: report a user, complaint or suggestion, help and feedback, contact us. */
@RunWith(RobolectricTestRunner.class)
public class MineFeedbackTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * Set by report() or mineTab inside each test; setUp only starts the shared test setup.
     */
    private AppHost h;

    @Before
    public void setUp() throws Exception {
        MineSteps.start();
    }

    private void report(String phone) {
        // Keeps the tester's phone without its first and last digits, puts 1 in front and 9 at the
        // end; 13900004601 gives 13900004609, so each test reports its own user.
        String bad = AppHost.existingUser("1" + phone.substring(1, 10) + "9", "阿坏");
        h = MineSteps.mineTab(phone, "小举");
        UserInfoActivity.Companion.newInstance(h.top(), MineSteps.userId(bad), 0, 0);
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity && h.texts().contains("阿坏"));
        h.click("#more_img");
        h.click("举报");
        // Waiting for 色情低俗 makes sure the category list has loaded before taps.
        MineSteps.until(h, 3000, () -> h.top() instanceof JubaoActivity && h.texts().contains("色情低俗"));
    }

    private static boolean selected(RecyclerView list, int position) {
        // Selection lives on the row's jindu_select_tip_layout view; the row comes from
        // DongtaiJobsTest.row at the given adapter position.
        return DongtaiJobsTest.row(list, position).findViewById(R.id.jindu_select_tip_layout).isSelected();
    }

    /** Picks a PNG on the phone through the photo wall's picker, as the user does. */
    private void pickPhoto() throws Exception {
        java.io.File png = new java.io.File(AppHost.app().getCacheDir(), "proof.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView wall = h.top().findViewById(R.id.layout_photo_select);
        ((android.view.ViewGroup) DongtaiJobsTest.row(wall, 0)).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(h.top()).getNextStartedActivityForResult();
        shadowOf(AppHost.app()).getNextStartedActivity();
        // Answers the picker with a file URI to the 4 by 4 PNG, then runs 300 ms so the wall can
        // show it.
        shadowOf(h.top()).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        h.run(300);
    }

    @Test
    public void job46_reportAUserAndSendAComplaint() throws Exception {
        report("13900004601");
        assertTrue(h.texts().containsAll(Arrays.asList("举报", "政治敏感", "诈骗", "其他")));
        h.click("诈骗");
        h.type("yijian_edit", "他骗我转账");
        pickPhoto();
        // One picked photo of four allowed shows as 1/4.
        assertTrue(h.texts().contains("1/4"));
        h.click("提交");
        MineSteps.until(h, 3000, () -> h.top() instanceof UserInfoActivity);
        assertEquals("举报成功，我们会尽快处理", MineSteps.toast());
        // A successful report also puts a system message titled 举报已受理 first in the tester's list.
        assertEquals("举报已受理", MineSteps.api().xitongxiaoxiList(1, 10).toBlocking().first().getData().get(0).getTitle());

        // Closing the profile returns to the mine tab, where the settings entry lives.
        h.top().finish();
        h.run(300);
        h.click("#setting_text");
        h.click("帮助与反馈");
        MineSteps.until(h, 2000, () -> h.top() instanceof TousuJianyiActivity);
        assertTrue(h.texts().containsAll(Arrays.asList("帮助与反馈", "账号问题", "其他问题", "诈骗问题", "举报投诉")));
        h.type("yijian_edit", "希望增加夜间模式");
        h.click("提交");
        MineSteps.until(h, 3000, () -> h.top() instanceof SettingActivity);
        assertEquals("提交成功，感谢你的反馈", MineSteps.toast());
    }

    /** Empty text is refused on both forms; at least one category stays selected. */
    @Test
    public void formsNeedTextAndKeepOneCategory() {
        report("13900004602");
        RecyclerView list = h.top().findViewById(R.id.recycler_view_jubao);
        // The first category starts selected.
        assertTrue(selected(list, 0));
        h.click("色情低俗");
        // Tapping the only selected category leaves it selected, so the form never has none.
        assertTrue(selected(list, 0));
        h.click("诈骗");
        // Categories select together rather than replacing each other.
        assertTrue(selected(list, 0) && selected(list, 2));
        h.click("色情低俗");
        // Now that 诈骗 is also on, 色情低俗 can be turned off.
        assertFalse(selected(list, 0));
        assertTrue(selected(list, 2));
        h.click("提交");
        assertEquals("请输入内容描述", MineSteps.toast());
        assertTrue(h.top() instanceof JubaoActivity);
        h.top().finish();
        h.run(300);

        // Opens the feedback form directly through its starter, titled 帮助与反馈; the top activity
        // must be a BaseActivity for the cast.
        TousuJianyiActivity.Companion.newInstance((hzy.app.networklibrary.base.BaseActivity) h.top(), 0, 0, "帮助与反馈");
        h.run(500);
        h.click("提交");
        assertEquals("请描述问题", MineSteps.toast());
        assertTrue(h.top() instanceof TousuJianyiActivity);
    }

    /** 帮助与反馈 on 我的 shows the kinds and answers that open on a tap; 联系我们 shows and copies the server's contacts. */
    @Test
    public void helpPageAndContactUs() {
        h = MineSteps.mineTab("13900004603", "小帮");
        h.click("帮助与反馈");
        MineSteps.until(h, 3000, () -> h.top() instanceof ViewPagerListActivity && h.texts().contains("常见问题"));
        assertTrue(h.texts().containsAll(Arrays.asList("账号问题", "安全中心", "1、充值不到账怎么办？", "2、如何送礼？", "投诉建议", "在线客服")));
        // An answer's text stays hidden until its question is tapped.
        assertFalse(h.texts().stream().anyMatch(t -> t.startsWith("由于网络原因")));
        h.click("1、充值不到账怎么办？");
        assertTrue(h.texts().stream().anyMatch(t -> t.startsWith("由于网络原因")));
        h.click("账号问题");
        // A category opens its own list page, whose first text is that category's name.
        MineSteps.until(h, 2000, () -> h.top() instanceof ViewPagerListActivity && h.texts().get(0).equals("账号问题"));
        h.top().finish();
        h.run(300);
        h.click("投诉建议");
        MineSteps.until(h, 2000, () -> h.top() instanceof TousuJianyiActivity);
        h.top().finish();
        h.run(300);
        h.click("在线客服");
        MineSteps.until(h, 3000, () -> h.top() instanceof angel.hzy.app.custom.ChatActivityCustom && h.texts().contains("客服小助手"));
        // Two finishes: one closes the chat, the other the help page, leaving the mine tab on top.
        h.top().finish();
        h.run(300);
        h.top().finish();
        h.run(300);

        h.click("#setting_text");
        h.click("关于我们");
        h.click("联系我们");
        // The contact values shown come from the server.
        MineSteps.until(h, 3000, () -> h.top() instanceof LianxiwomenActivity && h.texts().contains("service@example.com"));
        assertTrue(h.texts().containsAll(Arrays.asList("10001", "http://127.0.0.1/")));
        h.top().findViewById(R.id.fuzhi_youxiang_text).performClick();
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown address on the clipboard.
        assertEquals("service@example.com", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
