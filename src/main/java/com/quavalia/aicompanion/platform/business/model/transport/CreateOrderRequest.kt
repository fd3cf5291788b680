/*
 * Order-creation request body for kotlinx serialization; every field has a default, so any may be
 * absent when decoding.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequest(
    val quoteToken: String = "",
    val estimatePriceKey: String = "",
    val clientRequestId: String = "",
)
