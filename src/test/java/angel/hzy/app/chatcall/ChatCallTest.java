/*
 * Drives voice and video calls end to end. The signed-in account has MainActivity open, and the
 * other account exists only as a token whose requests go straight to the API. peer and
 * sendCallMessage play the other phone: they change the call's state on the server, send a chat
 * message carrying the call code, and then run the host so that the app reacts. The tests check
 * the top screen, shown texts, toasts, the call singletons, and the server's record of the call
 * and of the caller's gold balance. The floating call window is looked up among the window
 * manager's views.
 */
package angel.hzy.app.chatcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.custom.ChatActivityCustom;
import hzy.app.networklibrary.basbean.ChatInfoBean;
import hzy.app.networklibrary.basbean.ChatInfoExtBean;
import hzy.app.networklibrary.base.API;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;

/** Job 27: voice and video calls over the real-time-audio stand-in, the floating call window, beauty settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {
    /**
     * Closes screens and sockets that are left open at the end of each test.
     */
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();
    private String tokenB;
    private int idA, idB;

    @Before
    public void setUp() throws Exception {
        // The order matters. signIn needs the server, and launching MainActivity needs the stored
        // sign-in.
        AppHost.startServer();
        AppHost.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        idA = AppHost.signIn("13900000001", "小明");
        h.launch(MainActivity.class);
        // The other person signs up once the main screen stands (as on another phone).
        tokenB = AppHost.existingUser("13900000002", "小红");
        idB = api(tokenB).userInfoMine().toBlocking().first().getData().getUserId();
        // Lets the main screen finish its first requests.
        h.run(1000);
    }

    @After
    public void tearDown() {
        // Finishes at most ten screens from the top. Each run lets the host destroy the finished
        // screen before the next one is finished.
        for (int i = 0; i < 10 && h.top() != null; i++) {
            h.top().finish();
            h.run(100);
        }
    }

    static API api(String token) {
        return BaseRequestUtil.INSTANCE.getHttpInstanceApi(token, null);
    }

    /** The call the other person is in, as their phone asks for it. */
    private ChatInfoBean peerCall() {
        // The server's record of the call the other account is in right now.
        return api(tokenB).getTonghuaingInfo().toBlocking().first().getData();
    }

    /** The other person's phone answers the call (6), rejects it (5) or hangs up (7), as its call screen does. */
    private void peer(int code) {
        ChatInfoBean call = peerCall();
        BaseRequestBody.DeleteChatInfo body = new BaseRequestBody.DeleteChatInfo();
        body.communicateTelephoneId = String.valueOf(call.getCommunicateTelephoneId());
        // Answering sends status "1". Rejecting or hanging up sends "2", through a different
        // request for hang-up.
        body.status = code == 6 ? "1" : "2";
        if (code == 7) api(tokenB).jieshuTonghua(body).toBlocking().first();
        else api(tokenB).chuliTonghuaStatus(body).toBlocking().first();
        // The chat message goes to whoever started the call, so peer works for calls made from
        // either side.
        sendCallMessage(call.getInitiateUserId(), code, call.getCommunicateTelephoneId());
    }

    private void sendCallMessage(int to, int code, int callId) {
        ChatInfoExtBean ext = new ChatInfoExtBean();
        ext.setMsgType(code);
        ext.setCommunicateTelephoneId(callId);
        ext.setContent("[语音通话]");
        BaseRequestBody.DeleteChatInfo msg = new BaseRequestBody.DeleteChatInfo();
        msg.receiveUserId = String.valueOf(to);
        // The outer message type is fixed at "5", and the call code travels inside the JSON as the
        // message type of ext.
        msg.msgType = "5";
        msg.content = new com.google.gson.Gson().toJson(ext);
        api(tokenB).sendChatContent(msg).toBlocking().first();
        // Gives the app time to receive the message and change its call screen.
        h.run(1500);
    }

    /** From the chat with the other person, the call button. */
    private void callFromChat() {
        // Opens the chat from the top activity, which must be MainActivity at this point.
        ChatActivityCustom.Companion.newInstance((MainActivity) h.top(), "小红", String.valueOf(idB), 0, 0);
        h.run(1500);
        h.click("#shipin_select_img");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
        // The extra second lets the call screen register the call with the server before peerCall
        // reads it.
        h.run(1000);
    }

    private double gold(String token) {
        return api(token).userInfoMine().toBlocking().first().getData().getGoldBalance();
    }

    @Test
    public void voiceCallFromChatIsAnsweredTalkedAndHungUp() {
        String tokenA = hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app());
        double before = gold(tokenA);
        callFromChat();
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("小红", "正在呼叫...", "挂断")));
        ChatInfoBean call = peerCall();
        // The server reports a new voice call as status 0 and type 1. The incoming video test
        // sends type "2".
        assertEquals(0, call.getStatus());
        assertEquals(1, call.getType());

        peer(6);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("通话中", "静音", "扬声器", "挂断")));
        assertFalse(h.texts().contains("正在呼叫..."));
        h.click("静音");
        // Mute state lives in the ChatCallInstance singleton, not on the screen.
        assertTrue(ChatCallInstance.INSTANCE.isMuteLocalAudio());

        h.click("挂断");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatActivityCustom));
        ChatInfoBean done = api(tokenB).tonghuaInfo(call.getCommunicateTelephoneId()).toBlocking().first().getData();
        // A call that was answered and then hung up ends with status 2, while cancelling before an
        // answer gives 3.
        assertEquals(2, done.getStatus());
        // The caller is charged 10 gold for this short call.
        assertEquals(before - 10, gold(tokenA), 0.001);
    }

    /** At a price the balance covers for one minute only, the caller is warned once and the call ends itself after 30 s. */
    @Test
    public void lowBalanceCallEndsItselfAfterTheCountdown() {
        String tokenA = hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app());
        BaseRequestBody.UpdateUserInfo config = new BaseRequestBody.UpdateUserInfo();
        // Raises the other account's voice price to 60 per minute. The test then expects 40 gold
        // to remain after the call ends itself.
        config.voiceMinutesGold = "60";
        api(tokenB).updateTonghuaConfig(config).toBlocking().first();
        callFromChat();
        peer(6);
        assertTrue(h.runUntil(3000, () -> h.texts().contains("余额不足，将在")));
        // The 35-second limit covers the 30-second countdown plus the handling of the hang-up.
        assertTrue(h.runUntil(35000, () -> h.top() instanceof ChatActivityCustom));
        assertEquals("余额不足，自动挂断", ShadowToast.getTextOfLatestToast());
        assertEquals(40, gold(tokenA), 0.001);
    }

    @Test
    public void callsThatAreRefusedCancelledOrRejectedEnd() {
        // The server refuses: the reason shows, and the screen closes with the dialog.
        BaseRequestBody.UpdateUserInfo config = new BaseRequestBody.UpdateUserInfo();
        // "0" turns voice answering off, so the server refuses the call and the app shows the
        // server's reason.
        config.isEnableVoice = "0";
        api(tokenB).updateTonghuaConfig(config).toBlocking().first();
        callFromChat();
        assertTrue(h.texts().contains("对方已关闭语音接听"));
        h.click("我知道了");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatActivityCustom));

        // Hanging up before an answer cancels the call.
        config.isEnableVoice = "1";
        // The same config object, set back to "1", turns answering on again. The chat screen is
        // still on top, so its call button is clicked directly.
        api(tokenB).updateTonghuaConfig(config).toBlocking().first();
        h.click("#shipin_select_img");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
        h.run(1000);
        // The call id is read before hanging up, because peerCall has nothing to return
        // afterwards.
        int first = peerCall().getCommunicateTelephoneId();
        h.click("挂断");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatActivityCustom));
        assertEquals(3, api(tokenB).tonghuaInfo(first).toBlocking().first().getData().getStatus());

        // The other side rejects: the screen says so and closes.
        h.click("#shipin_select_img");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
        h.run(1000);
        peer(5);
        // The rejection message was already handled inside peer's run, so the toast is checked
        // before any waiting.
        assertEquals("拒绝通话", ShadowToast.getTextOfLatestToast());
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatActivityCustom));
    }

    @Test
    public void incomingVideoCallOpensTheCallScreenAndIsAnswered() {
        BaseRequestBody.DeleteChatInfo body = new BaseRequestBody.DeleteChatInfo();
        body.receiveUserId = String.valueOf(idA);
        // The other account starts a video call, type "2", and invites the signed-in account with
        // call code 3.
        body.type = "2";
        ChatInfoBean call = api(tokenB).faqitonghua(body).toBlocking().first().getData();
        sendCallMessage(call.getReceiveUserId(), 3, call.getCommunicateTelephoneId());
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
        h.run(1500);
        assertEquals(View.VISIBLE, h.top().findViewById(R.id.video_view).getVisibility());
        // The server shows status 1 after the call screen has handled the invitation, without any
        // click from the test.
        assertEquals(1, api(tokenB).tonghuaInfo(call.getCommunicateTelephoneId()).toBlocking().first().getData().getStatus());
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("通话中", "切换摄像头", "挂断")));
    }

    @Test
    public void aMinimisedCallFloatsReopensAndEndsWhenTheOtherSideHangsUp() {
        callFromChat();
        peer(6);
        // Minimising keeps the call going, puts the chat screen back on top and adds the floating
        // window.
        h.click("#shouqi_tip_text");
        assertTrue(h.top() instanceof ChatActivityCustom);
        assertNotNull(FloatChatCallUtil.INSTANCE.getCallPersonInfo());
        FloatCallViewLayout floatView = floatView();
        assertNotNull(floatView);
        // Runs the window's posted work so that its visibility and timer text are set before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals(View.VISIBLE, floatView.getFloatViewLayoutYuyin().getVisibility());
        // While minimised, the name text shows the call time in hh:mm:ss form.
        assertTrue(floatView.getNameTextView().getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // A tap on the window brings the call screen back, still connected.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up at the same point, 10 ms apart, make a tap rather than a drag.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallInfoActivity));
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("通话中", "静音", "挂断")));
        assertNull(floatView());

        // Minimised again, the other side hangs up: the window goes.
        h.click("#shouqi_tip_text");
        // Minimising again adds a new window, which then goes away when the other side hangs up.
        assertNotNull(floatView());
        peer(7);
        // Waits beyond peer's own run so that the hang-up is fully handled.
        h.run(2000);
        assertNull(FloatChatCallUtil.INSTANCE.getCallPersonInfo());
        assertNull(floatView());
    }

    private FloatCallViewLayout floatView() {
        // The floating window is a view added to the window manager, so it is found through the
        // Robolectric shadow and not in any activity's views.
        ShadowWindowManagerImpl wm = Shadow.extract(h.top().getWindowManager());
        for (View v : wm.getViews()) if (v instanceof FloatCallViewLayout) return (FloatCallViewLayout) v;
        return null;
    }

    @Test
    public void beautyLevelsAreKeptFromTheMinePage() {
        h.click("美颜设置");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallMeiyanActivity));
        SeekBar mopi = h.top().findViewById(R.id.mopi_seekbar);
        assertEquals(9, mopi.getMax());
        // Each right-arrow key press moves the seek bar up by one step, so three presses give a
        // progress of 3.
        for (int i = 0; i < 3; i++) mopi.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Leaving and reopening the settings screen shows whether the level was kept. The
        // untouched whitening bar must stay at 0.
        h.top().onBackPressed();
        assertTrue(h.runUntil(3000, () -> h.top() instanceof MainActivity));
        h.click("美颜设置");
        assertTrue(h.runUntil(3000, () -> h.top() instanceof ChatCallMeiyanActivity));
        assertEquals(3, ((SeekBar) h.top().findViewById(R.id.mopi_seekbar)).getProgress());
        assertEquals(0, ((SeekBar) h.top().findViewById(R.id.meibai_seekbar)).getProgress());
    }
}
