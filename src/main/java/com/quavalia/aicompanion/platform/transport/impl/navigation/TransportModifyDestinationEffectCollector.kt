/*
 * Maps side effects from the destination-editing screen to toasts, navigation and a result flag;
 * leaving via NavigateBack always records in TransportResultStore that the destination was
 * modified before exiting.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.destination.ModifyDestinationSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportModifyDestinationEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit,
    private val navigator: TransportNavigator
) : FlowCollector<ModifyDestinationSideEffect> {
    override suspend fun emit(value: ModifyDestinationSideEffect) {
        when (value) {
            is ModifyDestinationSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            ModifyDestinationSideEffect.NavigateBack -> {
                // Set on every back and before onExit, so the flag is present once this screen is
                // gone.
                TransportResultStore.put(TransportResultKeys.destinationModifiedKey("modified"), true)
                onExit()
            }

            // Opens voice input with the fixed argument "destination" without calling onExit.
            ModifyDestinationSideEffect.OpenVoiceInput -> navigator.openVoiceInput("destination")
        }
    }
}
