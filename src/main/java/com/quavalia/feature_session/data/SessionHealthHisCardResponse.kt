/*
 * Payload for a health history card, defaulting to no groups.
 */
package com.quavalia.feature_session.data

data class SessionHealthHisCardResponse(
    val group: List<CardInfoGroupItem> = emptyList()
)
