package com.quavalia.feature_finance.api

/** Body of POST chat-api/api/chat/end. */
data class FinanceEndChatRequest(val sessionId: String)
