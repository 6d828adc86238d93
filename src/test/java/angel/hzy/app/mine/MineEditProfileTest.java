/*
 * Drives the 编辑资料 screen. openEditor() starts the test setup through MineSteps and signs in. It
 * can also store an avatar address through the API. Then it opens the editor from 我的 and waits
 * until the nickname row shows the signed-in name. The tests change rows through pickers and typed
 * text, save, then read the profile back from the server to check what was stored and how the
 * shown choices map to server values. row() reads rows by view id from whichever activity is on
 * top.
 */
package angel.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import hyz.app.gaodemaplibrary.OptionData;
import hzy.app.networklibrary.basbean.PersonInfoBean;
import hzy.app.networklibrary.base.BaseRequestBody;
import hzy.app.networklibrary.view.LayoutTextWithContent;

/** Job 35: edit my profile (avatar upload, nickname, birthday and city pickers). */
@RunWith(RobolectricTestRunner.class)
public class MineEditProfileTest {
    @org.junit.Rule
    public final angel.hzy.app.AppHost.Closing closing = new angel.hzy.app.AppHost.Closing();

    /**
     * Looks the id up in the current top activity, so call it only while UpdateUserInfoActivity is
     * on top.
     */
    private static LayoutTextWithContent row(AppHost h, int id) {
        return h.top().findViewById(id);
    }

    /** Signs in (with the given avatar address when not null) and opens 编辑资料 from 我的. */
    private static AppHost openEditor(String phone, String headIcon) throws Exception {
        MineSteps.start();
        // Keeps the value signIn returns in MineSteps.me, static state on MineSteps shared across
        // helpers.
        MineSteps.me = AppHost.signIn(phone, "小林");
        if (headIcon != null) {
            BaseRequestBody.UpdateUserInfo info = new BaseRequestBody.UpdateUserInfo();
            info.headPortrait = headIcon;
            MineSteps.api().updateUserInfo(info).toBlocking().first();
        }
        AppHost h = MineSteps.open("小林");
        h.click("#user_info_layout");
        // Waiting on the nickname content, not just the activity type, makes sure the server
        // profile has filled the rows before they are edited.
        MineSteps.until(h, 3000, () -> h.top() instanceof UpdateUserInfoActivity && row(h, R.id.xingming).getContentTextStr().equals("小林"));
        return h;
    }

    @Test
    public void editAvatarNicknameBirthdayAndCity() throws Exception {
        AppHost h = openEditor("13900003501", null);
        assertEquals("1995-05-05", row(h, R.id.shengri).getContentTextStr());
        row(h, R.id.xingming).getContentEdit().setText("林小林");
        h.click("生日");
        // Picks year 2000, month 3 and day 15; the row then reads 2000-03-15, and the sign row
        // switches to 双鱼座, the sign for mid-March.
        MineSteps.pick(h, 2000, 3, 15);
        assertEquals("2000-03-15", row(h, R.id.shengri).getContentTextStr());
        assertEquals("双鱼座", row(h, R.id.xingzuo).getContentTextStr());
        h.click("所在地");
        // The indices are found by scanning the picker library's option lists: p is the province
        // whose name starts with 浙江, c the city in that province's sublist starting with 杭州; if a
        // name is absent the loops run past the end and throw.
        int p = 0;
        while (!OptionData.areaList1.get(p).getName().startsWith("浙江")) p++;
        int c = 0;
        while (!OptionData.areaList2.get(p).get(c).getName().startsWith("杭州")) c++;
        MineSteps.pick(h, p, c);
        assertTrue(row(h, R.id.suozaidi).getContentTextStr().startsWith("杭州"));
        h.click("学历");
        // Option index 5 of the education picker; after saving, the server must hold 硕士.
        MineSteps.pick(h, 5);

        h.click("保存");
        // This account has no avatar yet, so save is refused before anything is sent.
        assertEquals("请上传头像", MineSteps.toast());
        // The avatar: the picker's result is a PNG on the phone, which the screen shrinks and uploads on save.
        File png = new File(AppHost.app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity editor = h.top();
        editor.findViewById(R.id.header_icon_layout).performClick();
        // The tap must start a GET_CONTENT picker for a result; the test answers that same intent
        // below.
        ShadowActivity.IntentForResult pickIntent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.intent.getAction());
        shadowOf(AppHost.app()).getNextStartedActivity();
        // The result carries a file URI to the 40 by 40 PNG written above.
        shadowOf(editor).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Gives the screen time to take in the picked image before saving.
        h.run(600);

        h.click("保存");
        MineSteps.until(h, 5000, () -> editor.isFinishing());
        assertEquals("修改成功", MineSteps.toast());
        PersonInfoBean saved = MineSteps.api().userInfoMine().toBlocking().first().getData();
        assertEquals("林小林", saved.getNickname());
        assertEquals("2000-03-15", saved.getBirthday());
        // The stored avatar must sit under the configured server's upload path, proving that save
        // uploaded the file; on failure the message shows the stored value.
        assertTrue(saved.getHeadIcon(), saved.getHeadIcon().startsWith(System.getProperty("angel.server") + "upload/"));
        assertTrue(saved.getProvince().startsWith("浙江") && saved.getCity().startsWith("杭州"));
        assertEquals("硕士", saved.getEducationBackground());
        MineSteps.until(h, 3000, () -> h.texts().contains("林小林"));
        // Reopening the editor confirms the saved city now comes back from the server.
        h.click("#user_info_layout");
        MineSteps.until(h, 3000, () -> h.top() instanceof UpdateUserInfoActivity && row(h, R.id.suozaidi).getContentTextStr().startsWith("杭州"));
    }

    /**
     * Save needs a nickname; sex cannot change here, but 是/否 and the pickers map to the server's codes, and an
     * avatar already on the server is kept without a new upload.
     */
    @Test
    public void saveMapsChoicesToServerCodes() throws Exception {
        // Stored before opening the editor, so save finds an avatar already on the server and must
        // keep this exact string.
        String icon = "http://127.0.0.1/upload/img/old.png";
        AppHost h = openEditor("13900003502", icon);
        h.click("性别");
        assertEquals("性别不可修改", MineSteps.toast());
        // An empty nickname blocks saving, even though every other field is filled.
        row(h, R.id.xingming).getContentEdit().setText("");
        h.click("保存");
        assertEquals("请输入昵称", MineSteps.toast());
        row(h, R.id.xingming).getContentEdit().setText("小林");
        assertEquals("是否拉拉", MineSteps.text(h.top(), R.id.title_tip_text_sex));
        assertEquals("我是T", row(h, R.id.wodeshenfen).getContentTextStr());
        // Answers 是 to 是否拉拉; the saved sex code below is 3.
        h.click("是");
        h.click("身高");
        // Height option index 45 yields 175cm.
        MineSteps.pick(h, 45);
        assertEquals("175cm", row(h, R.id.shengao).getContentTextStr());
        h.click("保存");
        // This save returns to MainActivity, which is what the wait checks.
        MineSteps.until(h, 5000, () -> h.top() instanceof MainActivity);
        PersonInfoBean saved = MineSteps.api().userInfoMine().toBlocking().first().getData();
        // The choices reach the server as codes: sex 3 after 是, height "175" with no unit,
        // standing 1 with 我是T shown.
        assertEquals(3, saved.getSex());
        assertEquals("175", saved.getHeight());
        assertEquals(1, saved.getStanding());
        assertEquals(icon, saved.getHeadIcon());
        h.click("我的资料");
        MineSteps.until(h, 3000, () -> h.texts().contains("身高：175cm"));
        // Weight was never set, so the profile page shows -- for it.
        assertTrue(h.texts().contains("体重：--"));
    }
}
