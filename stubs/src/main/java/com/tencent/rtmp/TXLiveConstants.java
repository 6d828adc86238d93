// Stand-in for Tencent LiteAV's TXLiveConstants (com.tencent.rtmp, served as com.tencent.liteav:LiteAVSDK_TRTC, but its
// native engine needs a device's camera, screen and audio and Tencent's cloud servers, which this host lacks): player
// event codes. The progress and size keys are the strings the app reads from the event bundles.
package com.tencent.rtmp;

public final class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 1;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2;
    public static final int PLAY_EVT_PLAY_END = 3;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 4;
    public static final int PLAY_ERR_NET_DISCONNECT = -1;
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
    public static final String NET_STATUS_VIDEO_WIDTH = "VIDEO_WIDTH";
    public static final String NET_STATUS_VIDEO_HEIGHT = "VIDEO_HEIGHT";

    private TXLiveConstants() {
    }
}
