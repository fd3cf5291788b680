package com.quavalia.aicompanion.platform.business.data.api

import kotlinx.serialization.Serializable

/**
 * 通用 API 响应模型。
 *
 * @param T 响应数据的类型
 * @property code 响应码，200 表示成功
 * @property message 响应消息
 * @property data 响应数据
 * @property success 服务器兼容字段：为 true 时同样视为成功
 */
@Serializable
data class BaseResponse<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T? = null,
    val success: Boolean = false,
) {
    /**
     * Either flag is enough, so code 200 with success false passes. Data may still be null.
     */
    val isSuccess: Boolean
        get() = code == 200 || success
}
