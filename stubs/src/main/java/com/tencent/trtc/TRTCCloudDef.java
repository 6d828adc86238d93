// Stand-in for Tencent TRTC's TRTCCloudDef (com.tencent.trtc, served as com.tencent.liteav:LiteAVSDK_TRTC, but its
// native engine needs a device's audio/video and Tencent's cloud servers, which this host lacks): room parameters,
// roles, scenes and the value types the listener reports.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
    public static final int TRTC_AUDIO_QUALITY_MUSIC = 3;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;

    public static class TRTCRenderParams {
        public int fillMode;
    }

    public static class TRTCParams {
        public int sdkAppId;
        public String userId = "";
        public String userSig = "";
        public int roomId;
        public String strRoomId = "";
        public int role = TRTCRoleAnchor;
    }

    public static class TRTCVolumeInfo {
        public String userId = "";
        public int volume;
    }

    public static class TRTCQuality {
        public String userId = "";
        public int quality;
    }

    public static class TRTCSpeedTestResult {
    }
}
