package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 订单费用（分）：实付与预估，缺省为 null。
 */
@Serializable
data class TransportFare(
    val actualAmountFen: Int? = null,
    val estimatedAmountFen: Int? = null
)
