/*
 * Describes a session state snapshot: identifiers, recent messages and pending cards, which are
 * left as raw JSON elements.
 */
package com.quavalia.feature_finance.api

import com.google.gson.JsonElement

/**
 * bufferSequenceId is typed Any?, leaving its JSON type open.
 */
data class FinanceSseStateSnapshot(
    val sessionId: String? = null,
    val conversationId: String? = null,
    val bufferSequenceId: Any? = null,
    val recentMessages: List<FinanceSseStateMessage>? = null,
    val pendingCards: List<JsonElement>? = null,
)
