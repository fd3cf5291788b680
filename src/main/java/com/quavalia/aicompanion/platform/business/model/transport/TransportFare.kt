package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

/** Amounts in fen. */
@Serializable
data class TransportFare(
    val actualAmountFen: Int? = null,
    val estimatedAmountFen: Int? = null,
)
