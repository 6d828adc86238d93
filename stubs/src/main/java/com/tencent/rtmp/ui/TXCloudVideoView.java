// Stand-in for Tencent LiteAV's TXCloudVideoView (com.tencent.rtmp.ui, served as com.tencent.liteav:LiteAVSDK_TRTC, but
// its native engine needs a device's camera, screen and audio and Tencent's cloud servers, which this host lacks): the
// surface a player or call would render into; this stand-in renders nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
