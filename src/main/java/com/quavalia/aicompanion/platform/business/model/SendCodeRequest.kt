package com.quavalia.aicompanion.platform.business.model

import kotlinx.serialization.Serializable

/**
 * 发送验证码请求体
 * @param phone 手机号
 */
@Serializable
data class SendCodeRequest(
    val phone: String
)
