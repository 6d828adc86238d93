// Stand-in for apng-view's ApngImageLoader (com.github.sahasbhop.apngview, not served by any registry): no APNG
// decoder; init is accepted.
package com.github.sahasbhop.apngview;

import android.content.Context;

public class ApngImageLoader {
    private static final ApngImageLoader INSTANCE = new ApngImageLoader();

    public static ApngImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
