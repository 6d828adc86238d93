// Stand-in for Tencent TRTC's TRTCStatistics (com.tencent.trtc, not served by any registry): call statistics; none
// are measured here.
package com.tencent.trtc;

public class TRTCStatistics {
}
