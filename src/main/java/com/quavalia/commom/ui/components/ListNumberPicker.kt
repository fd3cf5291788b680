/*
 * Shows a vertical wheel-style picker in which the row nearest the middle of the viewport counts
 * as selected. One effect watches the list's layout and reports the centred entry through
 * onSelect. Another scrolls the list when selectIndex changes from outside. A click on a row both
 * reports that row and scrolls to it, and snap flinging makes rows settle on whole positions.
 */
package com.quavalia.commom.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.math.abs
import kotlinx.coroutines.launch

@Composable
fun <T> ListNumberPicker(
    data: List<T>,
    selectIndex: Int,
    visibleCount: Int,
    modifier: Modifier = Modifier,
    onSelect: (Int, T) -> Unit,
    content: @Composable (T) -> Unit
) {
    BoxWithConstraints(
        modifier = modifier,
        propagateMinConstraints = true
    ) {
        // Rows split the height evenly, so visibleCount rows fill the box: a 250dp max height with
        // visibleCount 5 gives 50dp rows.
        val itemHeight = this.maxHeight / visibleCount
        val count = data.size
        // visibleCount / 2 spacers come first, so putting list item selectIndex at the top centres
        // data entry selectIndex. With visibleCount 5 and selectIndex 3, list item 5 (data 3) sits
        // in the middle.
        val listState = rememberLazyListState(selectIndex)
        val coroutineScope = rememberCoroutineScope()
        // The effect below outlives recompositions: it reads the latest list and callback, not those of its start.
        val latestData by rememberUpdatedState(data)
        val latestOnSelect by rememberUpdatedState(onSelect)

        LaunchedEffect(listState) {
            snapshotFlow { listState.layoutInfo }.collect { info ->
                val viewportCenter = (info.viewportEndOffset / 2)
                val target = info.visibleItemsInfo.minByOrNull { item ->
                    val itemCenter = item.offset + (item.size / 2)
                    abs(itemCenter - viewportCenter)
                }?.index
                // Shift past the leading spacer items to get the data index
                val selectedIndex = target?.minus(visibleCount / 2)
                // Spacer rows map to negative or past-the-end indices and are dropped.
                selectedIndex?.takeIf { it in latestData.indices }
                    ?.let { latestOnSelect(it, latestData[it]) }
            }
        }

        LaunchedEffect(selectIndex) {
            // This is skipped mid-scroll so an outside change does not fight a drag or fling.
            if (listState.isScrollInProgress.not()) {
                val target = listState.layoutInfo.let {
                    val viewportCenter = (it.viewportEndOffset / 2)
                    it.visibleItemsInfo.minByOrNull { item ->
                        val itemCenter = item.offset + (item.size / 2)
                        abs(itemCenter - viewportCenter)
                    }?.index
                }
                // Before the first layout, target is null and this value is negative, which no
                // valid selectIndex equals, so the scroll is launched.
                val index = (target ?: 0) - visibleCount / 2
                if (index != selectIndex) coroutineScope.launch {
                    // This uses the same mapping as the initial state, so data entry selectIndex
                    // ends up centred.
                    listState.animateScrollToItem(selectIndex)
                }
            }
        }

        val fling = rememberSnapFlingBehavior(lazyListState = listState)

        LazyColumn(
            modifier = Modifier,
            state = listState,
            flingBehavior = fling
        ) {
            // Empty spacer items so the first and last entries can reach the center
            repeat(visibleCount / 2) {
                item {
                    Surface(Modifier.height(itemHeight)) {}
                }
            }
            items(count) { index ->
                Box (
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(itemHeight)
                        .clickable {
                            // The click is reported at once; the layout watcher reports it again
                            // once the row is centred.
                            onSelect(index, data[index])
                            coroutineScope.launch {
                                listState.animateScrollToItem(index)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    content(data[index])
                }
            }
            repeat(visibleCount / 2) {
                item {
                    Surface(modifier = Modifier.height(itemHeight), content = {})
                }
            }
        }
    }
}
