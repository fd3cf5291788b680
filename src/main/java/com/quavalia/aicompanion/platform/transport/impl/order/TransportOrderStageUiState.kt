/*
 * Immutable snapshot of the order stage; the defaults describe a state with no order, no driver
 * position, zero counters and an empty route.
 */
package com.quavalia.aicompanion.platform.transport.impl.order

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder

data class TransportOrderStageUiState(
    val order: TransportOrder? = null,
    val driverLocation: TransportLocation? = null,
    val etaSecond: Int = 0,
    val remainDistanceMeter: Int = 0,
    val routePoints: List<TransportLocation> = emptyList(),
    val isLoading: Boolean = true,
    val isConnecting: Boolean = false,
    val isPaying: Boolean = false,
    val locationPermissionRequired: Boolean = false
)
