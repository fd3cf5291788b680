// Stand-in for the Ali NUI speech SDK (nuisdk AAR, native, served by no registry): a plain microphone device. startDialog
// opens the audio (the app records and feeds it), stopDialog ends the transcription. The recognised text is what a caller
// hands to speak(); it reaches the app through the SDK's own callbacks, as the service's JSON answers would.
package com.alibaba.idst.nui;

import android.os.Handler;
import android.os.Looper;

public class NativeNui {
    private static volatile NativeNui active;
    private INativeNuiCallback callback;
    private boolean dialog;
    private int sentence;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String taskId = Long.toHexString(System.nanoTime());

    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) { return callback == null ? 240002 : 0; }

    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback == null) return 240002;
        dialog = true;
        active = this;
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        return 0;
    }

    public synchronized int stopDialog() {
        if (!dialog) return 0;
        dialog = false;
        INativeNuiCallback cb = callback;
        main.post(() -> {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE, 0, 0, null, result("TranscriptionCompleted", ""));
        });
        return 0;
    }

    public int release() {
        if (active == this) active = null;
        callback = null;
        return 0;
    }

    /** Hands one spoken sentence to the dialog that is open, as the service recognises it. False if none is open. */
    public static boolean speak(String text) {
        NativeNui nui = active;
        if (nui == null || !nui.dialog || nui.callback == null) return false;
        INativeNuiCallback cb = nui.callback;
        int index = ++nui.sentence;
        cb.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_START, 0, index, null, nui.result("SentenceBegin", ""));
        cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, index, null, nui.result("TranscriptionResultChanged", text));
        cb.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, index, null, nui.result("SentenceEnd", text));
        return true;
    }

    private AsrResult result(String name, String text) {
        AsrResult r = new AsrResult();
        r.asrResult = text;
        r.allResponse = "{\"header\":{\"name\":\"" + name + "\",\"task_id\":\"" + taskId + "\",\"status\":20000000},"
                + "\"payload\":{\"index\":" + sentence + ",\"result\":" + org.json.JSONObject.quote(text) + "}}";
        return r;
    }
}
