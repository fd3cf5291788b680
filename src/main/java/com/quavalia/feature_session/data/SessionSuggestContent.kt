/*
 * Holds a suggestion block: a title, a highlight title and a list of item strings.
 */
package com.quavalia.feature_session.data

data class SessionSuggestContent(
    val title: String,
    val highLightTitle: String,
    val items: List<String>,
)
