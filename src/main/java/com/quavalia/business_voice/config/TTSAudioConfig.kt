/*
 * Defines how synthesized speech is played: mono 16-bit PCM output, a buffer-size multiplier, and
 * a sample rate that starts from a shared constant and can be reassigned.
 */
package com.quavalia.business_voice.config

import android.media.AudioFormat
import com.quavalia.commom.constant.JaleConstant

/**
 * TTS音频配置
 */
object TTSAudioConfig {
    /** 单声道配置 */
    const val CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO

    /** 缓冲区大小计算的倍数因子 */
    const val BUFFER_SIZE_MULTIPLIER = 2

    var SAMPLE_RATE = JaleConstant.CONST_SAMPLE_RATE

    /** 音频格式 */
    const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
}
