// Stand-in for Tencent LiteAV's TXVodPlayer (com.tencent.rtmp, served as com.tencent.liteav:LiteAVSDK_Professional, but
// its native player needs a device's decoders and screen, which this host lacks): decodes and shows nothing. For the
// URL it is given it reads the length and size (MediaMetadataRetriever; 0 when unknown), reports VOD_PLAY_PREPARED and
// the size, then while playing a clock reports PLAY_BEGIN, PLAY_PROGRESS every 500 ms and PLAY_END at the end (or
// starts over when looping). pause/resume/seek/stopPlay drive that clock.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXVodPlayer {
    private static final long TICK = 500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean loop;
    private boolean prepared;
    private boolean playing;
    private int durationMs;
    private long positionMs;
    private long resumedAt;
    private int session;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
    }

    public int startPlay(String url) {
        stopPlay(true);
        int current = ++session;
        new Thread(() -> {
            int duration = 0, width = 0, height = 0;
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                if (url.startsWith("http")) {
                    r.setDataSource(url, new HashMap<>());
                } else {
                    r.setDataSource(url);
                }
                duration = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException ignored) {
                // Unknown length and size stay 0.
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                    // Nothing to free.
                }
            }
            int d = duration, w = width, h = height;
            main.post(() -> prepared(current, d, w, h));
        }).start();
        return 0;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void prepared(int current, int duration, int width, int height) {
        if (current != session) {
            return;
        }
        durationMs = duration;
        prepared = true;
        event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
        Bundle status = new Bundle();
        status.putInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH, width);
        status.putInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT, height);
        if (listener != null) {
            listener.onNetStatus(this, status);
        }
        if (autoPlay) {
            resume();
        }
    }

    private void event(int code, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(this, code, bundle);
        }
    }

    private long position() {
        long p = playing ? positionMs + SystemClock.elapsedRealtime() - resumedAt : positionMs;
        return Math.min(p, durationMs);
    }

    private void tick() {
        if (!playing) {
            return;
        }
        long p = position();
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) p);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, durationMs);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
        if (p >= durationMs) {
            playing = false;
            positionMs = 0;
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            if (loop && durationMs > 0) {
                resume();
            }
        } else {
            main.postDelayed(tick, TICK);
        }
    }

    public void resume() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        resumedAt = SystemClock.elapsedRealtime();
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK);
    }

    public void pause() {
        positionMs = position();
        playing = false;
        main.removeCallbacks(tick);
    }

    /** Moves the clock to the given second. */
    public void seek(int seconds) {
        positionMs = Math.max(0, Math.min(durationMs, seconds * 1000L));
        resumedAt = SystemClock.elapsedRealtime();
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        playing = false;
        prepared = false;
        positionMs = 0;
        main.removeCallbacks(tick);
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getDuration() {
        return durationMs / 1000f;
    }

    public float getCurrentPlaybackTime() {
        return position() / 1000f;
    }
}
