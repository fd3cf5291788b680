/*
 * Serializable place record; every field has a default, so decoding accepts input that leaves any
 * field out.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

@Serializable
data class TransportLocation(
    val name: String = "",
    val address: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
