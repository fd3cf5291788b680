/*
 * Pairs the assembled assistant message text with its list of content segments.
 */
package com.quavalia.feature_finance.data

data class BuiltAssistantMessageContent(
    val content: String,
    val contentSegments: List<AssistantContentSegment>
)
