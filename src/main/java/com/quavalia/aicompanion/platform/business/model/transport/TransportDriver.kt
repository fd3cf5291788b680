package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 司机信息模型
 */
@Serializable
data class TransportDriver(
    val name: String = "",
    val rating: String = "",
    val phone: String = "",
    val avatar: String = "",
    val orderCnt: String = "",
    val location: TransportLocation? = null
)
