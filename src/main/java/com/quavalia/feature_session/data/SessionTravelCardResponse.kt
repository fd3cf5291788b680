/*
 * Carries one travel card reply: its titles, the text to speak, a travel list and two suggestion
 * sections.
 */
package com.quavalia.feature_session.data

data class SessionTravelCardResponse(
    val title: String = "去旅行吧！",
    val highLightTitle: String,
    val ttsText : String,
    val travelSection: SessionTravelContent,
    val playSuggestSection: SessionSuggestContent,
    val travelSuggestSection: SessionSuggestContent,
)
