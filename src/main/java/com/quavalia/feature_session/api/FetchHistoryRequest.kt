package com.quavalia.feature_session.api

/** queryChatHistory 请求体：从 lastMessageId/lastMessageTime 往前取 pageSize 条。 */
data class FetchHistoryRequest(
    val lastMessageId: String?,
    val lastMessageTime: String?,
    val pageSize: Int
)
