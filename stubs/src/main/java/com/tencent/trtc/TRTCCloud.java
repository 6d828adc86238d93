// Stand-in for Tencent TRTC's TRTCCloud (com.tencent.trtc, served as com.tencent.liteav:LiteAVSDK_TRTC, but its native
// engine needs a device's audio/video and Tencent's cloud servers, which this host lacks): no real-time service.
// Entering a room reports success to the listener, leaving reports the exit, a role switch reports success with the new
// role's name; the local audio/video switches are kept. No media flows and no remote user ever appears.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One shared instance keeps the room and local-device switches in plain fields. Each listener
 * event is posted to the main looper and runs only if a listener is set at that moment, so
 * clearing the listener drops queued events.
 */
public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private boolean inRoom;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localPreview;
    private boolean frontCamera = true;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private final TXBeautyManager beautyManager = new TXBeautyManager();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    private void report(Runnable event) {
        main.post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }

    /**
     * Ignores the interval and never calls onUserVoiceVolume, which the TRTC SDK calls at that
     * interval once evaluation is on.
     */
    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        inRoom = true;
        // The elapsed time here is close to zero, so Math.max keeps the result at least 1. The SDK
        // passes a negative error code when entry fails, but this stub never does.
        report(() -> listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
    }

    public void exitRoom() {
        boolean was = inRoom;
        inRoom = false;
        localAudio = false;
        localPreview = false;
        // Calling exitRoom while not in a room reports nothing.
        if (was) {
            report(() -> listener.onExitRoom(0));
        }
    }

    public void switchRole(int role) {
        String name = role == TRTCCloudDef.TRTCRoleAnchor ? "Anchor" : "Audience";
        report(() -> listener.onSwitchRole(0, "switched to " + name));
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void setRemoteAudioVolume(String userId, int volume) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localPreview = true;
        this.frontCamera = frontCamera;
    }

    public void stopLocalPreview() {
        localPreview = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopAllRemoteView() {
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }
}
