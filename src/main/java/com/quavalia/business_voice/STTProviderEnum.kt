package com.quavalia.business_voice

/**
 * Keys for STTProvider.getInstance; each value owns one cached provider.
 */
enum class STTProviderEnum {
    SESSION,     // 会话连接
    RTC,         // RTC(对讲)连接
    OTHER,       // 其他连接（根据需要自定义）
}
