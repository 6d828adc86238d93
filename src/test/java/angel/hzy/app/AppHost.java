package angel.hzy.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

/**
 * The host's part, as a phone would do it under Robolectric: starts the stand-in server and points the app at it,
 * launches activities that the app starts, finishes those that finish, and keeps the main looper running.
 */
public final class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every screen that this test started, in every AppHost of it. */
    private static final List<ActivityController<? extends Activity>> ALL = new ArrayList<>();

    /** At the end of each test, closes the screens it left open, as the end of its process would, so that none draws into the next test. */
    public static final class Closing extends org.junit.rules.ExternalResource {
        @Override
        protected void after() {
            for (int i = ALL.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = ALL.get(i);
                if (c.get().isDestroyed()) continue;
                try {
                    c.get().finish();
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.err.println("closing " + c.get() + ": " + e);
                }
            }
            ALL.clear();
            angel.hzy.app.websocket.WebSocketUtil.getInstance().closeConnect();
            angel.hzy.app.websocket.WebSocketChatRoomUtil.getInstance().closeConnect();
        }
    }

    private static final StringBuilder serverOut = new StringBuilder();

    public static String startServer() throws java.io.IOException {
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                line.write(b);
                if (b != '\n') return;
                String text = new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                line.reset();
                out.print(text);
                synchronized (serverOut) {
                    serverOut.append(text);
                }
            }
        }, true, "UTF-8"));
        // Each test is a fresh start of the app: what the last test's app left in static state goes (the app's
        // creation may have opened a WebSocket to the last test's server already).
        angel.hzy.app.websocket.WebSocketUtil.getInstance().closeConnect();
        angel.hzy.app.websocket.WebSocketChatRoomUtil.getInstance().closeConnect();
        org.robolectric.util.ReflectionHelpers.setStaticField(hzy.app.networklibrary.util.AppUtil.class, "lastClickTime", -1000L);
        String url = StubServer.start(0);
        System.setProperty("angel.server", url);
        return url;
    }

    /** Grants what a user grants when the app asks: storage, phone state and location, and the given others. */
    public static void grant(String... more) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app()).grantPermissions(more);
    }

    /** The code that the stand-in server printed for the phone, as a person reads it off its console. */
    public static String smsCode(String phone) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverText());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static String serverText() {
        synchronized (serverOut) {
            return serverOut.toString();
        }
    }

    /**
     * An account that signed up and filled its profile earlier (as on another phone), through the app's own API:
     * answers its token.
     */
    public static String existingUser(String phone, String nickName) {
        hzy.app.networklibrary.base.API api = hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpApi();
        hzy.app.networklibrary.base.BaseRequestBody.SendCodeBody send = new hzy.app.networklibrary.base.BaseRequestBody.SendCodeBody();
        send.phone = phone;
        send.smsType = hzy.app.networklibrary.base.BaseRequestBody.SendCodeBody.SEND_CODE_TYPE_LOGIN;
        api.sendCode(send).toBlocking().first();
        hzy.app.networklibrary.base.BaseRequestBody.LoginBody login = new hzy.app.networklibrary.base.BaseRequestBody.LoginBody();
        login.loginType = hzy.app.networklibrary.base.BaseRequestBody.LoginBody.LOGIN_TYPE_CODE;
        login.phone = phone;
        login.loginCode = smsCode(phone);
        String token = api.login(login).toBlocking().first().getData().getToken();
        hzy.app.networklibrary.base.BaseRequestBody.UpdateUserInfo info = new hzy.app.networklibrary.base.BaseRequestBody.UpdateUserInfo();
        info.nickName = nickName;
        info.sex = "1";
        info.birthday = "1995-05-05";
        hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpInstanceApi(token, null).updateUserInfo(info).toBlocking().first();
        return token;
    }

    /**
     * The state after the first-run dialog was agreed and the account logged in, stored through the app's own
     * setters, and the SDK setup that agreeing runs (App.init). Answers the user id.
     */
    public static int signIn(String phone, String nickName) {
        String token = existingUser(phone, nickName);
        int userId = hzy.app.networklibrary.base.BaseRequestUtil.INSTANCE.getHttpInstanceApi(token, null).userInfoMine()
                .toBlocking().first().getData().getUserId();
        hzy.app.networklibrary.util.SpUtil.setFirstResumeApp(app(), false);
        hzy.app.networklibrary.util.SpUtil.setToken(app(), token);
        hzy.app.networklibrary.util.SpUtil.setUserId(app(), userId);
        hzy.app.networklibrary.util.SpUtil.setHasBaseInfo(app(), 1);
        // Today's greeting dialog counts as shown already, so that it covers no screen under test.
        hzy.app.networklibrary.util.SpUtil.setJinriyuanfenTip(app(), System.currentTimeMillis());
        ((angel.hzy.app.base.App) app()).init();
        return userId;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        start(new Intent(app(), cls));
        return cls.cast(top());
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) c.get().finish();
            }
            if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause();
            // Frames come as the app's clock runs, as on a phone: unpaused, Robolectric draws each frame at once and moves
            // the clock on, so an animation that never ends (the main tab's floating avatars) keeps setup from ending.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            ALL.add(stack.get(stack.size() - 1));
            frame();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time of the app's clock, letting network answers come in. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pump();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        frame();
        pump();
    }

    /** Draws the frame that the last changes asked for (the Choreographer is paused: see start). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
    }

    /** Runs until the condition holds or the time runs out; tells whether it held. */
    public boolean runUntil(long millis, java.util.function.BooleanSupplier done) {
        for (long t = 0; t < millis; t += 50) {
            run(50);
            if (done.getAsBoolean()) return true;
        }
        return done.getAsBoolean();
    }

    private void pump() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) start(next);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
            }
        }
        // The top screen is resumed once when it comes to the top, as a phone does, not on every pump.
        if (!stack.isEmpty() && !(top() instanceof androidx.lifecycle.LifecycleOwner && ((androidx.lifecycle.LifecycleOwner) top())
                .getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))) stack.get(stack.size() - 1).resume();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialogs that the top screen shows, as fragments. */
    public List<DialogFragment> dialogs() {
        List<DialogFragment> out = new ArrayList<>();
        if (top() instanceof FragmentActivity) collect(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), out);
        return out;
    }

    private static void collect(List<Fragment> fragments, List<DialogFragment> out) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) out.add((DialogFragment) f);
            if (f.isAdded()) collect(f.getChildFragmentManager().getFragments(), out);
        }
    }

    /** The texts shown on the top screen and its dialogs. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) texts(top().getWindow().getDecorView(), out);
        for (DialogFragment d : dialogs()) texts(d.getDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the first shown view, on the top screen or a dialog, whose text is the given one ("#name": whose id is). */
    public void click(String text) {
        View v = null;
        for (DialogFragment d : dialogs()) if (v == null) v = find(d.getDialog().getWindow().getDecorView(), text);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no shown view with text " + text + " in " + texts());
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        run(600);
    }

    /** Types the text into the shown EditText of the given id name. */
    public void type(String idName, String text) {
        View v = null;
        for (DialogFragment d : dialogs()) if (v == null) v = find(d.getDialog().getWindow().getDecorView(), "#" + idName);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), "#" + idName);
        if (!(v instanceof android.widget.EditText)) throw new AssertionError("no shown input " + idName + " in " + texts());
        ((android.widget.EditText) v).setText(text);
        run(100);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (text.startsWith("#") && v.getId() > 0 && v.getId() == v.getResources().getIdentifier(text.substring(1), "id", "angel.hzy.app")) return v;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static Dialog dialogOf(DialogFragment f) {
        return f.getDialog();
    }
}
