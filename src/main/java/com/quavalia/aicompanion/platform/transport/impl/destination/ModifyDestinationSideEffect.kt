/*
 * Sealed SideEffect subtypes for modifying a destination: open voice input, show a toast with a
 * message, or navigate back.
 */
package com.quavalia.aicompanion.platform.transport.impl.destination

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface ModifyDestinationSideEffect : SideEffect {
    data object OpenVoiceInput : ModifyDestinationSideEffect
    data class ShowToast(val message: String) : ModifyDestinationSideEffect
    data object NavigateBack : ModifyDestinationSideEffect
}
