package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.quavalia.feature_inspection.viewmodel.HealthConsultationUiState
import kotlinx.coroutines.flow.collectLatest

// Requests the next page once the last visible item reaches the end of the loaded list.
internal suspend fun collectLoadMore(
    listState: LazyListState,
    uiState: HealthConsultationUiState,
    onLoadMore: () -> Unit,
) {
    // Emits only when the last visible index changes; with 20 items, index 19 visible triggers a
    // load.
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
        .collectLatest { idx ->
            if (idx != null && idx >= uiState.items.size - 1 && uiState.hasNext && !uiState.loadingMore) {
                onLoadMore()
            }
        }
}
