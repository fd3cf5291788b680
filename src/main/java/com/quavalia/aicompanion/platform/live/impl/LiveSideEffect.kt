/*
 * One-shot effect for the live screen: a toast with its message.
 */
package com.quavalia.aicompanion.platform.live.impl

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface LiveSideEffect : SideEffect {
    data class ShowToast(val message: String) : LiveSideEffect
}
