/*
 * Handles side effects from the contact management screen, showing each message as a short toast
 * and forwarding requests to add a contact to the TransportNavigator passed in.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.contacts.ManageContactsSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportManageContactsEffectCollector(
    private val context: Context,
    private val navigator: TransportNavigator
) : FlowCollector<ManageContactsSideEffect> {
    override suspend fun emit(value: ManageContactsSideEffect) {
        when (value) {
            is ManageContactsSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            // No exit callback here; opening add-contact is its only navigation.
            ManageContactsSideEffect.NavigateToAddContact -> navigator.openAddContact()
        }
    }
}
