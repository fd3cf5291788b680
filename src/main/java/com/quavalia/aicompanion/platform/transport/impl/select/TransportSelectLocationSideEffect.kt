/*
 * One-off effects for location selection, typed as SideEffect: open hospital selection, return a
 * chosen TransportLocation through SelectResult, or show a toast message.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface TransportSelectLocationSideEffect : SideEffect {
    data object NavigateToSelectHospital : TransportSelectLocationSideEffect
    data class SelectResult(val location: TransportLocation) : TransportSelectLocationSideEffect
    data class ShowToast(val message: String) : TransportSelectLocationSideEffect
}
