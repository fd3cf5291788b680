/*
 * Carries one chat message from an SSE state payload; each field is nullable and defaults to null
 * when its key is absent.
 */
package com.quavalia.feature_finance.api

import com.google.gson.JsonObject

/**
 * The three time fields are typed Any?, so no time format is fixed.
 */
data class FinanceSseStateMessage(
    val messageId: String? = null,
    val type: String? = null,
    val role: String? = null,
    val content: String? = null,
    val cardData: JsonObject? = null,
    val metadata: JsonObject? = null,
    val timestamp: Any? = null,
    val createdAt: Any? = null,
    val createTime: Any? = null,
)
