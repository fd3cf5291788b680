/*
 * Draws the full-screen recommendation feed on a black background and picks one of three views
 * from the ui state: a spinner during the initial load, a placeholder when there are no items, or
 * the swipeable pager. The composable holds no state of its own. Every pager callback is turned
 * into a RecommendAction and sent through onAction. Callbacks that carry only an id are first
 * matched back to an item in the current feedItems list.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.recommend.impl.RecommendAction
import com.quavalia.aicompanion.platform.recommend.impl.RecommendUiState

@Composable
internal fun RecommendImmersiveContent(
    uiState: RecommendUiState,
    onAction: (RecommendAction) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        when {
            // initialLoading is checked first, so the spinner shows even while feedItems is still
            // empty at startup. The empty-state message appears only after loading finishes.
            uiState.initialLoading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        AppLoadingIndicator(
                            color = Color.White.copy(alpha = 0.8f),
                            size = 30.dp,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text("加载中...", color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
                    }
                }
            }
            // Reached only when initialLoading is false, so ImmersiveFeedPager never receives an
            // empty list from this composable.
            uiState.feedItems.isEmpty() -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("暂无内容", color = Color.White.copy(alpha = 0.5f))
                }
            }
            else -> {
                // Like and collect look up the id in feedItems as they stand at recomposition. If
                // no item matches, nothing is dispatched. If several items share an id, the first
                // one wins. The play-URL callbacks pass the video id through unchanged, and
                // playUrlStates comes straight from uiState.
                ImmersiveFeedPager(
                    feedItems = uiState.feedItems,
                    currentIndex = uiState.currentIndex,
                    onIndexChange = { onAction(RecommendAction.OnIndexChange(it)) },
                    onLoadMore = { onAction(RecommendAction.LoadMore) },
                    onRefresh = { onAction(RecommendAction.Refresh) },
                    onLike = { id ->
                        uiState.feedItems.firstOrNull { it.contentId == id }
                            ?.let { onAction(RecommendAction.OnToggleLike(it)) }
                    },
                    onCollect = { id ->
                        uiState.feedItems.firstOrNull { it.contentId == id }
                            ?.let { onAction(RecommendAction.OnToggleCollect(it)) }
                    },
                    onComment = {},
                    onShareBar = {},
                    onItemTap = { item, idx ->
                        onAction(RecommendAction.OnItemTap(item, idx))
                    },
                    playUrlStates = uiState.playUrlStates,
                    requestPlayUrl = { videoId -> onAction(RecommendAction.RequestPlayUrl(videoId)) },
                    retryPlayUrl = { videoId -> onAction(RecommendAction.RetryPlayUrl(videoId)) },
                    onVideoPageSettled = { videoId -> onAction(RecommendAction.OnVideoPageSettled(videoId)) },
                )
            }
        }
    }
}
