/*
 * Acts on the map picker's side effects: messages become short toasts, a confirmed location is
 * written field by field into TransportResultStore and the screen then exits, and a plain back
 * exits without writing anything.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.map.TransportMapPickerSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportMapPickerEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit
) : FlowCollector<TransportMapPickerSideEffect> {
    override suspend fun emit(value: TransportMapPickerSideEffect) {
        when (value) {
            is TransportMapPickerSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            is TransportMapPickerSideEffect.Confirm -> {
                val location = value.location
                // Each field goes under its own key from mapPickerKey, and all four are written
                // before onExit so a screen reading the store after the picker closes finds them.
                TransportResultStore.put(TransportResultKeys.mapPickerKey("name"), location.name)
                TransportResultStore.put(TransportResultKeys.mapPickerKey("address"), location.address)
                TransportResultStore.put(TransportResultKeys.mapPickerKey("latitude"), location.latitude)
                TransportResultStore.put(TransportResultKeys.mapPickerKey("longitude"), location.longitude)
                onExit()
            }

            TransportMapPickerSideEffect.NavigateBack -> onExit()
        }
    }
}
