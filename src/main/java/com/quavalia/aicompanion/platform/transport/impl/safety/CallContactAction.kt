/*
 * Adapts a contact row click into a no-argument callback that reports a CallContact action
 * carrying that contact's phone number.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

internal class CallContactAction(
    val onAction: (SafetyCenterAction) -> kotlin.Unit,
    val contact: TransportContact
) : () -> kotlin.Unit {
    override fun invoke() {
        onAction(SafetyCenterAction.CallContact(contact.phone))
    }
}
