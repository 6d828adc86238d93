// Stand-in for AMap's MapsInitializer (com.amap.api.maps, not served by any registry): the privacy consent calls are
// accepted.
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
