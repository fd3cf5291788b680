/*
 * Serializable MQTT connection settings and topic; every property has a default, so decoding
 * accepts input that omits any of them.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

@Serializable
data class TransportMqttSession(
    val host: String = "",
    val port: Int = 0,
    val path: String = "",
    val protocol: String = "",
    val clientId: String = "",
    val username: String = "",
    val token: String = "",
    val topic: String = ""
)
