/*
 * Mutable TTS response record whose fields all default to empty strings or zero.
 */
package com.quavalia.business_voice

data class TTSMessageResponse(
    var message: String = "",
    var code: Int = 0,
    var requestId: String = "",
    var data: String = "",
    var duration: Int = 0,
    var status: Int = 0
)
