// Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC, native): no media. enterRoom reports the room entered on
// the main thread; the doctor's side arrives through the listener, as the real SDK delivers it.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud instance;
    private TRTCCloudListener listener;
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudDef.TRTCParams params;
    private boolean localPreview, localAudio, remoteMuted;
    private String remoteUser;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() { instance = null; }

    public void setListener(TRTCCloudListener listener) { this.listener = listener; }
    public TRTCCloudListener getListener() { return listener; }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        main.post(() -> { if (listener != null) listener.onEnterRoom(0); });
    }

    public void exitRoom() {
        params = null;
        main.post(() -> { if (listener != null) listener.onExitRoom(0); });
    }

    public TRTCCloudDef.TRTCParams getRoomParams() { return params; }
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) { remoteUser = userId; }
    public String getRemoteUser() { return remoteUser; }
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) { localPreview = true; }
    public void stopLocalPreview() { localPreview = false; }
    public boolean isLocalPreview() { return localPreview; }
    public void startLocalAudio(int quality) { localAudio = true; }
    public void stopLocalAudio() { localAudio = false; }
    public boolean isLocalAudio() { return localAudio; }
    public void muteAllRemoteAudio(boolean mute) { remoteMuted = mute; }
    public void setVideoEncoderRotation(int rotation) {}
    public void setLocalViewRotation(int rotation) {}
    public TXDeviceManager getDeviceManager() { return deviceManager; }
}
