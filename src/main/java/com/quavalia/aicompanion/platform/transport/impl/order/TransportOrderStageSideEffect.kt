/*
 * Effects the order stage can emit under the shared SideEffect type: a toast with its text, a
 * plain back step, and navigations that each carry the order number.
 */
package com.quavalia.aicompanion.platform.transport.impl.order

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface TransportOrderStageSideEffect : SideEffect {
    data class ShowToast(val message: String) : TransportOrderStageSideEffect
    data object NavigateBack : TransportOrderStageSideEffect
    /**
     * Pairs a TransportStagePage with the order number, so this one effect can target any of the
     * four stage pages.
     */
    data class NavigateToPage(
        val page: TransportStagePage,
        val orderNo: String
    ) : TransportOrderStageSideEffect
    data class NavigateToSafetyCenter(val orderNo: String) : TransportOrderStageSideEffect
    data class NavigateToModifyDestination(val orderNo: String) : TransportOrderStageSideEffect
    data class NavigateToPickingMap(val orderNo: String) : TransportOrderStageSideEffect
}
