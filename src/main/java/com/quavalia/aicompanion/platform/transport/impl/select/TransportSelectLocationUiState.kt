/*
 * Immutable snapshot of the location picker screen that the view model replaces through copy.
 * Search fields follow the keyword, location fields follow locating, and the quick-entry fields
 * hold the home and nearby-hospital shortcuts.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

data class TransportSelectLocationUiState(
    val mode: TransportSelectMode = TransportSelectMode.ORIGIN,
    val keyword: String = "",
    val isSearching: Boolean = false,
    val searchResults: List<TransportLocation> = emptyList(),
    val searchError: String? = null,
    val isLocationLoading: Boolean = false,
    val currentLocationText: String = "正在获取位置...",
    val currentLocation: TransportLocation? = null,
    val homeQuickAddress: String = "",
    val hospitalQuickName: String = "正在搜索附近医院...",
    val homeLocation: TransportLocation? = null,
    val hospitalLocation: TransportLocation? = null
)
