/*
 * Robolectric tests for the detail screen of a recommended person. Each test first creates a
 * second user, signs a first phone in, and opens ShipinTuijianInfoActivity on the second user from
 * MainActivity through open(). It then drives the follow area and the call choice, and checks both
 * the screen and what the server reports. open() must run before isCare(), because it sets
 * otherId, the id that isCare() asks the server about. Each test uses its own pair of phone
 * numbers, and tearDown closes the screens that are left.
 */
package angel.hzy.app.tuijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.chatcall.ChatCallInfoActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;

/** Job 15: the recommended person's detail: profile, follow, and a call started from its price button. */
@RunWith(RobolectricTestRunner.class)
public class ShipinTuijianInfoTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Recording and camera permissions are granted before any activity is launched, so they
        // are already given when the first test reaches the call screen.
        AppHost.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Finishes the top activity and runs the host for 100 after each finish so the next one
        // comes to the top; the cap of ten ends the loop even if top() never becomes null.
        for (int i = 0; i < 10 && h.top() != null; i++) {
            h.top().finish();
            h.run(100);
        }
    }

    /** Signs in, lets the other person exist, and opens their detail from the main screen. */
    private String open(String phone, String otherPhone) {
        // The other user is created before anyone signs in, and their id is read with their own
        // token: the detail screen is opened by this id and isCare() needs the same id later.
        String other = AppHost.existingUser(otherPhone, "小红");
        otherId = DongtaiJobsTest.api(other).userInfoMine().toBlocking().first().getData().getUserId();
        // Signing in after the other user exists makes this phone the app's account, while other
        // keeps the second user's token for server checks made from their side.
        AppHost.signIn(phone, "小明");
        MainActivity main = h.launch(MainActivity.class);
        h.run(1000);
        // The detail is opened through the companion factory with main as the context, not by
        // tapping a row; the test then allows 3000 for it to reach the top and 1500 more for its
        // content.
        ShipinTuijianInfoActivity.Companion.newInstance(main, otherId);
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ShipinTuijianInfoActivity));
        h.run(1500);
        return other;
    }

    /**
     * Set only by open(); it is 0 before that, so isCare() gives a useful answer only after open()
     * has run.
     */
    private int otherId;

    private int isCare() {
        // Asks the server with the signed-in user's API; subjoinParameter.isCare is read as 1 for
        // following and 0 for not, so the follow state is checked on the server and not only on
        // screen.
        return BaseRequestUtil.INSTANCE.getHttpApi().userInfo(otherId, null).toBlocking().first().getData().getSubjoinParameter().getIsCare();
    }

    @Test
    public void detailShowsPersonFollowsAndStartsVideoCall() {
        String other = open("13930000001", "13930000002");
        // Passing the text list as the message makes a failed check print what the screen did
        // show.
        assertTrue(h.texts().toString(), h.texts().containsAll(Arrays.asList("小红", "关注", "声音好听~", "对方态度很好~", "20金币/分钟")));
        assertEquals(5, ((androidx.recyclerview.widget.RecyclerView) h.top().findViewById(R.id.recycler_view_content)).getAdapter().getItemCount());
        // One tap on the follow area must turn following on at the server, remove the 关注 label and
        // select the follow icon.
        h.click("#guanzhu_tip_layout");
        assertEquals(1, isCare());
        assertFalse(h.texts().contains("关注"));
        assertTrue(h.top().findViewById(R.id.guanzhu_tip_img).isSelected());
        // The confirm area opens the call choice, and the video line with its price starts a video
        // call.
        h.click("#confirm_text_layout");
        h.click("视频通话（20金币/分钟）");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
        // Asked as the other user, the ongoing call has type 2, so the request reached the server
        // as a video call and not only the call screen.
        assertEquals(2, DongtaiJobsTest.api(other).getTonghuaingInfo().toBlocking().first().getData().getType());
    }

    /** Following again unfollows; the dialog's voice choice asks for a voice call, which the server refuses when it is off. */
    @Test
    public void unfollowAndRefusedVoiceCall() {
        String other = open("13930000011", "13930000012");
        // Before any tap, the other user turns voice answering off with their own token, so the
        // later voice request meets the switched-off setting.
        BaseRequestBody.UpdateUserInfo off = new BaseRequestBody.UpdateUserInfo();
        off.isEnableVoice = "0";
        DongtaiJobsTest.api(other).updateTonghuaConfig(off).toBlocking().first();
        // Two taps with a pause between them follow and then unfollow, so the server ends at
        // isCare 0 and the 关注 label comes back.
        h.click("#guanzhu_tip_layout");
        h.run(1000);
        h.click("#guanzhu_tip_layout");
        assertEquals(0, isCare());
        assertTrue(h.texts().contains("关注"));
        h.click("#confirm_text_layout");
        h.click("语音通话（10金币/分钟）");
        h.run(1000);
        // The refusal shows as a toast with the server's message; the detail stays on top and the
        // other side has no ongoing call, so its data is null.
        assertEquals("对方已关闭语音接听", ShadowToast.getTextOfLatestToast());
        assertTrue(h.top() instanceof ShipinTuijianInfoActivity);
        assertEquals(null, DongtaiJobsTest.api(other).getTonghuaingInfo().toBlocking().first().getData());
    }
}
