package com.quavalia.business_voice

/**
 * TTS 提供者枚举
 * 定义不同的 TTS 使用场景
 */
enum class TTSProviderEnum {
    /**
     * PUSH and SESSION_SINGLE have no socket flag in TTSProvider and get -1.
     */
    PUSH,         // 推送播报
    SESSION_ALI,   // session_ali
    SESSION_SINGLE, // session_single
    RTC_ALI,         // RTC(对讲)连接
    PUSH_ALI,        // push_ali
    GUIDE_ALI,       // guide_ali
}
