/*
 * Ties a cited sourceId to an Int position in an assistant message.
 */
package com.quavalia.feature_finance.data

data class AssistantMessageCitation(
    val sourceId: String,
    val position: Int
)
