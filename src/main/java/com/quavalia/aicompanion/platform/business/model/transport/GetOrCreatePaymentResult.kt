package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 获取或创建支付的结果数据结构。
 */
@Serializable
data class GetOrCreatePaymentResult(
    val paymentStatus: String = "", val paymentAction: TransportPaymentAction? = null,
)
