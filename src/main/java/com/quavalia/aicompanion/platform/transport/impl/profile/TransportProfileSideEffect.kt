/*
 * One-off events the profile view model emits for the screen to carry out, separate from the
 * persistent UI state.
 */
package com.quavalia.aicompanion.platform.transport.impl.profile

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface TransportProfileSideEffect : SideEffect {
    data class ShowToast(val message: String) : TransportProfileSideEffect
    data class DialPhone(val phone: String) : TransportProfileSideEffect
    data object NavigateToHomeAddress : TransportProfileSideEffect
    data object NavigateToSafetyCenter : TransportProfileSideEffect
}
