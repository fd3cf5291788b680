/*
 * Lists the inputs the map picker reacts to: setting up, following camera moves, finding the
 * current location, confirming the choice and leaving.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

sealed interface TransportMapPickerAction {
    /**
     * Both coordinates are nullable, so the picker can start without a preset point.
     */
    data class Initialize(
        val latitude: Double?,
        val longitude: Double?,
    ) : TransportMapPickerAction

    data class OnCameraMoved(
        val latitude: Double,
        val longitude: Double,
    ) : TransportMapPickerAction

    data object LocateCurrent : TransportMapPickerAction

    data object Confirm : TransportMapPickerAction

    data object NavigateBack : TransportMapPickerAction
}
