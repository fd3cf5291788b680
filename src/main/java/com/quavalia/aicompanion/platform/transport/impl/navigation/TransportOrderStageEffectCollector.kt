/*
 * Carries out side effects of an order stage page, but only while its lifecycle owner is resumed.
 * Toasts and back requests are handled locally; other requests go to TransportNavigator, and
 * switching to a different stage page opens it and then exits the current one.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageSideEffect
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import kotlinx.coroutines.flow.FlowCollector

internal class TransportOrderStageEffectCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val onExit: () -> Unit,
    private val navigator: TransportNavigator,
    private val page: TransportStagePage
) : FlowCollector<TransportOrderStageSideEffect> {
    override suspend fun emit(value: TransportOrderStageSideEffect) {
        // Effects are dropped unless the screen is in the foreground.
        if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        when (value) {
            is TransportOrderStageSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            TransportOrderStageSideEffect.NavigateBack -> onExit()
            is TransportOrderStageSideEffect.NavigateToPickingMap -> navigator.openPickingMap(value.orderNo)
            is TransportOrderStageSideEffect.NavigateToPage -> {
                // A request for this collector's own page is ignored: neither navigation nor
                // onExit runs.
                if (value.page == page) return
                navigator.openOrderStage(value.page, value.orderNo)
                // Exit after opening, so the old stage page closes once the new one is requested.
                onExit()
            }

            is TransportOrderStageSideEffect.NavigateToModifyDestination -> navigator.openModifyDestination(value.orderNo)
            is TransportOrderStageSideEffect.NavigateToSafetyCenter -> navigator.openSafetyCenter(value.orderNo)
        }
    }
}
