/*
 * Holds what the picker screen shows: the centre coordinates, the address text, progress flags and
 * whether confirming is allowed.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

/**
 * Every field has a default, so the state starts at 0.0, 0.0 with an empty address.
 */
data class TransportMapPickerUiState(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val addressText: String = "",
    val isResolvingAddress: Boolean = false,
    val isLocating: Boolean = false,
    val isConfirmEnabled: Boolean = false,
)
