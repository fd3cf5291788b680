// Stand-in for the Ali NUI speech SDK's constants (nuisdk AAR with native code, served by no registry).
package com.alibaba.idst.nui;

public class Constants {
    public enum VadMode { TYPE_P2T, TYPE_VAD, TYPE_KWS, TYPE_KWS_VAD }
    public enum LogLevel { LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR, LOG_LEVEL_NONE }
    public enum AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }
    public enum NuiEvent {
        EVENT_VAD_START, EVENT_VAD_TIMEOUT, EVENT_VAD_END, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_RESULT, EVENT_ASR_ERROR,
        EVENT_MIC_ERROR, EVENT_SENTENCE_START, EVENT_SENTENCE_END, EVENT_SENTENCE_SEMANTICS, EVENT_TRANSCRIBER_COMPLETE,
        EVENT_ASR_WARN
    }
    public enum NuiVprEvent { EVENT_VPR_REGISTER_DONE, EVENT_VPR_UPDATE_DONE, EVENT_VPR_DELETE_DONE, EVENT_VPR_ERROR }
}
