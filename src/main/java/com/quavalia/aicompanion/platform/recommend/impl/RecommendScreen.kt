/*
 * Shows the recommendation feed in one of two display modes, with an article detail overlay and
 * two floating buttons on top. Every user intent goes out as a RecommendAction through onAction,
 * and the next uiState drives what is shown. Grid mode pulls paged items from feedPagingData,
 * while immersive mode uses uiState.feedItems. In both modes, items are passed through
 * resolvePatch before they are displayed. The detail overlay indexes into uiState.feedItems in
 * either mode.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodContentType
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.recommend.impl.component.ArticleDetailSheet
import com.quavalia.aicompanion.platform.recommend.impl.component.RecommendGridContent
import com.quavalia.aicompanion.platform.recommend.impl.component.RecommendImmersiveContent
import kotlinx.coroutines.flow.Flow

/**
 * 推荐模块入口
 *
 * 管理网格/沉浸式切换、分类 Tab、图文详情层。
 * 分页数据通过参数传入，不创建 ViewModel。
 */
@Composable
fun RecommendScreen(
    uiState: RecommendUiState,
    feedPagingData: Flow<PagingData<VodContentItem>>,
    onAction: (RecommendAction) -> Unit,
    resolvePatch: (VodContentItem) -> VodContentItem,
    logger: Logger,
    onFeedIdSelected: (Long) -> Unit = {}
) {
    // Children are stacked in declaration order: mode content, then the detail overlay, then the
    // button column. The buttons therefore stay drawn above an open article sheet.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        when (uiState.mode) {
            DisplayMode.GRID -> {
                // The paging flow is collected only while the GRID branch is in composition, so
                // immersive mode never triggers paging loads.
                val items = feedPagingData.collectAsLazyPagingItems()

                // 刷新失败时自动重试一次，配合 hasRetried 防止无限循环
                LaunchedEffect(items.loadState.refresh, uiState.hasRetried) {
                    // The effect reruns when the refresh state or hasRetried changes. On a refresh
                    // error with hasRetried false, it reports RetryPaging and retries once. This
                    // guard stops repeated retries only if handling RetryPaging sets hasRetried to
                    // true.
                    if (items.loadState.refresh is LoadState.Error && !uiState.hasRetried) {
                        onAction(RecommendAction.RetryPaging)
                        items.retry()
                    }
                }

                RecommendGridContent(
                    lazyPagingItems = items,
                    categories = uiState.categories,
                    selectedCategoryId = uiState.activeCategoryId,
                    requestContentId = uiState.requestContentId,
                    onAction = onAction,
                    resolvePatch = resolvePatch,
                    logger = logger,
                    onItemClick = onFeedIdSelected
                )
            }
            DisplayMode.IMMERSIVE -> {
                // Immersive content gets a copy of the state in which every feed item has been
                // patched. The mapping is redone on each recomposition of this branch.
                RecommendImmersiveContent(uiState = uiState.copy(feedItems = uiState.feedItems.map(resolvePatch)), onAction = onAction)
            }
        }

        // 图文详情层（跨模式，向上滑入覆盖）
        val detailItem = uiState.feedItems.getOrNull(uiState.articleDetailIndex)
        // Collects the positions of article items in feedItems and rebuilds them only when the
        // list changes. For example, types (other, article, other, article) give [1, 3].
        val articleIndices = remember(uiState.feedItems) {
            uiState.feedItems.mapIndexedNotNull { index, item ->
                if (item.vodType == VodContentType.ARTICLE) index else null
            }
        }
        // Converts the feed index into a position within the article-only list. The result is -1
        // when the open item is not an article or the index is out of range.
        val currentArticlePosition = articleIndices.indexOf(uiState.articleDetailIndex)
        val canPrev = currentArticlePosition > 0
        // With [1, 3] and articleDetailIndex 3, the position is 1, so canPrev is true and canNext
        // is false because lastIndex is 1. A position of -1 makes both false.
        val canNext = currentArticlePosition >= 0 && currentArticlePosition < articleIndices.lastIndex
        // getOrNull turns an out-of-range articleDetailIndex into a hidden overlay instead of an
        // exception.
        val articleDetailVisible = uiState.articleDetailVisible && detailItem != null
        AnimatedVisibility(
            visible = articleDetailVisible,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it })
        ) {
            // Nothing is rendered inside the animation when there is no item at the index.
            detailItem?.let { item ->
                Box(modifier = Modifier.fillMaxSize()) {
                    // This half-transparent scrim covers the whole screen behind the sheet.
                    // Tapping outside the sheet closes the detail overlay.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.5f))
                            .clickable {
                                onAction(RecommendAction.CloseArticleDetail)
                            }
                    )

                    // The sheet only receives whether each direction is available. Resolving the
                    // next or previous article is left to whoever handles ArticleDetailNavigate.
                    ArticleDetailSheet(
                        item = item,
                        canPrev = canPrev,
                        canNext = canNext,
                        onCollapse = {
                            onAction(RecommendAction.CloseArticleDetail)
                        },
                        onNavigate = { direction ->
                            onAction(RecommendAction.ArticleDetailNavigate(direction))
                        }
                    )
                }
            }
        }

        // 按钮区（无背景，48dp 图标，右下角对齐）
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 6.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 收藏按钮
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clickable { onAction(RecommendAction.NavigateToCollect) },
                contentAlignment = Alignment.Center
            ) {
                // The image fills its 48dp clickable box, so the whole icon area is the tap
                // target.
                Image(
                    painter = painterResource(R.drawable.ic_video_collections),
                    contentDescription = "收藏",
                    modifier = Modifier.size(48.dp),
                    contentScale = ContentScale.Fit
                )
            }
            // 模式切换按钮
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clickable { onAction(RecommendAction.ToggleMode) },
                contentAlignment = Alignment.Center
            ) {
                // Toggling only sends ToggleMode; the new mode arrives in a later uiState.
                Image(
                    painter = painterResource(R.drawable.ic_video_switch),
                    contentDescription = "切换模式",
                    modifier = Modifier.size(48.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
