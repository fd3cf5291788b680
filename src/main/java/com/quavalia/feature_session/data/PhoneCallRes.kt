package com.quavalia.feature_session.data

// 通话返回值
data class PhoneCallRes(
    val agentId: String?,
    val appId: String,
    val channelId: String,
    val userId: String,
    val nonce: String,
    val timestamp: String,
    val token: String,
    val sampleRate: Int,
    val volume: Int
)
