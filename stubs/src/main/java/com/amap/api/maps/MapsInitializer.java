// Stand-in for AMap's MapsInitializer (com.amap.api.maps, served as com.amap.api:3dmap, but its native map engine needs
// a device's screen and AMap's servers, which this host lacks): the privacy consent calls are accepted.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }
}
