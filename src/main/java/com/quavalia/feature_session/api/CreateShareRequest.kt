package com.quavalia.feature_session.api

/** 创建分享请求体：被分享的消息 id 列表。 */
data class CreateShareRequest(
    val chatMessages: List<String>
)
