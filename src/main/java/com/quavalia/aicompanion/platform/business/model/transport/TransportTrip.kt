package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/** 行程统计 */
@Serializable
data class TransportTrip(
    val actualDistanceMeter: Int = 0,
    val actualDurationSecond: Int = 0,
    val estimatedDistanceMeter: Int = 0,
    val estimatedDurationSecond: Int = 0,
    val distance: Int = 0,
    val duration: Int = 0
)
