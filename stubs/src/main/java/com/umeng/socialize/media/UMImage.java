// Stand-in for Umeng's UMImage (com.umeng.socialize.media, not served by any registry): a share thumbnail, kept only.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
