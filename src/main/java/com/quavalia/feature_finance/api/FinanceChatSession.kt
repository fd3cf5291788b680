package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 聊天会话返回体。
 */
data class FinanceChatSession(
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("conversationId") val conversationId: String? = null
)
