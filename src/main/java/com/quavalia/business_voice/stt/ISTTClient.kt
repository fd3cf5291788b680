/*
 * Contract for a speech-to-text client; setSpeak and pauseMicRecognition default to doing nothing.
 */
package com.quavalia.business_voice.stt

interface ISTTClient {

    fun setCallbackAvailable(available:Boolean)

    fun setSpeak() {}

    fun setSTTCallback(cb: SSTCallback)

    fun pauseMicRecognition() {}

    fun startMicRecognition()

    fun stopMicRecognition()

    fun release()
}
