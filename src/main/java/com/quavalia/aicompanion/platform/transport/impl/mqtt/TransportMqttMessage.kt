/*
 * Holds one decoded MQTT update, either an order event or a driver position with ETA, remaining
 * distance and route, according to type.
 */
package com.quavalia.aicompanion.platform.transport.impl.mqtt

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

data class TransportMqttMessage(
    val type: TransportMqttMessageType = TransportMqttMessageType.UNKNOWN,
    val orderNo: String = "",
    val eventCode: String = "",
    val driverLocation: TransportLocation? = null,
    val etaSecond: Int = 0,
    val remainDistanceMeter: Int = 0,
    val routePoints: List<TransportLocation> = emptyList()
)
