package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * 创建报价请求数据结构。
 */
@Serializable
data class CreateQuoteRequest(
    val cityCode: String = "",
    val start: TransportLocation = TransportLocation(),
    val end: TransportLocation = TransportLocation(),
    val carTypes: List<String> = emptyList(), val scene: String = "NORMAL_RIDE", val remark: String = "",
    val clientRequestId: String = "",
)
