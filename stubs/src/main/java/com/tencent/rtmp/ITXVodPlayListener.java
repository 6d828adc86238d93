// Stand-in for Tencent LiteAV's ITXVodPlayListener (com.tencent.rtmp, served as
// com.tencent.liteav:LiteAVSDK_Professional, but its native player needs a device's decoders and screen, which this
// host lacks): player events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
