package com.quavalia.business_voice.stt

/**
 * value runs from 1 to 3, one above ordinal, so the two are not interchangeable.
 */
enum class STTStatus(val value: Int) {
    ///首包
    START(1),
    ///中间音频数据包
    CONTINUE(2),
    ///最后一包
    END(3)
}
