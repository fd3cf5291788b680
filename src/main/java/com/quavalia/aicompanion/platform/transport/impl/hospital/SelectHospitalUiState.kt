/*
 * Holds the hospital picker's screen state; it starts as loading with an empty list and no error.
 */
package com.quavalia.aicompanion.platform.transport.impl.hospital

import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital

data class SelectHospitalUiState(
    val hospitals: List<TransportHospital> = emptyList(),
    val isLoading: Boolean = true,
    val loadError: String? = null,
)
