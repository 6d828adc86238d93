/*
 * Robolectric tests for the video player VideoPlayFragmentActivity. The first test opens a video
 * post from the post feed the way a user would. The others open the player directly with a
 * VodRequestParamsEvent that lists the items to show. openVideo builds that event from a post id
 * and an author fetched from the server. signInAndOpenVideo creates the author and a post, signs
 * in a second user and calls openVideo; it leaves authorId, postId, me and authorToken in static
 * fields that later code, CommentListJobTest included, reads. Because those fields are static, the
 * latest call to signInAndOpenVideo decides what they hold.
 */
package angel.hzy.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.faxian.DongtaiJobsTest;
import angel.hzy.app.faxian.DongtaiListFragment;
import angel.hzy.app.faxian.DongtaiTabFragment;
import hzy.app.networklibrary.basbean.DataInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Job 13: a video opens in the player (VideoPlayFragmentActivity, TxVideoPlayFragment) as the post feed opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // grant() is called with no permissions named.
        AppHost.grant();
    }

    @Test
    public void videoPostOpensPlayerThatPlaysIt() {
        // A second user publishes a video post whose only video URL is upload/sea.mp4 on the
        // server given by the angel.server system property; the duration registered next is keyed
        // to this same URL.
        String other = AppHost.existingUser("13920000002", "小红");
        String url = System.getProperty("angel.server") + "upload/sea.mp4";
        BaseRequestBody.FabuShequInfo p = new BaseRequestBody.FabuShequInfo();
        p.content = "海边";
        p.isVideo = "1";
        p.videoUrl = new ArrayList<>(Arrays.asList(url));
        DongtaiJobsTest.api(other).fabuShequ(p).toBlocking().first();
        // The video's length as the media reader finds it at that address.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new java.util.HashMap<>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        AppHost.signIn("13920000001", "小明");
        MainActivity main = h.launch(MainActivity.class);
        // The second tab of the main screen's tab layout shows the post feed; the test waits 1500
        // for it to load before looking for its fragment.
        h.run(1000);
        ((XTabLayout) main.findViewById(R.id.tab_layout_main_act)).getTabAt(1).select();
        h.run(1500);
        DongtaiTabFragment tab = null;
        // The feed's tab fragment is found by type among the activity's fragments; if none
        // matched, tab would stay null and the next line would throw.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof DongtaiTabFragment) tab = (DongtaiTabFragment) f;
        // The first row of the feed list is taken as the post just published, and the image of its
        // first media cell is clicked to open the player.
        RecyclerView list = DongtaiJobsTest.child(tab, DongtaiListFragment.class).getView().findViewById(R.id.recycler_view);
        RecyclerView photos = DongtaiJobsTest.row(list, 0).findViewById(R.id.recycler_view_photo);
        ((ViewGroup) photos.getChildAt(0)).findViewById(R.id.image).performClick();
        assertTrue(h.runUntil(3000, () -> h.top() instanceof VideoPlayFragmentActivity));
        RecyclerView player = h.top().findViewById(R.id.recycler_view);
        // Waits until the player list has exactly one row whose vod view holds a player object,
        // because the checks after it read that view.
        assertTrue(h.runUntil(3000, () -> player.getChildCount() == 1 && ((TXVideoBaseView) player.getChildAt(0).findViewById(R.id.vod_player)).getVodPlayer() != null));
        View item = player.getChildAt(0);
        TXVideoBaseView vod = item.findViewById(R.id.vod_player);
        // Then waits for the player wrapper to report the playing status.
        assertTrue(h.runUntil(3000, () -> vod.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING));
        SeekBar bar = vod.findViewById(R.id.seekbar_short_video);
        // The seek bar's maximum must equal the 4000 registered for the URL above, and progress
        // above 0 shows that playback moves.
        assertTrue(h.runUntil(2000, () -> bar.getMax() == 4000 && bar.getProgress() > 0));
        // For a post opened from the feed the person area of the item is hidden.
        assertEquals(View.GONE, item.findViewById(R.id.person_content_layout).getVisibility());
        // The back image returns to MainActivity.
        h.click("#back_img_video");
        assertTrue(h.runUntil(2000, () -> h.top() instanceof MainActivity));
    }

    /**
     * A video with its author's info (as a feed item carries it), opened in the player through its own entry point:
     * answers the item's view once it shows.
     */
    public static View openVideo(AppHost h, int postId, int authorId, int commentNum) {
        // The author is fetched with the API of the user who is signed in at that moment, so the
        // bean is the author as that viewer sees them; lat and lon are then set to the string "0".
        PersonInfoBean author = BaseRequestUtil.INSTANCE.getHttpApi().userInfo(authorId, null).toBlocking().first().getData();
        author.setLat("0");
        author.setLon("0");
        // The post bean carries the id and the comment count that the side controls read;
        // commentNum is only this number in the bean, not the comments the server holds.
        DataInfoBean post = new DataInfoBean();
        post.setId(String.valueOf(postId));
        post.setCommentNum(commentNum);
        // Download info with id "0" and an empty category are set on the post bean before it goes
        // into the item.
        DataInfoBean noPay = new DataInfoBean();
        noPay.setId("0");
        post.setMdownloadInfo(noPay);
        post.setCategory(new DataInfoBean());
        // The item joins the three: the post's id, a video URL upload/v plus postId plus .mp4 on
        // the server, the author as both single and user info, and the post as information info.
        DataInfoBean item = new DataInfoBean();
        item.setId(String.valueOf(postId));
        item.setUrl(System.getProperty("angel.server") + "upload/v" + postId + ".mp4");
        item.setSingleInfo(author);
        item.setUserInfo(author);
        item.setInformationInfo(post);
        VideoPlayFragmentActivity.VodRequestParamsEvent event = new VideoPlayFragmentActivity.VodRequestParamsEvent();
        event.setListInfo(new ArrayList<>(Arrays.asList(item)));
        // The player is opened from the current top activity with -1 as the second argument and
        // the one-item list in the event.
        VideoPlayFragmentActivity.Companion.newInstance(h.top(), -1, event);
        // These waits return without asserting; the method hands back the first row of the player
        // list, whatever it holds then.
        h.runUntil(3000, () -> h.top() instanceof VideoPlayFragmentActivity);
        RecyclerView player = h.top().findViewById(R.id.recycler_view);
        h.runUntil(3000, () -> player.getChildCount() == 1);
        return player.getChildAt(0);
    }

    /** Signs in and opens another person's video with its author's side controls. */
    public static View signInAndOpenVideo(AppHost h, String phone, String otherPhone, int commentNum) {
        // The author is created first and their id read with their own token, so the video shows
        // another person's controls.
        String other = AppHost.existingUser(otherPhone, "小红");
        authorId = DongtaiJobsTest.api(other).userInfoMine().toBlocking().first().getData().getUserId();
        BaseRequestBody.FabuShequInfo p = new BaseRequestBody.FabuShequInfo();
        p.content = "海边";
        p.isVideo = "1";
        // A post flagged as video but with no URL is published as the author, and postId comes
        // from the server's reply.
        postId = DongtaiJobsTest.api(other).fabuShequ(p).toBlocking().first().getData().getPostId();
        // The author's token and the signed-in user's id returned by signIn are kept, so callers
        // can check the server from either side.
        authorToken = other;
        me = AppHost.signIn(phone, "小明");
        h.launch(MainActivity.class);
        h.run(1000);
        // The commentNum given by the caller goes into the post bean unchanged.
        return openVideo(h, postId, authorId, commentNum);
    }

    /**
     * Shared with CommentListJobTest; each call to signInAndOpenVideo overwrites all four.
     */
    public static int authorId, postId, me;
    public static String authorToken;

    /** The side controls of a video with author info: collect toggles, like counts, share refused by the share stand-in, gift rules. */
    @Test
    public void authorVideoCollectShareGift() {
        View item = signInAndOpenVideo(h, "13920000011", "13920000012", 0);
        VideoLikeCollectLayout side = item.findViewById(R.id.videoLikeCollectLayout);
        TextView collectNum = side.findViewById(R.id.shoucang_text_part);
        // The first tap on collect must select it with a count of 1, and the second must unselect
        // it and show 0; the 600 pauses separate the taps.
        side.getShoucangView().performClick();
        h.run(1000);
        assertTrue(side.getShoucangView().isSelected());
        assertEquals("1", collectNum.getText().toString());
        h.run(600);
        side.getShoucangView().performClick();
        h.run(1000);
        assertFalse(side.getShoucangView().isSelected());
        assertEquals("0", collectNum.getText().toString());
        h.run(600);
        // The like area then shows 1, and the server, asked with the author's token, counts one
        // praise on the post.
        item.findViewById(R.id.dianzan_text_content_layout).performClick();
        h.run(1000);
        assertEquals("1", ((TextView) item.findViewById(R.id.dianzan_text_part)).getText().toString());
        assertEquals(1, DongtaiJobsTest.api(authorToken).shequInfo(postId).toBlocking().first().getData().getPraiseNum());

        // Share opens VideoShareDialogFragment with its three choices, and picking 微信 closes the
        // dialog and shows 分享失败.
        side.getFenxiangView().performClick();
        h.run(600);
        assertTrue(h.dialogs().get(0) instanceof VideoShareDialogFragment);
        assertTrue(h.texts().containsAll(Arrays.asList("微信", "朋友圈", "上热门")));
        h.click("微信");
        assertTrue(h.dialogs().isEmpty());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The author's head opens their profile, where following is done.
        side.getHeadIconLayout().performClick();
        assertTrue(h.runUntil(2000, () -> h.top() instanceof angel.hzy.app.mine.UserInfoActivity));
        // The profile is finished so the video item is on top again.
        h.top().finish();
        h.run(600);
        // A gift to another person goes to the permission check, which is empty in the given code: nothing shows.
        ((VideoPersonInfoLayout) item.findViewById(R.id.videoPersonInfoLayout)).getWuYaoyueLayout().performClick();
        h.run(600);
        assertTrue(h.dialogs().isEmpty());
        // The player is closed and the same post reopened with the signed-in user (me) as the
        // author, so the gift button now targets oneself and gets the 不能给自己送礼 toast.
        h.top().finish();
        h.run(600);
        View own = openVideo(h, postId, me, 0);
        ((VideoPersonInfoLayout) own.findViewById(R.id.videoPersonInfoLayout)).getWuYaoyueLayout().performClick();
        h.run(600);
        assertEquals("不能给自己送礼", ShadowToast.getTextOfLatestToast());
    }

    /** A photo sent in a chat opens as a still item with no player; a request with no items and no video id shows no data. */
    @Test
    public void photoItemHasNoPlayerAndEmptyRequestShowsNoData() {
        AppHost.signIn("13920000021", "小明");
        h.launch(MainActivity.class);
        h.run(1000);
        // The item has only a photo URL, no id and no video, and isLocalVod is true.
        DataInfoBean photo = new DataInfoBean();
        photo.setPhoto(System.getProperty("angel.server") + "upload/p.png");
        VideoPlayFragmentActivity.VodRequestParamsEvent event = new VideoPlayFragmentActivity.VodRequestParamsEvent();
        event.setListInfo(new ArrayList<>(Arrays.asList(photo)));
        event.setIsLocalVod(true);
        VideoPlayFragmentActivity.Companion.newInstance(h.top(), -1, event);
        assertTrue(h.runUntil(3000, () -> h.top() instanceof VideoPlayFragmentActivity));
        RecyclerView player = h.top().findViewById(R.id.recycler_view);
        assertTrue(h.runUntil(3000, () -> player.getChildCount() == 1));
        h.run(1000);
        // That row never gets a player object and shows its cover image instead.
        assertEquals(null, ((TXVideoBaseView) player.getChildAt(0).findViewById(R.id.vod_player)).getVodPlayer());
        assertEquals(View.VISIBLE, player.getChildAt(0).findViewById(R.id.iv_cover).getVisibility());
        h.top().finish();
        h.run(600);

        // The second player gets an event with nothing set: no items and no video id.
        VideoPlayFragmentActivity.Companion.newInstance(h.top(), -1, new VideoPlayFragmentActivity.VodRequestParamsEvent());
        assertTrue(h.runUntil(3000, () -> h.top() instanceof VideoPlayFragmentActivity));
        h.run(1000);
        // The first text on the screen must begin with 暂无数据.
        assertTrue(h.texts().toString(), h.texts().get(0).startsWith("暂无数据"));
    }
}
