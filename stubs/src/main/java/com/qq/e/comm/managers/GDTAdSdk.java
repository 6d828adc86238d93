// Stand-in for the GDT ad SDK's GDTAdSdk (com.qq.e.comm.managers, not served by any registry): init is accepted.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
