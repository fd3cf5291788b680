// Stand-in for Aliyun AICallKit's call engine (ARTCAICallKit over the native ARTC SDK, served by no registry here): no
// media. call() joins at once and reports the call begun; what the user and the agent say, and the agent's state, reach
// the app through the engine's own callback (getCallback()), as the SDK would deliver them.
package com.aliyun.auikits.aiagent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class ARTCAICallEngine {
    public enum ARTCAICallRobotState { Listening, Thinking, Speaking }
    public enum ARTCAICallAgentType { VoiceAgent, AvatarAgent, VisionAgent }
    public enum AICallErrorCode { None, InvalidAction, InvalidParams, StartFailed, TokenExpired, ConnectionFailed, AgentLeaveChannel, UnknownError }
    public enum ARTCAICallNetworkQuality { Excellent, Good, Poor, Bad, VeryBad, Disconnect, Unknow }
    public enum ARTCAICallSpeakingInterruptedReason { byVoice, byInterruptSpeaking, byManual, byUnknown }
    public enum VoicePrintStatusCode { Disable, EnableWithoutRegister, SpeakerRecognized, SpeakerNotRecognized, Unknown }

    public static class ARTCAICallAgentInfo {
        public String agentId = "";
        public String instanceId = "";
        public String channelId = "";
        public String uid = "";
    }

    public static class ARTCAICallConfig {
        public String agentId = "";
        public int volume = 100;
    }

    public interface IARTCAICallEngineCallback {
        void onErrorOccurs(AICallErrorCode errorCode);
        void onCallBegin();
        void onCallEnd();
        void onAICallEngineRobotStateChanged(ARTCAICallRobotState oldRobotState, ARTCAICallRobotState newRobotState);
        void onUserSpeaking(boolean isSpeaking);
        void onUserAsrSubtitleNotify(String text, boolean isSentenceEnd, int sentenceId, VoicePrintStatusCode voicePrintStatusCode);
        void onAIAgentSubtitleNotify(String text, boolean end, int userAsrSentenceId);
        void onNetworkStatusChanged(String uid, ARTCAICallNetworkQuality quality);
        void onVoiceVolumeChanged(String uid, int volume);
        void onVoiceIdChanged(String voiceId);
        void onVoiceInterrupted(boolean enable);
        void onAgentAudioAvailable(boolean available);
        void onAgentDataChannelAvailable();
        void onAgentEmotionNotify(String emotion, int userAsrSentenceId);
        void onUserOnLine(String uid);
        void onAgentWillLeave(int reason, String message);
        void onReceivedAgentCustomMessage(String data);
        void onAudioDelayInfo(int id, int delayMs);
        void onSpeakingInterrupted(ARTCAICallSpeakingInterruptedReason reason);
    }

    private final Context context;
    private final String userId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IARTCAICallEngineCallback callback;
    private ARTCAICallConfig config = new ARTCAICallConfig();
    private ARTCAICallAgentType agentType = ARTCAICallAgentType.VoiceAgent;
    private ARTCAICallAgentInfo agentInfo;
    private boolean microphoneOn = true;
    private boolean inCall;
    private String voiceId = "";
    private final List<String> sentMessages = new ArrayList<>();

    public ARTCAICallEngine(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    public void init(ARTCAICallConfig config) { this.config = config; }
    public void setAICallAgentType(ARTCAICallAgentType type) { agentType = type; }
    public ARTCAICallAgentType getAICallAgentType() { return agentType; }
    public void setEngineCallback(IARTCAICallEngineCallback callback) { this.callback = callback; }
    public IARTCAICallEngineCallback getCallback() { return callback; }

    /** Joins the agent's channel with the token the app server gave. */
    public void call(String rtcToken) {
        IARTCAICallEngineCallback cb = callback;
        if (rtcToken == null || rtcToken.isEmpty()) {
            main.post(() -> { if (cb != null) cb.onErrorOccurs(AICallErrorCode.InvalidParams); });
            return;
        }
        agentInfo = new ARTCAICallAgentInfo();
        agentInfo.agentId = config.agentId;
        agentInfo.instanceId = "inst-" + Integer.toHexString(rtcToken.hashCode());
        agentInfo.channelId = "ch-" + userId;
        agentInfo.uid = userId;
        inCall = true;
        main.post(() -> { if (cb != null && inCall) { cb.onUserOnLine(userId); cb.onCallBegin(); } });
    }

    public ARTCAICallAgentInfo getAgentInfo() { return agentInfo; }
    public boolean isMicrophoneOn() { return microphoneOn; }
    /**
     * Only stores the flag, unlike the SDK, where turning the microphone off stops the user's
     * audio from reaching the agent; this stub captures and sends no audio either way.
     */
    public void switchMicrophone(boolean on) { microphoneOn = on; }
    public boolean switchRobotVoice(String voiceId) { this.voiceId = voiceId; return inCall; }
    public String getRobotVoiceId() { return voiceId; }

    /**
     * Unlike the SDK, which sends the message to the agent, this stub only adds it to sentMessages
     * for getSentMessages to return; it returns false only when no call is on.
     */
    public boolean sendCustomMessageToServer(String data) {
        if (!inCall) return false;
        sentMessages.add(data);
        return true;
    }

    public List<String> getSentMessages() { return sentMessages; }

    public boolean handup() {
        if (!inCall) return false;
        inCall = false;
        IARTCAICallEngineCallback cb = callback;
        main.post(() -> { if (cb != null) cb.onCallEnd(); });
        return true;
    }

    public boolean isInCall() { return inCall; }
}
