/*
 * Shows a paged list of inspection records with no scaffold or footer. It watches the last visible
 * row and calls onLoadMore once that row is the final item, as long as hasNext is true and
 * loadingMore is false.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.quavalia.feature_inspection.model.InspectionItemRes

@Composable
fun InspectionListScreen(
    items: List<InspectionItemRes>,
    hasNext: Boolean,
    loadingMore: Boolean,
    onBack: () -> Unit,
    onLoadMore: () -> Unit,
    onItemClick: (InspectionItemRes) -> Unit,
    onCreateInspection: () -> Unit
) {


    val listState = rememberLazyListState()

    // 滚动到底自动加载
    val shouldLoadMore by remember(items, hasNext, loadingMore) {
        derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisible?.index?.let { idx ->
                idx >= items.size - 1 && hasNext && !loadingMore
            } ?: false
        }
    }
    // Fires only when the derived value becomes true, not on every scroll.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) onLoadMore()
    }

    LazyColumn(state = listState) {
        items(items) { res ->
            InspectionListItemCard(item = res, onClick = { onItemClick(res) })
        }
    }
}
