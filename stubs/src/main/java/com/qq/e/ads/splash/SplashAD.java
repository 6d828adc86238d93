// Stand-in for the GDT ad SDK's SplashAD (com.qq.e.ads.splash, not served by any registry): there is no ad service,
// so a fetch reports onNoAD once the fetch delay has passed, and the splash goes on without an ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;
    private final int fetchDelay;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onNoAD(new AdError(5004, "no ad: no ad service in this build")), Math.max(0, fetchDelay));
    }
}
