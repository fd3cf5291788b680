// Stand-in for Tencent TRTC's constants and room parameters (native SDK).
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId = "";
        public int roomId;
        public String strRoomId = "";
        public String userSig = "";
    }
}
