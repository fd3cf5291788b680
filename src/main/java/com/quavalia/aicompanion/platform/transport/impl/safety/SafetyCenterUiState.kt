/*
 * Holds the safety center screen state; a default instance starts loading and not sharing, with no
 * contacts.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

data class SafetyCenterUiState(
    val contacts: List<TransportContact> = emptyList(),
    val isLoading: Boolean = true,
    val isSharing: Boolean = false,
    val currentOrderNo: String = "",
)
