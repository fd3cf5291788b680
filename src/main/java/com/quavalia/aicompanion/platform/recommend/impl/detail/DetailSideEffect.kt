/*
 * One-shot effect for the detail screen: a toast with its message.
 */
package com.quavalia.aicompanion.platform.recommend.impl.detail

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface DetailSideEffect : SideEffect {
    data class ShowToast(val message: String) : DetailSideEffect
}
