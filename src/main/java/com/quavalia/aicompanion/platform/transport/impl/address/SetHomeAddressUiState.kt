package com.quavalia.aicompanion.platform.transport.impl.address

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

/**
 * 设置家庭地址界面 UI 状态。
 */
data class SetHomeAddressUiState(
    val name: String = "",
    val address: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val isLocating: Boolean = false,
    val hasExistingAddress: Boolean = false,
    val hasPickedLocation: Boolean = false,
    val hasSearchKeyword: Boolean = false,
    val searchResults: List<TransportLocation> = emptyList(),
    val isSearching: Boolean = false
)
