// Stand-in for Tencent LiteAV's TXBeautyManager (com.tencent.liteav.beauty, served as
// com.tencent.liteav:LiteAVSDK_TRTC, but its native engine needs a device's camera, screen and audio and Tencent's
// cloud servers, which this host lacks): no camera image is processed; the levels set are kept.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(float level) {
        ruddyLevel = level;
    }
}
