/*
 * Request body for a stream call: session, message text and an optional card action.
 */
package com.quavalia.feature_finance.api

data class FinanceStreamRequest(
    val sessionId: String,
    val message: String,
    val cardAction: Any? = null,
)
