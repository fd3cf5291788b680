/*
 * Pairs a travel entry's title with its description text.
 */
package com.quavalia.feature_session.data

data class TravelItem(
    val title: String,
    val desc: String
)
