/*
 * Declares the closed set of one-off events the trip list screen emits, each a SideEffect subtype.
 */
package com.quavalia.aicompanion.platform.transport.impl.triplist

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/**
 * Side effects for the trip list screen.
 */
sealed interface TransportTripListSideEffect : SideEffect {
    data class OpenOrder(val orderNo: String) : TransportTripListSideEffect

    /**
     * Carries no order number.
     */
    data object RebookPlaceholder : TransportTripListSideEffect

    data class ShowToast(val message: String) : TransportTripListSideEffect
}
