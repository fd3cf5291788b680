/*
 * Handles safety center side effects: toasts, opening the system dialer prefilled with a phone
 * number, and navigation to the contact pages through TransportNavigator.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.safety.SafetyCenterSideEffect
import kotlinx.coroutines.flow.FlowCollector

internal class TransportSafetyCenterEffectCollector(
    private val context: Context,
    private val navigator: TransportNavigator
) : FlowCollector<SafetyCenterSideEffect> {
    override suspend fun emit(value: SafetyCenterSideEffect) {
        when (value) {
            is SafetyCenterSideEffect.ShowToast -> Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
            is SafetyCenterSideEffect.DialPhone -> {
                // ACTION_DIAL opens a dialer with the number filled in; it does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:${value.phone}") }
                // If no installed app handles the dial intent, startActivity throws
                // ActivityNotFoundException, which is caught and the effect ends with no further
                // action.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

            SafetyCenterSideEffect.NavigateToManageContacts -> navigator.openManageContacts()
            SafetyCenterSideEffect.NavigateToAddContact -> navigator.openAddContact()
        }
    }
}
