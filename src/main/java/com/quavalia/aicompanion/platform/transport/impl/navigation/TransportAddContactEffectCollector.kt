/*
 * Turns the add-contact screen's side effects into Android actions: a message becomes a short
 * toast, and a back request calls the onExit callback supplied by the caller.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.contacts.add.AddContactSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportAddContactEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit
) : FlowCollector<AddContactSideEffect> {
    override suspend fun emit(value: AddContactSideEffect) {
        when (value) {
            is AddContactSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            // No result is stored before exiting.
            AddContactSideEffect.NavigateBack -> onExit()
        }
    }
}
