/*
 * Handles order stage side effects for the picking map screen while it is resumed. Only toasts and
 * back requests act here; the four navigation effects of the same type are accepted and ignored,
 * so this collector never opens another stage, editing or safety page itself.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportPickingMapEffectCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val onExit: () -> Unit
) : FlowCollector<TransportOrderStageSideEffect> {
    override suspend fun emit(value: TransportOrderStageSideEffect) {
        // Effects are dropped unless the screen is in the foreground.
        if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        when (value) {
            is TransportOrderStageSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            // Back is the only way this collector leaves the screen.
            TransportOrderStageSideEffect.NavigateBack -> onExit()
            is TransportOrderStageSideEffect.NavigateToPage,
            is TransportOrderStageSideEffect.NavigateToPickingMap,
            is TransportOrderStageSideEffect.NavigateToModifyDestination,
            is TransportOrderStageSideEffect.NavigateToSafetyCenter -> Unit
        }
    }
}
