package com.quavalia.aicompanion.platform.recommend.impl

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

sealed interface RecommendSideEffect : SideEffect {
    data class ShowToast(val message: String) : RecommendSideEffect
    data object NavigateToCollect : RecommendSideEffect
    /** Item patches changed: the screen re-reads items through resolvePatch. */
    data object RefreshLazyRetained : RecommendSideEffect
}
