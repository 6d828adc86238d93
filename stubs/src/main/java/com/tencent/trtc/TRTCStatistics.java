// Stand-in for Tencent TRTC's TRTCStatistics (com.tencent.trtc, served as com.tencent.liteav:LiteAVSDK_TRTC, but its
// native engine needs a device's audio/video and Tencent's cloud servers, which this host lacks): call statistics; none
// are measured here.
package com.tencent.trtc;

public class TRTCStatistics {
}
