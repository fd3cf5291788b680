package com.quavalia.business_voice.tts

/**
 * 语音合成模块
 */
interface TTSCallback {
    /**
     * 语音合成连接成功
     */
    fun onConnected(){}
    /**
     * 语音合成开始,整句话
     */
    fun onTTSStart()

    /**
     * 语音合成数据流
     * @param status 语音片段状态 [TTSStatus] 的 value
     */
    fun onAudioDataCallback(data: ByteArray?,status: Int)

    /**
     * 语音合成结束,整句话
     */
    fun onTTSEnd(interrupt: Boolean)
}
