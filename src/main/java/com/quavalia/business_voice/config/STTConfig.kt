/*
 * Holds speech-to-text constants: a 1000 ms debounce and a volume factor, plus a sample rate that
 * starts from a shared constant but can be reassigned.
 */
package com.quavalia.business_voice.config

import com.quavalia.commom.constant.JaleConstant

/**
 * STT (语音转文本) 配置类
 */
object STTConfig {
    const val TAG = "REX-STT"


    /** 防抖延迟时间(ms) */
    const val DEBOUNCE_DELAY = 1000L

    /** 音量归一化因子 */
    const val VOLUME_NORMALIZATION_FACTOR = 50.0

    /** 音频采样率 */
    var SAMPLE_RATE = JaleConstant.CONST_SAMPLE_RATE
}
