/*
 * One-shot effect for the housekeeping screen: show a toast with the given message.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface HousekeepingSideEffect : SideEffect {
    data class ShowToast(val message: String) : HousekeepingSideEffect
}
