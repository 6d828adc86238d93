/*
 * Static helpers that keep no state between calls: timestamp parsing, a check for one fixed
 * installed package, drawables from bitmaps, identity-number validation, a launcher badge count,
 * immersive system bars and font-scale pinning. getResources rewrites the given Resources in
 * place, while attachBaseContext leaves the base alone and returns a context built from a copied
 * configuration.
 */
package hzy.app.networklibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtilJava {

    /** "yyyy-MM-dd HH:mm:ss" as milliseconds, 0 when empty or unreadable. */
    public static long getTimeLong(String time) {
        if (time == null || time.isEmpty()) return 0;
        try {
            // A new formatter per call means none is shared between threads, and its lenient
            // parsing ignores trailing text, so "2020-01-02 03:04:05.678" still parses.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only path to false.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A stretchable background from the bitmap when it carries nine-patch data, else the plain bitmap. */
    public static Drawable getNinePatchDrawable(Bitmap bitmap, Context context) {
        byte[] chunk = bitmap.getNinePatchChunk();
        // Bitmaps without nine-patch data give a null chunk and fall through to a plain
        // BitmapDrawable; the empty Rect means no padding.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /** An 18-character identity card number with a valid birth date and check character. */
    public static boolean IDCardValidate(String idCard) {
        // Upper-casing lets a lowercase x count as the check character.
        if (idCard == null || !idCard.toUpperCase().matches("^\\d{17}[\\dX]$")) return false;
        String no = idCard.toUpperCase();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing rejects impossible birth dates such as 19990230 instead of rolling
            // them into March, and a date after now also fails.
            format.setLenient(false);
            if (format.parse(no.substring(6, 14)).getTime() > System.currentTimeMillis()) return false;
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
        // The weighted sum of the first 17 digits, mod 11, indexes the expected last character; a
        // remainder of 2, for example, requires X.
        return ID_CHECKS.charAt(sum % 11) == no.charAt(17);
    }

    /** Sets the unread number on the launcher icon where the launcher offers one. */
    public static void setBadgeNum(Context context, int num) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            // A missing launch intent throws here, and that or any failure of the provider call is
            // caught below and handed to LogUtil, so callers never see an exception.
            extra.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
            extra.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Exception e) {
            LogUtil.INSTANCE.show("setBadgeNum: " + e.getMessage(), "badge");
        }
    }

    public static void hideSystemUI(Activity activity) {
        // The LAYOUT flags keep content from shifting as the bars hide, and IMMERSIVE_STICKY lets
        // a swipe show the bars briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Keeps the text size fixed whatever font scale the system is set to. */
    public static Resources getResources(Resources res) {
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    public static Context attachBaseContext(Context base) {
        Configuration config = base.getResources().getConfiguration();
        // A base already at scale 1 is returned as is, so no extra context is created.
        if (config.fontScale == 1f) return base;
        Configuration fixed = new Configuration(config);
        fixed.fontScale = 1f;
        return base.createConfigurationContext(fixed);
    }
}
