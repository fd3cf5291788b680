/*
 * Message payload that flattens to a string map; type defaults to text.
 */
package com.quavalia.feature_session.data

data class SendMessageContent(
    val type: String = SessionSendContentType.TEXT.value,
    val data: String,
    val extraData: String? = null
) {
    fun toMap(): Map<String, String> {

        val map = mutableMapOf("type" to type, "data" to data)
        extraData?.let {
            // Null or empty extraData is left out, so the map holds only type and data.
            if (it.isNotEmpty()) {
                map["extraData"] = it
            }
        }
        return map.toMap()
    }
}
