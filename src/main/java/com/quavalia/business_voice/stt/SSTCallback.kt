/*
 * Receives recognition events; onEmptyResult and onUserSpeak default to no-ops, so implementations
 * may skip them.
 */
package com.quavalia.business_voice.stt

interface SSTCallback {
    fun onRecognitionResult(asrResult: String, completed: Boolean)
    fun onError(code: Int, message: String)
    fun onSpeechStart()
    fun onSpeechEnd()
    fun onVolumeChanged(volume: Int)
    fun onEmptyResult() {}
    fun onUserSpeak() {}
}
