/*
 * Mutable TTS request record; timestamp defaults to the creation time in milliseconds.
 */
package com.quavalia.business_voice

data class TTSMessageRequest(
    var action: Int = 0,
    var requestId: String = "",
    var timestamp: Long = System.currentTimeMillis(),
    var data: String = "",
    var cancelReason: String ="",
)
