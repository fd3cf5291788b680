/*
 * Describes a new end point by latitude, longitude, name and address for serialization.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/**
 * Zero coordinates and empty strings are the defaults, so missing fields still decode.
 */
@Serializable
data class ModifyDestinationRequest(
    val endLatitude: Double = 0.0,
    val endLongitude: Double = 0.0,
    val endName: String = "",
    val endAddress: String = ""
)
