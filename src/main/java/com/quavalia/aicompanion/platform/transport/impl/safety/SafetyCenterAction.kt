/*
 * Lists the user intents the safety center screen can report; only CallContact carries data, which
 * is the phone number to dial.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

sealed interface SafetyCenterAction {
    data object ShareTrip : SafetyCenterAction
    data object CallPolice : SafetyCenterAction
    data object GoToManageContacts : SafetyCenterAction
    data object GoToAddContact : SafetyCenterAction
    data class CallContact(val phone: String) : SafetyCenterAction
    data object LoadContacts : SafetyCenterAction
}
