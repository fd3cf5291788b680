package com.quavalia.aicompanion.platform.transport.impl.triplist

import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder

/**
 * Represents the immutable UI state for the trip list screen.
 */
data class TransportTripListUiState(
    val orders: List<TransportOrder> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val page: Int = 1,
    val loadFailed: Boolean = false,
    /**
     * The order number whose payment is in progress, or `null`.
     */
    val isPayingOrderNo: String? = null,
)
