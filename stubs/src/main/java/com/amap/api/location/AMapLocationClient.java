// Stand-in for AMap's AMapLocationClient (com.amap.api.location, served as com.amap.api:location, but a real fix needs
// its native code, the device's position and AMap's servers, none of which this host has). There is no location
// service: the position comes from the system property "angel.location", written as
// "lat,lng[,province[,city[,district[,address]]]]" (e.g. -Dangel.location=39.9042,116.4074,北京市,北京市,东城区).
// Without it (or when it cannot be read) every fix fails with ERROR_CODE_FAILURE_LOCATION.
// startLocation gives one fix at once, then more at the option's interval unless it asks for one fix only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PROPERTY = "angel.location";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable fix = this::fix;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(fix);
        main.post(fix);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fix() {
        if (!started) {
            return;
        }
        if (listener != null) {
            listener.onLocationChanged(read());
        }
        if (option.onceLocation) {
            started = false;
        } else {
            main.postDelayed(fix, Math.max(1000, option.interval));
        }
    }

    private static AMapLocation read() {
        AMapLocation location = new AMapLocation("angel");
        String value = System.getProperty(PROPERTY, "").trim();
        String[] parts = value.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position: system property " + PROPERTY + " is not set as lat,lng");
            return location;
        }
        location.setTime(System.currentTimeMillis());
        location.setProvince(parts.length > 2 ? parts[2].trim() : "");
        location.setCity(parts.length > 3 ? parts[3].trim() : "");
        location.setDistrict(parts.length > 4 ? parts[4].trim() : "");
        location.setAddress(parts.length > 5 ? parts[5].trim() : "");
        return location;
    }
}
