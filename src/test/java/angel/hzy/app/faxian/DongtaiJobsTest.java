/*
 * Robolectric tests of the post feed, publishing, the post detail with comments and replies, the
 * likes and comments received, and the rule pages, each run against the test server. Some tests
 * prepare data through the API as a second account with post(); main() then signs in, opens the
 * main screen and selects a bottom tab. The public static helpers (api, child, texts, row) are
 * also called by the chat tests. texts gathers the visible text under a view, and tap clicks the
 * nearest ancestor that handles clicks. Each test checks the screen and then reads the server
 * through the API to confirm what was stored.
 */
package angel.hzy.app.faxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.custom.ChatActivityCustom;
import angel.hzy.app.mine.DongtaiMoreDialogFragment;
import hzy.app.networklibrary.base.API;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Jobs 16-20: the post feed, publishing, the post detail, likes and comments received, the rule pages. */
@RunWith(RobolectricTestRunner.class)
public class DongtaiJobsTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
    }

    public static API api(String token) {
        // A client that sends the given token; the second argument is passed as null as it stands.
        return BaseRequestUtil.INSTANCE.getHttpInstanceApi(token, null);
    }

    static int post(String token, String content) {
        // isVideo "0" makes a text-only post; the method returns the server's new post id.
        BaseRequestBody.FabuShequInfo p = new BaseRequestBody.FabuShequInfo();
        p.content = content;
        p.isVideo = "0";
        return api(token).fabuShequ(p).toBlocking().first().getData().getPostId();
    }

    /** Signs in and opens the main screen on the given bottom tab, as a tap on it does. */
    MainActivity main(String phone, String nick, int tab) {
        AppHost.signIn(phone, nick);
        MainActivity main = h.launch(MainActivity.class);
        h.run(1000);
        ((XTabLayout) main.findViewById(R.id.tab_layout_main_act)).getTabAt(tab).select();
        h.run(1500);
        return main;
    }

    public static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        // Looks only at direct children of the parent and returns the first match, or null.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Only fragments attached directly to the activity are searched.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out; the rest come in depth-first order of the view tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the view as a finger does: the nearest one that handles clicks. */
    void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        h.run(600);
    }

    public static View row(RecyclerView list, int position) {
        // Null when the position has not been laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void feedLoadsPagesLikesAndOpensMoreMenu() {
        String other = AppHost.existingUser("13910000002", "小红");
        // Twelve posts, more than the first page holds.
        for (int i = 1; i <= 12; i++) post(other, "帖子" + i);
        MainActivity main = main("13910000001", "小明", 1);
        DongtaiListFragment feed = child(fragment(main, DongtaiTabFragment.class), DongtaiListFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // The first page holds 10 posts.
        assertEquals(10, list.getAdapter().getItemCount());
        // Newest first, so row 0 is 帖子12.
        assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("小红", "帖子12", "评论", "点赞")));

        ((SmartRefreshLayout) feed.getView().findViewById(R.id.srl)).autoLoadmore();
        // The second page adds the last two posts.
        assertTrue(h.runUntil(3000, () -> list.getAdapter().getItemCount() == 12));
        // Once those two are loaded, loading more is switched off.
        assertFalse(((SmartRefreshLayout) feed.getView().findViewById(R.id.srl)).isEnableLoadmore());

        // Back to the top so row 0 is laid out again.
        list.scrollToPosition(0);
        h.run(300);
        tap(row(list, 0).findViewById(R.id.dianzan_layout));
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.dianzan_text)).getText().toString());
        assertTrue(row(list, 0).findViewById(R.id.dianzan_layout).isSelected());
        // The like count is also stored on the server.
        assertEquals(1, api(other).shequList(null, 1, 1).toBlocking().first().getData().get(0).getPraiseNum());

        int author = api(other).userInfoMine().toBlocking().first().getData().getUserId();
        tap(row(list, 0).findViewById(R.id.more_tip_img));
        assertTrue(h.dialogs().get(0) instanceof DongtaiMoreDialogFragment);
        h.click("关注");
        // Polls my own client until the author reads as followed.
        assertTrue(h.runUntil(3000, () -> BaseRequestUtil.INSTANCE.getHttpApi().userInfo(author, null).toBlocking().first().getData().getIsCare() == 1));
        tap(row(list, 0).findViewById(R.id.more_tip_img));
        // The menu now offers to unfollow instead.
        assertTrue(h.texts().contains("取关"));
        h.click("私聊");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatActivityCustom));
    }

    @Test
    public void publishPostWithTextAndPhoto() throws Exception {
        MainActivity main = main("13910000011", "小明", 1);
        DongtaiListFragment feed = child(fragment(main, DongtaiTabFragment.class), DongtaiListFragment.class);
        tap(feed.getView().findViewById(R.id.fabu_img));
        assertTrue(h.top() instanceof FabuPhotoVodActivity);
        FabuPhotoVodActivity fabu = (FabuPhotoVodActivity) h.top();
        h.type("content_edit", "新的一天");
        java.io.File png = new java.io.File(AppHost.app().getCacheDir(), "sun.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView wall = fabu.findViewById(R.id.layout_photo_select);
        ((ViewGroup) row(wall, 0)).getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(fabu).getNextStartedActivityForResult();
        // Also takes the picker's start off the application's record of started activities.
        shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(fabu).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        h.run(300);
        // One photo of a possible nine is chosen.
        assertTrue(h.texts().contains("1/9"));

        h.click("发布");
        // Up to eight seconds for the upload and the publish, after which the screen closes and
        // the main screen is back on top.
        assertTrue(h.runUntil(8000, () -> h.top() instanceof MainActivity));
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        assertTrue(h.runUntil(3000, () -> list.getAdapter().getItemCount() == 1));
        assertTrue(texts(row(list, 0)).contains("新的一天"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.recycler_view_photo).getVisibility());
        String photo = api(hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app())).shequList(null, 1, 1).toBlocking().first().getData().get(0).getPhoto();
        // The photo URL lies under the server's base address, read from the angel.server system
        // property, followed by upload/.
        assertTrue(photo, photo.startsWith(System.getProperty("angel.server") + "upload/"));
        // The server serves exactly as many bytes as the PNG has.
        assertEquals(png.length(), ((java.net.HttpURLConnection) new java.net.URL(photo).openConnection()).getContentLengthLong());
    }

    @Test
    public void postDetailShowsCommentsAndTakesCommentAndReply() {
        String other = AppHost.existingUser("13910000022", "小红");
        int postId = post(other, "看日落");
        BaseRequestBody.FabuShequInfo c = new BaseRequestBody.FabuShequInfo();
        c.postId = String.valueOf(postId);
        c.content = "第一";
        // The comment is written by the post's author, so the detail has one to show.
        int commentId = api(other).addComment(c).toBlocking().first().getData().getCommentId();
        MainActivity main = main("13910000021", "小明", 1);
        DongtaiListFragment feed = child(fragment(main, DongtaiTabFragment.class), DongtaiListFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // Tapping the comment button of the first post opens its detail screen.
        tap(row(list, 0).findViewById(R.id.pinglun_layout));
        assertTrue(h.top() instanceof DongtaiInfoActivity);
        h.run(1500);
        // A comment shows its text and its time in one view (TextViewWithTime).
        assertTrue(h.texts().toString(), h.texts().containsAll(java.util.Arrays.asList("看日落", "小红", "第一  刚刚")));

        h.click("#pinglun_text_dialog");
        h.type("content_edit_pinglun", "真好看");
        h.click("#send_text_pinglun");
        h.run(1500);
        assertTrue(h.texts().toString(), h.texts().contains("真好看  刚刚"));

        // Tapping a comment starts a reply to it.
        h.click("第一  刚刚");
        h.type("content_edit_pinglun", "同意");
        h.click("#send_text_pinglun");
        h.run(1500);
        assertTrue(h.texts().toString(), h.texts().stream().anyMatch(t -> t.endsWith("同意  刚刚")));
        // The reply is stored under the first comment of that post.
        assertEquals("同意", api(other).vodReplyList(postId, commentId, 1, 10).toBlocking().first().getData().get(0).getContent());

        h.click("#more_tip_img");
        h.click("拉黑");
        int author = api(other).userInfoMine().toBlocking().first().getData().getUserId();
        // 拉黑 blocks the author; my client polls until the author reads as shielded.
        assertTrue(h.runUntil(3000, () -> BaseRequestUtil.INSTANCE.getHttpApi().userInfo(author, null).toBlocking().first().getData().getIsShield() == 1));
    }

    @Test
    public void likesAndCommentsReceivedListed() {
        String other = AppHost.existingUser("13910000032", "小红");
        MainActivity main = main("13910000031", "小明", 1);
        // The post is made with my saved token, so the like and the comment below are received by
        // me.
        int postId = post(hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app()), "我的猫");
        BaseRequestBody.FabuShequInfo b = new BaseRequestBody.FabuShequInfo();
        b.postId = String.valueOf(postId);
        api(other).likeVod(b).toBlocking().first();
        b.content = "好可爱";
        // The same body is reused for the comment, now with content added.
        api(other).addComment(b).toBlocking().first();

        h.click("互动");
        assertTrue(h.top() instanceof angel.hzy.app.common.ViewPagerActivity);
        h.run(1500);
        // The likes tab is open first; the comment tab's title counts one comment.
        assertTrue(h.texts().toString(), h.texts().containsAll(java.util.Arrays.asList("点赞", "评论(1)", "小红", "点赞了你的动态")));
        ((XTabLayout) h.top().findViewById(R.id.tab_layout_pinglun_dianzan)).getTabAt(1).select();
        h.run(1500);
        assertTrue(h.texts().toString(), h.texts().containsAll(java.util.Arrays.asList("评论", "好可爱")));
        // Viewing the list leaves no unread count on the server.
        assertEquals(0, api(hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app())).dongtaiMsgUnreadNum().toBlocking().first().getData().getUnreadCount());
        h.click("好可爱");
        assertTrue(h.runUntil(2000, () -> h.top() instanceof DongtaiInfoActivity));
    }

    @Test
    public void rulePagesShowServerText() {
        // Tab 3 holds the page with 帮助与反馈.
        main("13910000041", "小明", 3);
        h.click("帮助与反馈");
        h.run(1000);
        android.view.View banner = h.top().findViewById(R.id.layout_banner);
        androidx.viewpager.widget.ViewPager pages = null;
        // Searches the banner's children for its ViewPager; the loop has no bound, so the banner
        // must contain one.
        for (int i = 0; pages == null; i++) if (((ViewGroup) banner).getChildAt(i) instanceof androidx.viewpager.widget.ViewPager) pages = (androidx.viewpager.widget.ViewPager) ((ViewGroup) banner).getChildAt(i);
        String[] expect = {"防诈骗提示", "未成年人保护", "社区公约"};
        for (String text : expect) {
            View page = null;
            // The page in view is the child whose left edge equals the pager's scroll offset.
            for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getLeft() == pages.getScrollX()) page = pages.getChildAt(i);
            tap(page);
            h.run(1000);
            android.webkit.WebView web = h.top().findViewById(R.id.web_view);
            // Each rule page's web view is loaded with data that starts with that rule's title.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(text));
            h.top().finish();
            h.run(300);
            // Moves to the next banner page without animation, so the next round finds it in view.
            pages.setCurrentItem(pages.getCurrentItem() + 1, false);
            h.run(300);
        }
    }
}
