/*
 * Connects feed items to a vertical pager and a player pool from rememberFeedVideoPlayerPool. On
 * each settle the pool learns the page, pages re-read their controllers, the caller gets the
 * index, play URLs are requested for video items on the settled page and both neighbours, and more
 * items are asked for near the end. A second effect hands the pool every video whose URL is ready.
 * Each page is a FeedCard given its controller, URL state and callbacks.
 */
package com.quavalia.aicompanion.platform.recommend.impl.component

import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.quavalia.aicompanion.platform.business.media.compose.rememberFeedVideoPlayerPool
import com.quavalia.aicompanion.platform.business.model.vod.VideoTarget
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodContentType
import com.quavalia.aicompanion.platform.recommend.impl.PlayUrlState

/**
 * Full-screen vertical feed: one [FeedCard] a page. Video pages get a player of the ping-pong pool
 * (current and next page) and fetch their play URLs lazily around the settled page; loading more
 * starts three pages before the end; pull down refreshes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImmersiveFeedPager(
    feedItems: List<VodContentItem>,
    currentIndex: Int,
    onIndexChange: (Int) -> Unit,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    onLike: (Long) -> Unit,
    onCollect: (Long) -> Unit,
    playUrlStates: Map<Long, PlayUrlState>,
    requestPlayUrl: (Long) -> Unit,
    retryPlayUrl: (Long) -> Unit,
    onVideoPageSettled: (Long) -> Unit,
    onComment: () -> Unit = {},
    onShareBar: () -> Unit = {},
    onItemTap: (VodContentItem, Int) -> Unit = { _, _ -> },
) {
    val pool = rememberFeedVideoPlayerPool()
    // currentIndex is clamped to the list; for an empty list the upper bound is lifted to 0 so
    // coerceIn does not throw. currentIndex 7 with 5 items starts on page 4.
    val pagerState = rememberPagerState(initialPage = currentIndex.coerceIn(0, (feedItems.size - 1).coerceAtLeast(0))) { feedItems.size }
    // Bumped once the pool has moved its players, so pages ask it for their controller again.
    var poolVersion by remember { mutableIntStateOf(0) }
    val settled = pagerState.settledPage

    // Also keyed on feedItems.size, so appended items rerun it on the same page, requesting the
    // new neighbours' URLs and checking for more again.
    LaunchedEffect(settled, feedItems.size) {
        pool.onPageSettled(settled)
        poolVersion++
        onIndexChange(settled)
        (settled - 1..settled + 1).mapNotNull { feedItems.getOrNull(it) }
            .filter { it.vodType == VodContentType.VIDEO }
            .forEach { requestPlayUrl(it.contentId) }
        // Fires only when the settled page holds a video; getOrNull turns an index past the end,
        // such as page 0 of an empty list, into a no-op.
        feedItems.getOrNull(settled)?.takeIf { it.vodType == VodContentType.VIDEO }?.let { onVideoPageSettled(it.contentId) }
        // With 10 items, settling on 7, 8 or 9 calls onLoadMore; with fewer than 4 items every
        // page does, even page 0 of an empty list, and it repeats on each such settle.
        if (settled >= feedItems.size - 3) onLoadMore()
    }
    // Keyed on the whole map and list, so each URL that becomes ready re-registers the full target
    // set, indexed by page position.
    LaunchedEffect(playUrlStates, feedItems) {
        pool.registerPreloadTargets(feedItems.mapIndexedNotNull { index, item ->
            (playUrlStates[item.contentId] as? PlayUrlState.Ready)?.let { VideoTarget(index, item.contentId, it.url) }
        })
    }

    // isRefreshing is fixed at false, so the indicator does not stay shown while onRefresh works.
    PullToRefreshBox(isRefreshing = false, onRefresh = onRefresh) {
        // Pages are keyed by contentId, which must be unique in the list; an index past the end
        // falls back to the index itself.
        VerticalPager(state = pagerState, key = { feedItems.getOrNull(it)?.contentId ?: it }) { page ->
            val item = feedItems[page]
            val controller = if (item.vodType == VodContentType.VIDEO) {
                // Only video pages read the counter, so a bump recomposes those pages and no
                // others.
                poolVersion
                pool.getController(page)
            } else null
            FeedCard(
                item = item,
                controller = controller,
                isActive = page == settled,
                playUrlState = playUrlStates[item.contentId] ?: PlayUrlState.Loading,
                onVideoEnded = {},
                modifier = Modifier,
                pageIndex = page,
                onRetry = { retryPlayUrl(item.contentId) },
                onPrepareVideo = { index, ctrl, url -> pool.prepareIfCurrent(index, ctrl, url) },
                onLikeClick = onLike,
                onCollectClick = onCollect,
                onCommentClick = onComment,
                onArticleClick = { onItemTap(item, page) },
            )
        }
    }
}
