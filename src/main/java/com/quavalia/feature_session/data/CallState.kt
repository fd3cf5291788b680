package com.quavalia.feature_session.data

/**
 * Phases of a voice call; ENDED is kept separate from IDLE.
 */
enum class CallState {
    IDLE,           // 未连接
    CONNECTING,     // 连接中
    CONNECTED,      // 已连接
    SPEAKING,       // 用户说话中
    LISTENING,      // AI 聆听中
    TRANSCRIBING,   // AI 转录中
    ENDED           // 已结束
}
