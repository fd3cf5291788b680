package com.quavalia.aicompanion.platform.business.model

import kotlinx.serialization.Serializable

/**
 * 一键登录请求体
 * @param getuiToken 个推 Token
 * @param gyuid 个推 UID
 */
@Serializable
data class OneClickLoginRequest(
    val getuiToken: String,
    val gyuid: String
)
