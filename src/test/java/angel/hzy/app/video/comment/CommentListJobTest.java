/*
 * Robolectric tests for the comment dialogs of a video. Each test opens a video through
 * VideoPlayJobTest.signInAndOpenVideo and adds comments through the API as the author. It then
 * drives the list dialog, the input dialog above it and the long-press menu, and checks both the
 * visible texts and the server's lists. comment() posts with a given token, shown() finds a
 * visible text inside any open dialog, and serverComments() reads the comments of
 * VideoPlayJobTest.postId. That makes serverComments() valid only after signInAndOpenVideo has set
 * the shared static fields.
 */
package angel.hzy.app.video.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.R;
import angel.hzy.app.faxian.DongtaiJobsTest;
import angel.hzy.app.video.VideoLikeCollectLayout;
import angel.hzy.app.video.VideoPlayJobTest;
import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.base.BaseRequestBody;

/** Job 14: the comments of a video (CommentListDialogFragment, CommentListFragment, PinglunDialogFragment, the reply rows). */
@RunWith(RobolectricTestRunner.class)
public class CommentListJobTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
    }

    /**
     * Adds a comment to postId with the given token; fatherId 0 leaves fatherCommentId unset and
     * makes a top-level comment, any other value replies to that comment. Returns the new
     * comment's id from the server's reply.
     */
    private static int comment(String token, int postId, int fatherId, String content) {
        BaseRequestBody.FabuShequInfo c = new BaseRequestBody.FabuShequInfo();
        c.postId = String.valueOf(postId);
        c.content = content;
        if (fatherId != 0) c.fatherCommentId = String.valueOf(fatherId);
        return DongtaiJobsTest.api(token).addComment(c).toBlocking().first().getData().getCommentId();
    }

    /**
     * Looks through each open dialog's window in list order and returns the first match; when none
     * matches it throws with all the screen texts, so a missing row fails showing what was there.
     */
    private View shown(String text) {
        for (DialogFragment d : h.dialogs()) {
            View v = find(d.getDialog().getWindow().getDecorView(), text);
            if (v != null) return v;
        }
        throw new AssertionError("no " + text + " in " + h.texts());
    }

    /**
     * Depth-first search that skips any view that is not shown, together with everything under it;
     * matching is by prefix, so "第一" also finds the row text "第一  刚刚".
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * fatherId 0 reads the post's top-level comments, any other value reads the replies to that
     * comment; both use the author's token and the first page of 10.
     */
    private List<DataInfoBean> serverComments(int fatherId) {
        if (fatherId == 0) return DongtaiJobsTest.api(VideoPlayJobTest.authorToken).vodCommentList(null, VideoPlayJobTest.postId, 1, 10).toBlocking().first().getData();
        return DongtaiJobsTest.api(VideoPlayJobTest.authorToken).vodReplyList(VideoPlayJobTest.postId, fatherId, 1, 10).toBlocking().first().getData();
    }

    @Test
    public void videoCommentsShowRepliesTakeCommentReplyAndDelete() {
        // The item is opened with a comment count of 2 before the two comments exist; one is
        // top-level and one replies to it.
        View item = VideoPlayJobTest.signInAndOpenVideo(h, "13940000001", "13940000002", 2);
        int first = comment(VideoPlayJobTest.authorToken, VideoPlayJobTest.postId, 0, "第一");
        comment(VideoPlayJobTest.authorToken, VideoPlayJobTest.postId, first, "同感");
        VideoLikeCollectLayout side = item.findViewById(R.id.videoLikeCollectLayout);
        side.getPinglunView().performClick();
        h.run(1500);
        assertTrue(h.dialogs().get(0) instanceof CommentListDialogFragment);
        // The list shows the header count, the comment with its time, the author's name and 作者
        // mark, and a control to expand the one reply.
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("2条评论", "第一  刚刚", "小红", "作者", "展开1条回复")));
        h.click("展开1条回复");
        h.run(1000);
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("小红：同感  刚刚", "收起")));

        // Tapping the top-level comment opens PinglunDialogFragment as the second dialog, above
        // the list.
        shown("第一").performClick();
        h.run(600);
        assertTrue(h.dialogs().get(1) instanceof PinglunDialogFragment);
        h.type("content_edit_pinglun", "我也是");
        h.click("#send_text_pinglun");
        h.run(1000);
        // The sent reply shows under the comment, and on the server it is the second reply of
        // first, after 同感, while the header grows to 3.
        assertTrue(h.texts().toString(), h.texts().contains("小明：我也是  刚刚"));
        assertEquals("我也是", serverComments(first).get(1).getContent());
        assertTrue(h.texts().contains("3条评论"));

        // The list's own input line makes a top-level comment; the count becomes 4 both in the
        // header and on the video's side comment view.
        h.click("#pinglun_text_dialog");
        h.type("content_edit_pinglun", "好看");
        h.click("#send_text_pinglun");
        h.run(1000);
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("好看  刚刚", "4条评论")));
        assertEquals("4", side.getPinglunView().getText().toString());

        // A long press on one's own comment on another person's video offers copy and delete but
        // no pin.
        shown("好看").performLongClick();
        h.run(600);
        assertTrue(h.texts().containsAll(Arrays.asList("复制", "删除")));
        assertFalse(h.texts().contains("置顶"));
        // Deleting asks for confirmation; afterwards the row is gone, the header is back at 3, and
        // the server keeps a single top-level comment.
        h.click("删除");
        assertTrue(h.texts().toString(), h.texts().contains("确定删除该评论吗？"));
        h.click("确定");
        h.run(1000);
        assertFalse(h.texts().contains("好看  刚刚"));
        assertTrue(h.texts().contains("3条评论"));
        assertEquals(1, serverComments(0).size());
    }

    /** On one's own video: an empty list opens the input at once, empty text is refused, an unsent draft comes back; the author may pin. */
    @Test
    public void authorEmptyListDraftAndPin() {
        // The signed-in user publishes their own video with the token the app stored, closes the
        // other video and opens this one with me as the author.
        VideoPlayJobTest.signInAndOpenVideo(h, "13940000011", "13940000012", 0);
        String mine = hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app());
        BaseRequestBody.FabuShequInfo p = new BaseRequestBody.FabuShequInfo();
        p.content = "我的视频";
        p.isVideo = "1";
        int postId = DongtaiJobsTest.api(mine).fabuShequ(p).toBlocking().first().getData().getPostId();
        h.top().finish();
        h.run(600);
        View item = VideoPlayJobTest.openVideo(h, postId, VideoPlayJobTest.me, 0);
        ((VideoLikeCollectLayout) item.findViewById(R.id.videoLikeCollectLayout)).getPinglunView().performClick();
        h.run(1500);
        // With no comments, the list shows its empty text and the input dialog opens by itself as
        // the second dialog.
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("0条评论", "暂无评论，快来抢沙发吧")));
        assertTrue(h.dialogs().get(1) instanceof PinglunDialogFragment);
        // Sending with no text shows 请输入内容 and leaves both dialogs open.
        h.click("#send_text_pinglun");
        assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(2, h.dialogs().size());
        // Text typed in and dismissed without sending is shown again when the input is reopened
        // from the list.
        h.type("content_edit_pinglun", "草稿");
        h.dialogs().get(1).dismiss();
        h.run(600);
        h.click("#pinglun_text_dialog");
        assertEquals("草稿", ((TextView) shown("草稿")).getText().toString());
        h.dialogs().get(1).dismiss();
        h.run(600);

        // Two comments are added with the other user's token; the list dialog is closed and opened
        // again so that it loads them.
        comment(VideoPlayJobTest.authorToken, postId, 0, "其一");
        comment(VideoPlayJobTest.authorToken, postId, 0, "其二");
        h.dialogs().get(0).dismiss();
        h.run(600);
        ((VideoLikeCollectLayout) item.findViewById(R.id.videoLikeCollectLayout)).getPinglunView().performClick();
        h.run(1500);
        shown("其一").performLongClick();
        h.run(600);
        // As the video's author, the menu also offers 置顶; pinning 其一 shows 已置顶, puts it before 其二
        // and adds a 置顶 label to the list.
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("复制", "置顶", "删除")));
        h.click("置顶");
        assertEquals("已置顶", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        List<String> texts = h.texts();
        assertTrue(texts.toString(), texts.indexOf("其一  刚刚") < texts.indexOf("其二  刚刚"));
        assertTrue(texts.contains("置顶"));
    }
}
