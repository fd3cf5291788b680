/*
 * Holds a store card reply: its titles, a store list, the text to speak and a mutable expand flag.
 */
package com.quavalia.feature_session.data

data class SessionStoreCardResponse(
    val title: String = "",
    val highLightTitle: String = "",
    val storeCardContent: List<StoreInfo> = emptyList(),
    // 语音播报
    val ttsText: String = "",

    var expand: Boolean = false,
) {
    /**
     * True only above three stores: four stores gives true, three gives false.
     */
    val hasMore: Boolean
        get() = storeCardContent.size > 3
}
