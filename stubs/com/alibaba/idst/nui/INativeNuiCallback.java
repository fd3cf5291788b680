// Stand-in for the Ali NUI speech SDK's callback interface.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);
    int onNuiNeedAudioData(byte[] buffer, int len);
    void onNuiAudioStateChanged(Constants.AudioState state);
    void onNuiAudioRMSChanged(float val);
    void onNuiVprEventCallback(Constants.NuiVprEvent event);
    void onNuiLogTrackCallback(Constants.LogLevel level, String log);
}
