/*
 * Groups a heading and its highlighted part with the travel items listed under it.
 */
package com.quavalia.feature_session.data

data class SessionTravelContent(
    val title: String,
    val highLightTitle: String,
    val items: List<TravelItem>
)
