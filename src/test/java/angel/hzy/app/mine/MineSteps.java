package angel.hzy.app.mine;


import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import angel.hzy.app.AppHost;
import angel.hzy.app.MainActivity;
import angel.hzy.app.R;
import hzy.app.networklibrary.base.API;
import hzy.app.networklibrary.base.BaseRequestUtil;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

/** Shared steps of the mine job tests: a signed-in phone on the 我的 tab, and the server's own API. */
final class MineSteps {
    private MineSteps() {
    }

    static int me;

    /** Starts the stand-in server in-process and grants the permissions a user grants when asked. */
    static void start() throws Exception {
        AppHost.startServer();
        AppHost.grant();
    }

    /** Signs in as nickName, launches the main screen and opens its 我的 tab. */
    static AppHost mineTab(String phone, String nickName) {
        me = AppHost.signIn(phone, nickName);
        return open(nickName);
    }

    /** Launches the main screen of the signed-in phone and opens its 我的 tab, showing nickName. */
    static AppHost open(String nickName) {
        AppHost h = new AppHost();
        h.launch(MainActivity.class);
        h.run(1000);
        ((XTabLayout) h.top().findViewById(R.id.tab_layout_main_act)).getTabAt(3).select();
        h.runUntil(3000, () -> h.texts().contains(nickName));
        return h;
    }

    /** The API as the signed-in phone calls it. */
    static API api() {
        return BaseRequestUtil.INSTANCE.getHttpApi();
    }

    /** The API as another account calls it. */
    static API api(String token) {
        return BaseRequestUtil.INSTANCE.getHttpInstanceApi(token, null);
    }

    static int userId(String token) {
        return api(token).userInfoMine().toBlocking().first().getData().getUserId();
    }

    /** Runs the app until the condition holds, failing with what the screen shows when it does not. */
    static void until(AppHost h, long millis, java.util.function.BooleanSupplier done) {
        org.junit.Assert.assertTrue("top=" + h.top() + " toast=" + toast() + " " + h.texts(), h.runUntil(millis, done));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the picker dialog that shows last, after turning its wheels to the given values. */
    static void pick(AppHost h, int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.picker_wheel1, R.id.picker_wheel2, R.id.picker_wheel3};
        for (int i = 0; i < values.length; i++) {
            android.widget.NumberPicker w = d.findViewById(wheels[i]);
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(w, "setValueInternal",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, values[i]),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        View confirm = d.findViewById(R.id.picker_confirm);
        confirm.performClick();
        h.run(300);
    }
}
