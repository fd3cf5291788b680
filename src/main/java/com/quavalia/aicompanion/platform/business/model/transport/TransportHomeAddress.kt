/*
 * A saved home address that decodes from partial JSON because every field has a default.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

@Serializable
data class TransportHomeAddress(
    val name: String = "",
    val address: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
