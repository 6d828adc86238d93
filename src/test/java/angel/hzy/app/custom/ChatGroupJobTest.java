/*
 * Robolectric tests of the family group chat: sending and receiving messages, opening a member's
 * red packet, listing members, refusing a missing family, and the owner leaving. setUp signs 小明
 * in, creates a family, has a second account apply to join, and approves that request. The
 * approval needs the request id, which is read from the server over plain HTTP. open launches the
 * main screen and then the group chat. tearDown finishes activities until none is left or ten have
 * closed.
 */
package angel.hzy.app.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.faxian.DongtaiJobsTest;
import hzy.app.networklibrary.basbean.ChatInfoBean;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.base.BaseRequestUtil;

/** Job 26: the family group chat and its members. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupJobTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();
    private final AppHost h = new AppHost();
    /**
     * Counts the tests run in this process so each test gets new phone numbers: run 1 gives
     * 13940000011 for 小明 and 13940000012 for 小红.
     */
    private static int run;
    private String other;
    private int family;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grant();
        run++;
        other = AppHost.existingUser("139400000" + run + "2", "小红");
        AppHost.signIn("139400000" + run + "1", "小明");
        BaseRequestBody.JiazuInfo create = new BaseRequestBody.JiazuInfo();
        create.familyName = "星光家族";
        // The reply's data is the new family's id.
        family = BaseRequestUtil.INSTANCE.getHttpApi().createJiazu(create).toBlocking().first().getData();
        BaseRequestBody.JiazuInfo join = new BaseRequestBody.JiazuInfo();
        join.familyId = String.valueOf(family);
        DongtaiJobsTest.api(other).jiaruJiazu(join).toBlocking().first();
        BaseRequestBody.JiazuInfo ok = new BaseRequestBody.JiazuInfo();
        ok.applyId = applyId();
        ok.status = "1";
        // Approves the pending request with status "1", so 小红 is a member before any test runs.
        BaseRequestUtil.INSTANCE.getHttpApi().shenheJiarujiazu(ok).toBlocking().first();
    }

    /** The id of the join request waiting for me, as the server lists it (the app has no screen that reads it). */
    private static String applyId() throws java.io.IOException {
        // A GET of the first page of join requests, sent with the signed-in owner's token in the
        // angel_token header.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(hzy.app.networklibrary.base.HttpClient.INSTANCE.getBaseUrl()
                + "app/api/family/getFamilyJoinApplyList/v1_0_0?page=1").openConnection();
        c.setRequestProperty("angel_token", hzy.app.networklibrary.util.SpUtil.getToken(AppHost.app()));
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Takes the first applyId in the JSON; only 小红's request is waiting, so it is hers. A
        // failed match fails with the whole body as message.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"applyId\":(\\d+)").matcher(body);
        assertTrue(body, m.find());
        return m.group(1);
    }

    private ChatGroupActivityCustom open(String id) {
        h.launch(MainActivity.class);
        h.run(1000);
        ChatGroupActivityCustom.Companion.newInstance((MainActivity) h.top(), "星光家族", id, 0);
        h.run(1500);
        // Answers null when the app refused to keep the chat open, as for family "0".
        return h.top() instanceof ChatGroupActivityCustom ? (ChatGroupActivityCustom) h.top() : null;
    }

    @org.junit.After
    public void tearDown() {
        // Finishes the top activity up to ten times, running 100 ms after each so the next one
        // comes to the top.
        for (int i = 0; i < 10 && h.top() != null; i++) {
            h.top().finish();
            h.run(100);
        }
    }

    @Test
    public void groupChatSendsReceivesAndListsMembers() {
        open(String.valueOf(family));
        assertTrue(h.texts().contains("星光家族"));
        h.type("chat_edit", "大家好");
        h.click("发送");
        h.run(500);
        assertTrue(h.texts().containsAll(Arrays.asList("小明", "大家好")));
        // Read as the other member, the server's first history record is the message just sent.
        assertEquals("大家好", records(other).get(0).getContent());

        // A member writes: the family message comes over the WebSocket.
        BaseRequestBody.DeleteChatInfo m = new BaseRequestBody.DeleteChatInfo();
        m.familyId = String.valueOf(family);
        m.msgType = "1";
        m.content = "欢迎欢迎";
        DongtaiJobsTest.api(other).sendChatContent(m).toBlocking().first();
        assertTrue(h.runUntil(2000, () -> h.texts().containsAll(Arrays.asList("小红", "欢迎欢迎"))));

        // A member's red packet: opening it puts its amount into my balance on the server and shows it.
        BaseRequestBody.ChatRoomInfo p = new BaseRequestBody.ChatRoomInfo();
        // The packet is addressed by the family id in toUserId, for 12 gold.
        p.toUserId = String.valueOf(family);
        p.num = "12";
        hzy.app.networklibrary.basbean.ChatInfoExtBean ext = new hzy.app.networklibrary.basbean.ChatInfoExtBean();
        // The packet's data is wrapped in an ext bean of type 8 and sent as JSON in a message of
        // type "5", the form the chat shows as a red packet.
        ext.setRedPacketInfo(DongtaiJobsTest.api(other).sendHongbaoChatMsg(p).toBlocking().first().getData());
        ext.setMsgType(8);
        m.msgType = "5";
        m.content = new com.google.gson.Gson().toJson(ext);
        DongtaiJobsTest.api(other).sendChatContent(m).toBlocking().first();
        // Balance taken before opening, so the check below is relative.
        double balance = BaseRequestUtil.INSTANCE.getHttpApi().userInfoMine().toBlocking().first().getData().getGoldBalance();
        h.run(1500);
        h.click("#hongbao_bg_tip_left_layout");
        h.click("#confirm_text");
        assertTrue(h.texts().containsAll(Arrays.asList("12", "来自 小红 的金币红包")));
        // Opening adds exactly the packet's 12 gold, within 0.001.
        assertEquals(balance + 12, BaseRequestUtil.INSTANCE.getHttpApi().userInfoMine().toBlocking().first().getData().getGoldBalance(), 0.001);

        h.click("#more_img");
        assertTrue(h.top() instanceof ChatGroupSettingActivityCustom);
        h.run(500);
        assertTrue(h.texts().containsAll(Arrays.asList("家族成员", "小明", "小红", "退出家族")));
    }

    @Test
    public void noFamilyIsRefusedAndTheOwnerLeavingDissolvesItAndClosesTheChat() {
        assertNull(open("0"));
        // The chat does not open for family "0"; the toast explains why.
        assertEquals("家族不存在", ShadowToast.getTextOfLatestToast());

        ChatGroupActivityCustom group = open(String.valueOf(family));
        h.click("#more_img");
        h.click("退出家族");
        h.click("确定");
        assertTrue(h.runUntil(2000, () -> h.top() instanceof MainActivity));
        assertTrue(group.isDestroyed());
        // Once the owner has left, the server reports no family created by this account (0).
        assertEquals(0, BaseRequestUtil.INSTANCE.getHttpApi().getFamilyIdCreate().toBlocking().first().getData().intValue());
    }

    private List<ChatInfoBean> records(String token) {
        // The first page, of up to ten records, of the family's chat history as seen by the given
        // token's account.
        return DongtaiJobsTest.api(token).chatJiluListByFamilyId(String.valueOf(family), 1, 10).toBlocking().first().getData();
    }
}
