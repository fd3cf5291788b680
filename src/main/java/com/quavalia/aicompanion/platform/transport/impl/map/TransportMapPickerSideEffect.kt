/*
 * Lists the one-off events the picker emits as SideEffects: leaving, handing back the chosen
 * TransportLocation, or showing a toast.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface TransportMapPickerSideEffect : SideEffect {
    data object NavigateBack : TransportMapPickerSideEffect

    /**
     * Carries the confirmed place for the caller.
     */
    data class Confirm(
        val location: TransportLocation,
    ) : TransportMapPickerSideEffect

    data class ShowToast(
        val message: String,
    ) : TransportMapPickerSideEffect
}
