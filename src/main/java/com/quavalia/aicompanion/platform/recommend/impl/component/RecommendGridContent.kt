/*
 * Shows a paged waterfall grid of video content under an optional category bar, along with the
 * loading, error, empty and footer states that go with it. Paging state in `lazyPagingItems` picks
 * which single body block appears. Taps on categories and retry requests go to the caller as
 * `RecommendAction`s, and item taps pass out just the content id. When `requestContentId` is set,
 * the grid scrolls to that item once a refresh has finished and the item is in the loaded
 * snapshot.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems

import com.quavalia.aicompanion.platform.business.model.vod.VodCategory
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.recommend.impl.RecommendAction

/**
 * `resolvePatch` and the paging items go to `RecommendWaterfall` untouched, and `logger` is never
 * read in this body.
 */
@Composable
fun RecommendGridContent(
    lazyPagingItems: LazyPagingItems<VodContentItem>,
    categories: List<VodCategory>,
    selectedCategoryId: Long?,
    requestContentId: Long?,
    onAction: (RecommendAction) -> Unit,
    resolvePatch: (VodContentItem) -> VodContentItem,
    logger: Logger,
    onItemClick: (Long) -> Unit = {},
) {
    // The top inset is the status bar height plus 48dp, so a 24dp status bar pushes the content
    // down to 72dp.
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val columnHeight = 48.dp

    // The black background comes before the padding and the light grey after it, so the padded top
    // band stays black and only the content area turns grey.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(top = statusBarTop + columnHeight)
            .background(Color(0xFFF5F5F5)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Category bar
        if (categories.isNotEmpty()) {
            // The bar only appears when there are categories, and a tap sends the tapped id as
            // `SelectCategory`.
            CategoryBar(
                categories = categories,
                activeCategoryId = selectedCategoryId,
                onCategoryTap = { id -> onAction(RecommendAction.SelectCategory(id)) },
            )
        }

        // Content area
        when {
            // Each full-area state below also needs `itemCount == 0`, so a refresh that runs while
            // items are already on screen keeps the grid in view and does not swap it for a
            // spinner.
            lazyPagingItems.loadState.refresh is androidx.paging.LoadState.Loading &&
                lazyPagingItems.itemCount == 0 -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                AppLoadingIndicator()
            }
        }

            lazyPagingItems.loadState.refresh is androidx.paging.LoadState.Error &&
                lazyPagingItems.itemCount == 0 -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "加载失败",
                        color = Color(0xFF999999),
                    )
                    // With no categories, the failure is taken to be the category list, so the
                    // button reloads categories. Otherwise it retries the paging source.
                    TextButton(
                        onClick = {
                            if (categories.isEmpty()) {
                                onAction(RecommendAction.ReloadCategories)
                            } else {
                                lazyPagingItems.retry()
                            }
                        },
                    ) {
                        Text(text = "重试")
                    }
                }
            }
        }

            // A finished refresh that returned zero items shows the empty message in place of the
            // grid.
            lazyPagingItems.loadState.refresh is androidx.paging.LoadState.NotLoading &&
                lazyPagingItems.itemCount == 0 -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                Text(
                    text = "暂无推荐内容",
                    color = Color(0xFF999999),
                )
            }
        }

            else -> {
                // Waterfall grid takes the remaining space; its state is reset per category
                key(selectedCategoryId) {
                    // Because the state is created inside `key(selectedCategoryId)`, each new
                    // category gets a fresh state, and the grid starts at the first item.
                    val gridState = rememberLazyStaggeredGridState()

                    // Scroll to the requested content once it is present in the loaded items
                    LaunchedEffect(lazyPagingItems.loadState.refresh, requestContentId) {
                        // The effect restarts whenever the refresh state or the requested id
                        // changes. It only acts after a successful refresh that has items.
                        if (lazyPagingItems.loadState.refresh is androidx.paging.LoadState.NotLoading &&
                            requestContentId != null &&
                            lazyPagingItems.itemCount > 0
                        ) {
                            val snapshotItems = lazyPagingItems.itemSnapshotList
                            // Placeholders in the snapshot are null and never match. If the id is
                            // not loaded yet, the index is -1 and no scroll happens. Items added
                            // later by an append do not restart this effect, because append state
                            // is not one of its keys.
                            val scrollIndex = snapshotItems.indexOfFirst { item ->
                                item?.contentId == requestContentId
                            }
                            if (scrollIndex >= 0) {
                                gridState.scrollToItem(scrollIndex)
                            }
                        }
                    }

                    // The second tap argument is ignored, and only the item's `contentId` goes to
                    // `onItemClick`.
                    RecommendWaterfall(
                        lazyPagingItems = lazyPagingItems,
                        onItemTap = { item, _ ->
                            onItemClick(item.contentId)
                        },
                        resolvePatch = resolvePatch,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 4.dp),
                        gridState = gridState,
                    )
                }
            }
        }

        // Footer: append state
        if (lazyPagingItems.loadState.refresh is androidx.paging.LoadState.NotLoading &&
            lazyPagingItems.itemCount > 0
        ) {
            // The footer shows only after a refresh has succeeded with items. It shows loading
            // text while an append runs, a retry button if the append fails, and nothing once
            // appends are idle or have reached the end.
            when (lazyPagingItems.loadState.append) {
                is androidx.paging.LoadState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = "加载中...",
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                        )
                    }
                }
                is androidx.paging.LoadState.Error -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // `retry()` re-runs the append that failed and keeps the items that are
                        // already loaded.
                        TextButton(onClick = { lazyPagingItems.retry() }) {
                            Text(text = "重试")
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
