/*
 * Turns route planning side effects into toasts or into opening the CALLING order stage page for
 * the given order number.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportRoutePlanningEffectCollector(
    private val context: Context,
    private val navigator: TransportNavigator
) : FlowCollector<TransportRoutePlanningSideEffect> {
    override suspend fun emit(value: TransportRoutePlanningSideEffect) {
        when (value) {
            is TransportRoutePlanningSideEffect.ShowToast -> {
                Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            }

            is TransportRoutePlanningSideEffect.NavigateToCalling -> {
                // No exit callback is called afterwards, unlike a stage switch in the order stage
                // collector, so this collector does nothing more once the page is requested.
                navigator.openOrderStage(TransportStagePage.CALLING, value.orderNo)
            }
        }
    }
}
