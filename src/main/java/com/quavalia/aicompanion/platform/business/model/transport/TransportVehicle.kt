package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/** 车辆模型 */
@Serializable
data class TransportVehicle(
    val plate: String = "",
    val brand: String = "",
    val model: String = "",
    val color: String = "",
    val seats: String = ""
)
