/*
 * Shows the shared LoadingView, passing the flag and text through unchanged.
 */
package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.runtime.Composable
import com.quavalia.commom.ui.components.LoadingView

/**
 * 录音相关的加载浮层，直接复用通用 `LoadingView`。
 */
@Composable
fun SessionRecordLoadingIsland(
    isLoading: Boolean,
    loadingText: String
) {
    LoadingView(
        isLoading,
        loadingText
    )
}
