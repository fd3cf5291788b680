package com.quavalia.commom.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * TTS 能力接口。
 */
interface ITTSService : IProvider {
    /**
     * 开始播放文本型音频消息（TTS）。
     */
    fun startTTS(text: String)

    /**
     * 停止音频消息播放。
     */
    fun stopTTS()

    /**
     * 释放 TTS 资源。
     */
    fun release()
}
