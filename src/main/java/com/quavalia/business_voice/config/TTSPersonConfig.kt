/*
 * Fixed speech synthesis settings: volume, speed and pitch at 50, and the streaming and
 * background-sound flags off. Background sound needs streaming on. The file also holds two default
 * voice pack names and an oral level.
 */
package com.quavalia.business_voice.config

/**
 * TTS(文本转语音)个性化配置
 */
object TTSPersonConfig {

    /** 音量 */
    const val VOLUME = 50

    /** 语速 */
    const val SPEED = 50

    /** 音调 */
    const val PITCH = 50

    /**
     * 是否开启实时音频流式合成，默认0。
     * 1：是
     * 0：否
     */
    const val RDN = 0

    /**
     * 是否开启背景音(需要先开启实时音频流式合成才能生效)，默认0。
     * 1：是
     * 0：否
     */
    const val BGS = 0

    const val SCN = 5

    const val DEFAULT_VOICE_PACK = "x4_lingyouyou_oral"

    const val ALI_DEFAULT_VOICE_PACK = "longxiaochun_v2"

    const val ORAL_LEVEL = "high"
}
