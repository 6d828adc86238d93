/*
 * Drives the app's quick-match flows under Robolectric through AppHost. Each test signs in its own
 * pair of phones, opens MainActivity, taps a match entry and checks which activity or dialog ends
 * up on top. The signed-in phone is driven only through its UI. The second phone acts only through
 * direct API calls made with DongtaiJobsTest.api(other): it joins the match queue or places a call
 * and sends the call message. Users made on the server persist, so every test passes a different
 * number to people and gets phone numbers no other test uses.
 */
package angel.hzy.app.faxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.chatcall.ChatCallInfoActivity;
import angel.hzy.app.chatcall.PipeiTixingDialogFragment;
import angel.hzy.app.custom.ChatActivityCustom;
import angel.hzy.app.main.MainJobsTest;
import hzy.app.networklibrary.basbean.ChatInfoBean;
import hzy.app.networklibrary.basbean.ChatInfoExtBean;
import hzy.app.networklibrary.base.BaseRequestBody;

/** Job 12: voice and online quick match from the main screen, and a call that comes in while matching. */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchJobTest {
    /**
     * JUnit applies a rule only when it is held in a public field, which is why this one is public
     * and final.
     */
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * JUnit creates a new test instance for each test method, so each test gets a fresh AppHost.
     */
    private final AppHost h = new AppHost();
    /**
     * other holds what existingUser returned for the second phone, and DongtaiJobsTest.api(other)
     * acts as that phone; me is the id signIn returned, and callIn sends it as the receiver.
     */
    private String other;
    private int me;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** This test's own two phones: the stand-in server's state lasts through the class. */
    private void people(int test) {
        // The test number goes into the phone: people(1) makes the other phone 13931000002 and
        // this phone 13931000001.
        other = AppHost.existingUser("1393" + test + "000002", "小红");
        // signIn comes after existingUser, so the session the app uses afterwards belongs to this
        // phone.
        me = AppHost.signIn("1393" + test + "000001", "小明");
    }

    @After
    public void tearDown() {
        // Finishes up to ten activities from the top down and runs 100 ms after each so the finish
        // takes effect; the cap ends the loop even if top() never becomes null.
        for (int i = 0; i < 10 && h.top() != null; i++) {
            h.top().finish();
            h.run(100);
        }
    }

    private void main() {
        h.launch(MainActivity.class);
        // The 1500 ms let the main screen's start-up requests answer before any tap.
        h.run(1500);
    }

    /** The other phone waits in the match queue. */
    private void otherWaits(String voice) {
        BaseRequestBody.JubaoBody body = new BaseRequestBody.JubaoBody();
        body.isVoice = voice;
        // Blocking on the answer makes sure the other phone is already in the queue before this
        // phone starts matching.
        DongtaiJobsTest.api(other).pipeiYonghu(body).toBlocking().first();
    }

    /** The other phone calls this one, as its chat screen does: the call, then the call message. */
    private int callIn() {
        BaseRequestBody.DeleteChatInfo call = new BaseRequestBody.DeleteChatInfo();
        call.receiveUserId = String.valueOf(me);
        // The returned ChatInfoBean carries the call's id, which the call message below repeats.
        call.type = "1";
        ChatInfoBean made = DongtaiJobsTest.api(other).faqitonghua(call).toBlocking().first().getData();
        ChatInfoExtBean ext = new ChatInfoExtBean();
        ext.setMsgType(2);
        ext.setCommunicateTelephoneId(made.getCommunicateTelephoneId());
        ext.setContent("[语音通话]");
        BaseRequestBody.DeleteChatInfo msg = new BaseRequestBody.DeleteChatInfo();
        msg.receiveUserId = String.valueOf(me);
        msg.msgType = "5";
        // The extension is serialized with Gson into the message content; it says msgType 2 and
        // carries the same call id, while the message itself goes out as msgType "5".
        msg.content = new com.google.gson.Gson().toJson(ext);
        DongtaiJobsTest.api(other).sendChatContent(msg).toBlocking().first();
        return made.getCommunicateTelephoneId();
    }

    @Test
    public void onlineMatchFindsSomeoneToGreet() {
        people(1);
        // The other phone must be waiting before matching starts, otherwise no match would be
        // found.
        otherWaits("0");
        main();
        h.click("在线匹配");
        assertTrue(h.top() instanceof YuyinShipSupeiActivity);
        assertTrue(h.texts().containsAll(Arrays.asList("在线匹配", "正在寻找想一起聊天的朋友")));
        assertTrue(h.runUntil(3000, () -> h.texts().contains("打招呼")));
        h.click("打招呼");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatActivityCustom));
        // The third test needs three matches to reach "剩余0次", so the day allows three; this one
        // greeted match leaves 2.
        assertEquals(2, hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi().getShouyeConfig().toBlocking().first().getData().getChatMatchingResidueCount());
    }

    @Test
    public void voiceMatchShowsRulesAndACallComingInWhileMatchingIsAnswered() {
        people(2);
        main();
        h.click("语音匹配");
        assertTrue(h.texts().toString(), h.texts().contains("语音匹配使用规范"));
        h.click("我知道了");
        assertTrue(h.runUntil(2000, () -> h.top() instanceof YuyinShipSupeiActivity));
        assertTrue(h.texts().containsAll(Arrays.asList("语音匹配", "正在寻找与你同频的朋友")));
        // Waits 2.5 s so that matching is already under way when the call arrives.
        h.run(2500);

        callIn();
        // The emptiness check comes first, so get(0) never runs on an empty list.
        assertTrue(h.runUntil(3000, () -> !h.dialogs().isEmpty() && h.dialogs().get(0) instanceof PipeiTixingDialogFragment));
        assertTrue(h.texts().containsAll(Arrays.asList("小红", "邀请你通话", "接听")));
        h.click("接听");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
    }

    @Test
    public void matchingStopsWhenTodaysMatchesAreUsedUp() {
        people(3);
        BaseRequestBody.JubaoBody body = new BaseRequestBody.JubaoBody();
        body.isVoice = "0";
        // Each round puts the other phone in the queue and then has this phone match through its
        // own session, so three rounds use up all of today's matches before the main screen opens.
        for (int i = 0; i < 3; i++) {
            otherWaits("0");
            hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi().pipeiYonghu(body).toBlocking().first();
        }
        main();
        assertTrue(h.texts().contains("剩余0次"));
        h.click("在线匹配");
        assertTrue(h.runUntil(3000, () -> h.texts().contains("今日匹配次数已用完")));
        h.click("我知道了");
        assertTrue(h.runUntil(2000, () -> h.top() instanceof MainActivity));
    }
}
