/*
 * Declares the speech synthesis contract: voice setup, whole-text and streamed requests, stopping
 * by request id, release and callback registration.
 */
package com.quavalia.business_voice.tts

interface ITTSClient {
    fun initTTS(voicePack: String? = null)

    fun initTTSVoicePack(voicePack: String ="x4_lingyouyou_oral")

    fun stopCurrentTTS(interrupt: Boolean? = true, targetId: String? = null)
    fun startTTS(text: String,requestId:String? = null)

    fun startStreamTTS(text: String,status: Int= TTSStatus.CONTINUE.value)

    fun release()

    fun addTTSCallback(cb: TTSCallback)

    fun removeTTSCallback(cb: TTSCallback)
}
