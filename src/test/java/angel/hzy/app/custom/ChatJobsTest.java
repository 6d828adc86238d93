/*
 * Robolectric tests that drive the private chat screen against a running test server, with two
 * accounts per test: the signed-in user and a second user whose own API client plays the far side.
 * setUp starts the server, grants camera and microphone, creates both accounts, opens the main
 * screen and then ChatActivityCustom for the second user, and keeps that screen in c. The helpers
 * read the screen's message list by reflection (all, shown, last, rowView, row). They also inject
 * messages from the second user through the API (receive) and read the conversation as that user's
 * phone loads it (theirs). Each test steps the UI through AppHost, then checks both what the
 * screen shows and what the server stored. tearDown finishes up to ten activities so the next test
 * starts from an empty stack.
 */
package angel.hzy.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import angel.hzy.app.common.ViewPagerListActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;
import angel.hzy.app.mine.JubaoActivity;
import hzy.app.networklibrary.basbean.ChatInfoBean;
import hzy.app.networklibrary.basbean.ChatInfoExtBean;
import hzy.app.networklibrary.base.API;
import hzy.app.networklibrary.base.BaseRequestBody;
import hyz.app.gaodemaplibrary.SearchAddressActivity;

/** Jobs 22-25: the private chat (text and emoji, media, gifts and red packets, settings and message actions). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    /**
     * Static because JUnit builds a new instance for every test, so an instance field would
     * restart at zero; setUp raises it once per test to give each test new phone numbers, e.g. run
     * 1 gives "13930000012" for the other user and "13930000011" for me.
     */
    private static int run;
    private final AppHost h = new AppHost();
    /**
     * Token of the other user; api(other) acts as that user.
     */
    private String other;
    /**
     * User id of the other user, read from that user's own profile and used as the chat partner's
     * id on the screen.
     */
    private int otherId;
    /**
     * User id of the signed-in user, and the receiver of every message sent by receive.
     */
    private int me;
    private ChatActivityCustom c;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any account is created or the screen loads anything.
        AppHost.startServer();
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Raised before the numbers below are built, so the first test uses run 1.
        run++;
        // The other account is created before signIn, so the session the app keeps afterwards
        // (read by token()) belongs to me.
        other = AppHost.existingUser("139300000" + run + "2", "小红");
        otherId = api(other).userInfoMine().toBlocking().first().getData().getUserId();
        me = AppHost.signIn("139300000" + run + "1", "小明");
        h.launch(MainActivity.class);
        h.run(1000);
        // Opens the chat with the other user's name and id as the screen expects them; the two
        // zeros are passed as they stand.
        ChatActivityCustom.Companion.newInstance((MainActivity) h.top(), "小红", String.valueOf(otherId), 0, 0);
        h.run(1500);
        // After 1.5 s the chat screen is the top activity, and every helper reads from it.
        c = (ChatActivityCustom) h.top();
    }

    @org.junit.After
    public void tearDown() {
        // Bounded at ten finishes so a stack that keeps yielding a top activity cannot loop
        // forever; each finish gets 100 ms so the next activity comes to the top.
        for (int i = 0; i < 10 && h.top() != null; i++) {
            h.top().finish();
            h.run(100);
        }
    }

    private static API api(String token) {
        return DongtaiJobsTest.api(token);
    }

    private List<ChatInfoBean> all() {
        // Reads the screen's private mList, which backs its adapter and still holds the card of
        // the other person that heads the chat.
        return ReflectionHelpers.getField(c, "mList");
    }

    /** The messages the chat shows (without the card of the other person that heads it). */
    private List<ChatInfoBean> shown() {
        List<ChatInfoBean> out = new ArrayList<>();
        // Only entries with a positive sender id are messages; the heading card has none, so it is
        // dropped here.
        for (ChatInfoBean b : all()) if (b.getSendUserId() > 0) out.add(b);
        return out;
    }

    private ChatInfoBean last() {
        // Throws when nothing is shown (index -1), so it is only called after a message exists.
        return shown().get(shown().size() - 1);
    }

    /** The row of the n-th message shown, scrolled into view. */
    private View rowView(int n) {
        RecyclerView list = c.findViewById(R.id.recycler_view);
        // Maps a shown message to its adapter position: its index in mList plus however many more
        // items the adapter has than mList; e.g. with 4 adapter items and 3 list entries, the
        // entry at index 1 sits at position 2.
        int position = all().indexOf(shown().get(n)) + list.getAdapter().getItemCount() - all().size();
        // The row must be scrolled in and laid out, because the layout manager returns null for a
        // position it has not bound.
        list.scrollToPosition(position);
        h.run(100);
        return DongtaiJobsTest.row(list, position);
    }

    private List<String> row(int n) {
        return DongtaiJobsTest.texts(rowView(n));
    }

    /** The conversation as the other person's phone loads it, newest first (which also marks it read). */
    private List<ChatInfoBean> theirs() {
        // Page 1 with 10 items, so get(0) is always the latest message, and the loader here is the
        // other user.
        return api(other).chatJiluList(String.valueOf(me), 1, 10).toBlocking().first().getData();
    }

    private void receive(String token, int msgType, String content) {
        BaseRequestBody.DeleteChatInfo m = new BaseRequestBody.DeleteChatInfo();
        m.receiveUserId = String.valueOf(me);
        m.msgType = String.valueOf(msgType);
        m.content = content;
        // Blocks until the server accepts the message; the 1.5 s run that follows lets the
        // WebSocket delivery reach the open screen.
        api(token).sendChatContent(m).toBlocking().first();
        h.run(1500);
    }

    private void send(String text) {
        // Types into the view with id chat_edit, then taps the button whose text is 发送.
        h.type("chat_edit", text);
        h.click("发送");
        h.run(500);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void textAndEmojiAreSentAndRepliesArriveOverTheWebSocket() {
        // The heading card shows the other person's name.
        assertTrue(h.texts().contains("小红"));
        h.type("chat_edit", "你好");
        ((EditText) c.findViewById(R.id.chat_edit)).setSelection(2);
        h.click("#jianpan_emoji_img");
        h.click("😀");
        assertEquals("你好😀", ((EditText) c.findViewById(R.id.chat_edit)).getText().toString());
        h.click("发送");
        // A successful send empties the input field.
        assertEquals("", ((EditText) c.findViewById(R.id.chat_edit)).getText().toString());
        // My message shows with the unread tag until the other side loads it.
        assertTrue(row(0).containsAll(java.util.Arrays.asList("你好😀", "未读")));
        assertEquals("你好😀", theirs().get(0).getContent());

        // The other side answers: the message comes over the WebSocket, shows, and is marked read on the server;
        // their reading my message turns it 已读.
        receive(other, 1, "收到啦");
        assertEquals(2, shown().size());
        assertEquals("收到啦", last().getContent());
        assertEquals(otherId, last().getSendUserId());
        assertTrue(row(1).contains("收到啦"));
        // The reply is newest on their side, so get(0) is it; it reads 1 because it arrived on the
        // open screen.
        assertEquals(1, theirs().get(0).getIsRead());
        // The theirs() call above marks my message read on the server; the screen learns of it
        // later, so this polls for up to ten seconds.
        assertTrue(h.runUntil(10000, () -> shown().get(0).getIsRead() == 1));
        assertTrue(row(0).contains("已读"));
    }

    @Test
    public void sendingRulesEmptyForbiddenWordsAndOtherConversations() throws Exception {
        // The main screen took the customer-service id from the server (the chat screen tells that chat by it).
        assertEquals(api(other).getKefuPersonId().toBlocking().first().getData(), hzy.app.chatlibrary.chat.ChatRecyclerDataCustom.Companion.getFROM_KEFU_ID());
        // The button is tapped with the field still empty, which only raises a toast.
        h.click("发私信");
        assertEquals("请输入要发送的内容", toast());
        send("来赌博吧");
        assertEquals("含违禁内容请重新输入", toast());
        // Neither the empty try nor the forbidden word added a message here or on the server.
        assertTrue(shown().isEmpty());
        assertTrue(theirs().isEmpty());

        // A message from a third person goes to that conversation, not into this one.
        String third = AppHost.existingUser("139300000" + run + "3", "小兰");
        receive(third, 1, "我是小兰");
        // Its message arrives over the same connection but belongs to another conversation, so
        // this chat stays empty.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void voicePhotoAndLocationAreUploadedAndSent() throws Exception {
        // A photo from the system picker (the picker stand-in) is uploaded, then sent as its URL.
        File png = new File(AppHost.app().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        c.findViewById(R.id.tupian_select_img).performClick();
        // The tap starts the system picker for a result; its intent is taken here, so a result can
        // be handed back to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Also takes that start off the application's record of started activities.
        shadowOf(AppHost.app()).getNextStartedActivity();
        // Returns the PNG's file Uri as the chosen photo, which starts the upload and then the
        // send.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(h.runUntil(3000, () -> !theirs().isEmpty()));
        ChatInfoBean photo = theirs().get(0);
        // The photo message is stored as type 2.
        assertEquals(2, photo.getMsgType());
        // The content is the uploaded file's URL, an http path under /upload/android/image/ ending
        // in .png.
        assertTrue(photo.getContent(), photo.getContent().matches("http://.*/upload/android/image/\\w+\\.png"));

        // Voice: hold the button for two seconds (the microphone stand-in writes the file), release.
        h.click("#yuyin_img");
        View voice = c.findViewById(R.id.voice_text);
        // Pressing starts a recording; the file it records to is read from the button's private
        // audioFile field.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        try (FileOutputStream out = new FileOutputStream((File) ReflectionHelpers.getField(voice, "audioFile"))) {
            // 300 bytes are written so the file exists with content when the upload reads it.
            out.write(new byte[300]);
        }
        // Held for a little over two seconds, which yields "seconds":2 in the message.
        h.run(2100);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Now two messages on their side, the voice message newest.
        assertTrue(h.runUntil(3000, () -> theirs().size() == 2));
        ChatInfoBean sound = theirs().get(0);
        assertEquals(4, sound.getMsgType());
        // A type-4 message whose content is JSON holding the length and the URL of the uploaded
        // .m4a file.
        assertTrue(sound.getContent(), sound.getContent().matches(".*\"seconds\":2.*\"content\":\"http.*/upload/.*\\.m4a\".*"));
        // The second shown row shows the length as 2″.
        assertTrue(row(1).contains("2″"));

        // Location: the more panel's 位置, a place typed and tapped in the address search.
        h.click("#yuyin_img");
        h.click("#add_img");
        h.click("位置");
        // 位置 opens the address search screen.
        assertTrue(h.top() instanceof SearchAddressActivity);
        h.type("gaode_search_edit", "西湖");
        android.widget.ListView places = h.top().findViewById(R.id.gaode_address_list);
        // Picks the first search result, which sends the place and returns to the chat.
        places.performItemClick(places.getChildAt(0), 0, 0);
        assertTrue(h.runUntil(3000, () -> h.top() == c && theirs().size() == 3));
        ChatInfoBean place = theirs().get(0);
        assertEquals(5, place.getMsgType());
        // Locations are type 5; the content carries the place name and the 位置消息 tag.
        assertTrue(place.getContent(), place.getContent().contains("\"addressName\":\"西湖\"") && place.getContent().contains("[位置消息]"));
        assertTrue(row(2).contains("西湖"));
    }

    @Test
    public void giftAndRedPacketAreSent() {
        h.click("#liwu_select_img");
        // The gift panel preselects 玫瑰 at 1 coin; the balance shows the 100 coins the new account
        // has.
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("玫瑰", "1金币", "余额：100金币", "合计：1金币")));
        h.click("赠送");
        // After 赠送 the gift panel is closed.
        assertTrue(h.dialogs().isEmpty());
        assertTrue(row(0).contains("玫瑰x1"));
        assertTrue(theirs().get(0).getContent().contains("\"name\":\"玫瑰\""));
        // 100 − 1 = 99 coins on the server; the delta allows for a double balance.
        assertEquals(99, api(token()).userInfoMine().toBlocking().first().getData().getGoldBalance(), 0.001);

        h.click("#jinbi_select_img");
        assertTrue(h.top() instanceof FahongbaoActivity);
        // A red packet of 5 coins with no words typed.
        h.type("num_edit", "5");
        h.click("#fasong_text");
        // Waits until the red packet screen has closed and the chat shows the gift and the packet.
        assertTrue(h.runUntil(3000, () -> h.top() == c && shown().size() == 2));
        // With no words typed, the packet shows the default 恭喜发财，大吉大利.
        assertTrue(row(1).contains("恭喜发财，大吉大利"));
        ChatInfoBean packet = theirs().get(0);
        assertEquals(5, packet.getMsgType());
        // A red packet shares outer type 5 with locations; its JSON tells it apart by the inner
        // "msgType":8 and carries "money":5.0.
        assertTrue(packet.getContent(), packet.getContent().contains("\"money\":5.0") && packet.getContent().contains("\"msgType\":8"));
        // 99 − 5 = 94.
        assertEquals(94, api(token()).userInfoMine().toBlocking().first().getData().getGoldBalance(), 0.001);
    }

    private static String token() {
        // The token the app saved at signIn, i.e. mine.
        return hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app());
    }

    @Test
    public void giftAndRedPacketRules() {
        // A gift dearer than the balance asks to recharge; 去充值 opens the wallet.
        h.click("#liwu_select_img");
        // 城堡 costs 520 coins, more than the balance of 100.
        h.click("城堡");
        assertTrue(h.texts().contains("合计：520金币"));
        h.click("赠送");
        assertTrue(h.texts().contains("金币不足，是否前往充值？"));
        h.click("去充值");
        assertTrue(h.top() instanceof ViewPagerListActivity);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("钱包", "金币余额", "100")));
        // The wallet is closed and any gift dialog still open is dismissed, so later taps reach
        // the chat screen.
        h.top().finish();
        h.run(300);
        for (androidx.fragment.app.DialogFragment d : h.dialogs()) d.dismiss();
        // A gift the balance cannot pay sends nothing.
        assertTrue(theirs().isEmpty());

        // A red packet needs an amount.
        h.click("#jinbi_select_img");
        h.click("#fasong_text");
        // Sending with no amount only shows a toast and keeps the red packet screen open, so it is
        // closed by hand.
        assertEquals("请输入红包金币数", toast());
        h.top().finish();
        h.run(300);

        // A red packet received shows with its words; a tap opens it: its amount goes into my balance on the
        // server, the dialog shows it and its sender, and the message shows it taken, here and on the server.
        BaseRequestBody.ChatRoomInfo p = new BaseRequestBody.ChatRoomInfo();
        p.toUserId = String.valueOf(me);
        p.num = "8";
        p.content = "给你的";
        ChatInfoExtBean ext = new ChatInfoExtBean();
        // The packet is created on the server by the other user (8 coins, words 给你的), then wrapped
        // as a type-8 ext, the shape the screen itself sends.
        ext.setRedPacketInfo(api(other).sendHongbaoChatMsg(p).toBlocking().first().getData());
        ext.setMsgType(8);
        ext.setContent("[红包消息]");
        // Serialized with Gson and sent as a type-5 message, like the red packet above.
        receive(other, 5, new com.google.gson.Gson().toJson(ext));
        assertTrue(row(0).contains("给你的"));
        // Received messages sit on the left, so the packet's left bubble is tapped.
        rowView(0).findViewById(R.id.hongbao_bg_tip_left_layout).performClick();
        h.run(600);
        assertTrue(h.dialogs().get(0) instanceof HongbaoTipDialogFragment);
        // Confirming in the first dialog opens the packet, and the second dialog shows the result.
        h.click("#confirm_text");
        assertTrue(h.dialogs().get(0) instanceof HongbaoTipDialogFragment2);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("已领取", "已存入钱包余额", "8", "来自 小红 的金币红包")));
        // 100 + 8 = 108 coins.
        assertEquals(108, api(token()).userInfoMine().toBlocking().first().getData().getGoldBalance(), 0.001);
        // The server marks the packet message taken with "status":1.
        assertTrue(h.runUntil(3000, () -> theirs().get(0).getContent().contains("\"status\":1")));
        assertTrue(row(0).contains("已领取"));
    }

    @Test
    public void settingsBlacklistReportAndMessageRecallAndDelete() {
        // Shown order is 第一条, 第二条, 回复 at indices 0, 1 and 2.
        send("第一条");
        send("第二条");
        receive(other, 1, "回复");
        // Long press on my message: 撤回 recalls it on the server; 删除 takes it away here and for me.
        longPress(0, "撤回");
        // Newest first on their side: get(0) is 回复 and get(2) is 第一条, the recalled one.
        assertEquals(1, theirs().get(2).getIsRevocation());
        longPress(1, "删除");
        // 第二条 is gone; 第一条 (recalled) and 回复 remain.
        assertTrue(h.runUntil(2000, () -> shown().size() == 2));
        assertEquals("回复", shown().get(1).getContent());
        // On my side of the server two remain, so the delete only touched my copy.
        assertEquals(2, DongtaiJobsTest.api(token()).chatJiluList(String.valueOf(otherId), 1, 10).toBlocking().first().getData().size());
        // The other side recalls theirs: it shows as recalled here.
        BaseRequestBody.DeleteChatInfo back = new BaseRequestBody.DeleteChatInfo();
        // The other user's newest message, 回复, recalled by that user.
        back.id = String.valueOf(theirs().get(0).getId());
        api(other).setChehuiMsg(back).toBlocking().first();
        // The app marks it after half a second of real time, on another thread.
        assertTrue(h.runUntil(10000, () -> row(1).contains("消息已撤回")));

        // Settings: blacklist (the server then refuses messages), report.
        h.click("#more_img");
        assertTrue(h.top() instanceof ChatSettingActivityCustom);
        assertTrue(h.texts().containsAll(java.util.Arrays.asList("小红", "加入黑名单", "举报")));
        h.click("加入黑名单");
        h.click("确定");
        // The blacklist switch shows selected once confirmed.
        assertTrue(h.top().findViewById(R.id.lahei_tip_img).isSelected());
        h.click("举报");
        assertTrue(h.top() instanceof JubaoActivity);
        // Closes the report screen, then the settings screen, to return to the chat.
        h.top().finish();
        h.run(300);
        h.top().finish();
        h.run(300);
        send("还在吗");
        assertEquals("当前拉黑状态无法发送消息", toast());
        // The refused message stays on the screen marked failed and never reaches the server.
        assertEquals(ChatInfoBean.MESSAGE_STATSU_FAIL, last().getMessageStatus());
        assertFalse(theirs().stream().anyMatch(b -> "还在吗".equals(b.getContent())));

        // 清空聊天记录 empties the conversation on the server and here; 删除会话 closes the chat.
        h.click("#more_img");
        h.click("清空聊天记录");
        h.click("确定");
        // Emptied on my side of the server as well as on the screen.
        assertTrue(DongtaiJobsTest.api(token()).chatJiluList(String.valueOf(otherId), 1, 10).toBlocking().first().getData().isEmpty());
        assertTrue(shown().isEmpty());
        h.click("删除会话");
        // Deleting the conversation closes the chat and leaves the main screen on top.
        assertTrue(h.runUntil(2000, () -> h.top() instanceof MainActivity));
    }

    private void longPress(int n, String action) {
        rowView(n).findViewById(R.id.content_text_chat_right).performLongClick();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches menu items by their label and clicks each item whose label equals the
            // action.
            if (action.equals(items.getAdapter().getItem(i))) shadowOf(menu).clickOnItem(i);
        }
        // Gives the server call behind the action time to finish.
        h.run(1000);
    }
}
