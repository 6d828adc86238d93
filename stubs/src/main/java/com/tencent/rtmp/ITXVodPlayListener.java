// Stand-in for Tencent LiteAV's ITXVodPlayListener (com.tencent.rtmp, not served by any registry): player events and
// network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
