/*
 * Holds the one-off events the safety center emits apart from its state: a toast message, a number
 * to dial, or a contact screen to open.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface SafetyCenterSideEffect : SideEffect {
    data class ShowToast(val message: String) : SafetyCenterSideEffect
    data class DialPhone(val phone: String) : SafetyCenterSideEffect
    data object NavigateToManageContacts : SafetyCenterSideEffect
    data object NavigateToAddContact : SafetyCenterSideEffect
}
