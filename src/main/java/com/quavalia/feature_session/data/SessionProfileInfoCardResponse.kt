/*
 * Groups card info items for a profile info card, empty by default.
 */
package com.quavalia.feature_session.data

data class SessionProfileInfoCardResponse(
    val group: List<CardInfoGroupItem> = emptyList(),
)
