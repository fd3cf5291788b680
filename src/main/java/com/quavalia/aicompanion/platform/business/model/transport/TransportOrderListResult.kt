/*
 * Wraps a decoded list of transport orders, and an absent records field becomes an empty list.
 */
package com.quavalia.aicompanion.platform.business.model.transport

import kotlinx.serialization.Serializable

@Serializable
data class TransportOrderListResult(
    val records: List<TransportOrder> = emptyList()
)
