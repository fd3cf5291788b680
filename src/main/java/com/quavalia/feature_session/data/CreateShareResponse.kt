package com.quavalia.feature_session.data

/**
 * 分享会话创建响应
 */
data class CreateShareResponse(
    val shareId: String
)
