/*
 * Immutable screen state for changing a destination: current and chosen locations, search keyword
 * and results, searching and saving flags, and the order number.
 */
package com.quavalia.aicompanion.platform.transport.impl.destination

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

data class ModifyDestinationUiState(
    val currentEnd: TransportLocation? = null,
    val selectedNew: TransportLocation? = null,
    val keyword: String = "",
    val searchResults: List<TransportLocation> = emptyList(),
    val isSearching: Boolean = false,
    val isSaving: Boolean = false,
    val orderNo: String = "",
)
