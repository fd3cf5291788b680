/*
 * Drives an immersive vertical feed. When contentId is above zero it first loads that item's
 * detail and then appends recommendation pages after it; otherwise it loads recommendation page 1
 * directly. All screen state lives in one DetailUiState flow, and the page sends intents through
 * onAction, which dispatches them to loading, paging, view reporting, like/collect toggles or the
 * play URL holder. Like and collect are optimistic: each toggle records an override in
 * itemPatches, edits the list, calls the repository, and restores the previous values on error,
 * with one mutex per item keeping toggles on that item in order. A generation counter lets refresh
 * invalidate load-more requests that are still in flight.
 */
package com.quavalia.aicompanion.platform.recommend.impl.detail

import androidx.lifecycle.viewModelScope

import com.quavalia.aicompanion.platform.business.domain.repository.PlayUrlRepository
import com.quavalia.aicompanion.platform.business.domain.repository.VodRepository
import com.quavalia.aicompanion.platform.business.model.vod.VodChannelQuery
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.d
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.recommend.impl.LoadMoreStatus
import com.quavalia.aicompanion.platform.recommend.impl.PlayUrlStateHolder

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 详情沉浸 Feed 页面 ViewModel。
 *
 * **数据来源**：
 * - contentId > 0 时首屏先按 contentId 拉取详情。
 * - 上下滑列表**复用推荐频道接口** [VodRepository.loadFeed]，首条由本页详情补全。
 * - 因此 feedItems = [详情首条] + 推荐流分页追加。
 */
class DetailViewModel(
    private val contentId: Long,
    private val vodRepository: VodRepository,
    /** 播放直链获取。 */
    private val playUrlRepository: PlayUrlRepository,
    private val logger: Logger,
) : UiViewModel<DetailUiState, DetailSideEffect>() {

    /**
     * Used as the limit for every feed query, both the first page in loadContent and later pages
     * in loadMore.
     */
    private val PAGE_SIZE = 20
    override val _uiState = MutableStateFlow(DetailUiState())

    /**
     * 单条的点赞/收藏覆盖。
     *
     * 背景：列表项是请求完成时的旧快照（liked/collected 可能已过期），
     * resolvePatch 时用覆盖值修正，避免基于旧状态判断。
     *
     * 每次乐观更新时累积写入，接口失败时用回滚值覆盖。
     */
    data class DetailItemPatch(
        val liked: Boolean? = null,
        val collected: Boolean? = null,
        val likeCount: Long? = null,
        val collectCount: Long? = null,
    )

    /**
     * Keyed by contentId and only ever written in this class; refresh does not clear it, so
     * overrides persist for the ViewModel's lifetime and resolvePatch keeps applying them to fresh
     * snapshots of the same id.
     */
    private val itemPatches = mutableMapOf<Long, DetailItemPatch>()

    /** Incremented on each refresh; a load-more started before it drops its result. */
    private var feedGeneration = 0
    /**
     * 单条点赞/收藏操作锁。
     *
     * 快速交替操作（点赞→点赞→点赞）时，用协程 Mutex 串行化同一条的状态翻转与乐观更新，
     * 保证每次翻转读取的是最新的列表状态。
     */
    private val interactionMutexes = mutableMapOf<Long, Mutex>()

    // 播放直链：请求与重试由 PlayUrlStateHolder 处理，状态变化时写回 DetailUiState.playUrlStates 触发 UI 重组。
    private val playUrls = PlayUrlStateHolder(
        playUrlRepository, viewModelScope, logger,
        onStatesChanged = { _uiState.update { state -> state.copy(playUrlStates = it) } },
    )

    /**
     * With contentId = 0 the detail request is skipped and loadContent(page = 1) takes its first
     * branch, which replaces the list with the raw page.
     */
    init {
        logger.d { "DetailViewModel init: contentId=$contentId" }
        if (contentId > 0) loadDetailThenFeed() else loadContent(page = 1)
    }

    /**
     * 应用 patch 覆盖到列表项上。
     * resolvePatch 合并旧快照与覆盖值。
     */
    fun resolvePatch(item: VodContentItem): VodContentItem {
        // Items without an override are returned as the same instance.
        val p = itemPatches[item.contentId] ?: return item
        // Each non-null override field wins. For example, the patch (liked = true, likeCount = 11)
        // on an item with liked = false, likeCount = 10, collected = true gives liked = true,
        // likeCount = 11, and collected stays true.
        return item.copy(
            liked = p.liked ?: item.liked,
            collected = p.collected ?: item.collected,
            likeCount = p.likeCount ?: item.likeCount,
            collectCount = p.collectCount ?: item.collectCount,
        )
    }

    /**
     * Action 入口。Page 只传 Action，不接触业务接口。
     */
    fun onAction(action: DetailAction) {
        // Play URL actions go straight to PlayUrlStateHolder; every other action is handled by a
        // private method below.
        when (action) {
            is DetailAction.LoadMore -> loadMore()
            is DetailAction.OnIndexChange -> onIndexChange(action.index)
            is DetailAction.Refresh -> refresh()
            is DetailAction.OnToggleLike -> onToggleLike(action.item)
            is DetailAction.OnToggleCollect -> onToggleCollect(action.item)
            is DetailAction.RequestPlayUrl -> playUrls.request(action.contentId)
            is DetailAction.RetryPlayUrl -> playUrls.retry(action.contentId)
            is DetailAction.OnVideoPageSettled -> playUrls.onPageSettled(action.contentId)
        }
    }

    /** 详情页 loadDetail 成功后，链式触发 Feed 列表加载。 */
    private fun loadDetailThenFeed() {
        // This sets loading to true but leaves initialLoading untouched; both callbacks below
        // clear it.
        _uiState.update { it.copy(loading = true, loadError = null) }
        collectApiResult(
            flow = flowResult { vodRepository.loadDetail(contentId) },
            onSuccess = { detailItem ->
                _uiState.update {
                    // The detail item becomes the only entry at index 0. The feed's page 1 is then
                    // appended after it, and deduplication drops the detail id if recommendations
                    // return it again.
                    it.copy(
                        feedItems = listOf(detailItem),
                        currentIndex = 0,
                        page = 1,
                        hasMore = true,
                        initialLoading = false,
                        loading = false,
                    )
                }
                loadContent(page = 1)
            },
            onError = { error ->
                logger.e(error.throwable) { "loadDetail failed($contentId): ${error.message}" }
                _uiState.update { it.copy(initialLoading = false, loading = false, loadError = error.message) }
                emitSideEffect(DetailSideEffect.ShowToast(error.message))
            },
        )
    }

    /** 加载推荐流内容（复用推荐频道接口）。 */
    private fun loadContent(page: Int) {
        // The snapshot is taken before the request, and onSuccess builds the new list from this
        // snapshot's feedItems, not from the state at completion time.
        val snapshot = _uiState.value
        // Only page-1 loads go through while another load is running. The detail chain and refresh
        // depend on this, because both start page 1.
        if (snapshot.loading && page != 1) return
        _uiState.update { it.copy(loading = true, loadError = null) }
        val query = VodChannelQuery(page = page, limit = PAGE_SIZE)
        collectApiResult(
            flow = flowResult { vodRepository.loadFeed(query) },
            onSuccess = { pageData ->
                // 去重：推荐可能返回与已有列表重复的 item
                val existingIds = snapshot.feedItems.map { it.contentId }.toSet()
                val filteredList = pageData.list.filter { it.contentId !in existingIds }
                val newList = when {
                    // No detail item exists, so page 1 replaces the list as returned, without
                    // deduplication.
                    page == 1 && contentId <= 0 -> pageData.list
                    // This branch produces the same value as else. It keeps the detail head and
                    // appends only ids that are not already in the list.
                    page == 1 && snapshot.feedItems.isNotEmpty() -> snapshot.feedItems + filteredList
                    else -> snapshot.feedItems + filteredList
                }
                val reachedMax = if (pageData.totalPages > 0) pageData.page >= pageData.totalPages
                else pageData.list.isEmpty()
                _uiState.update {
                    // currentIndex is restored from the snapshot, so a swipe made during the
                    // request is overwritten.
                    it.copy(
                        feedItems = newList,
                        currentIndex = snapshot.currentIndex,
                        page = page,
                        hasMore = !reachedMax,
                        initialLoading = false,
                        loading = false,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadContent failed(page=$page): ${error.message}" }
                _uiState.update {
                    // Only a first-page failure is shown as loadError; later pages keep whatever
                    // error was already there.
                    it.copy(
                        initialLoading = false,
                        loading = false,
                        loadError = if (page == 1) error.message else it.loadError,
                    )
                }
                emitSideEffect(DetailSideEffect.ShowToast(error.message))
            },
        )
    }

    private fun loadMore() {
        val snapshot = _uiState.value
        // A busy load exits silently. An exhausted feed also sets the NO_MORE footer, so a reached
        // end is shown even if the last page's flag was set elsewhere.
        if (snapshot.loading || !snapshot.hasMore) {
            if (!snapshot.hasMore) {
                _uiState.update { it.copy(loadMoreStatus = LoadMoreStatus.NO_MORE) }
            }
            return
        }
        _uiState.update { it.copy(loading = true, loadMoreStatus = LoadMoreStatus.LOADING) }
        // The generation is captured so a refresh issued while this request is pending makes both
        // callbacks skip their state writes.
        val generation = feedGeneration
        // page advances only on success, so after a failure the next loadMore asks for the same
        // page again; for example, page 2 retries as 2.
        val nextPage = snapshot.page + 1
        val query = VodChannelQuery(page = nextPage, limit = PAGE_SIZE)
        collectApiResult(
            flow = flowResult { vodRepository.loadFeed(query) },
            onSuccess = { pageData ->
                if (generation != feedGeneration) return@collectApiResult
                val existingIds = snapshot.feedItems.map { it.contentId }.toSet()
                val newList = snapshot.feedItems + pageData.list.filter { it.contentId !in existingIds }
                val reachedMax = if (pageData.totalPages > 0) pageData.page >= pageData.totalPages
                else pageData.list.isEmpty()
                _uiState.update {
                    // The end of the feed is decided as in loadContent: page 3 of 3 totalPages
                    // gives NO_MORE, and with totalPages = 0 only an empty page ends the feed.
                    it.copy(
                        feedItems = newList,
                        page = nextPage,
                        hasMore = !reachedMax,
                        loading = false,
                        loadMoreStatus = if (reachedMax) LoadMoreStatus.NO_MORE else LoadMoreStatus.NORMAL,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadMore failed: ${error.message}" }
                if (generation != feedGeneration) return@collectApiResult
                _uiState.update { it.copy(loading = false, loadMoreStatus = LoadMoreStatus.NORMAL) }
                emitSideEffect(DetailSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * Auto-retry for play URLs is reset before reloading, so the new list starts with a fresh
     * retry budget.
     */
    private fun refresh() {
        playUrls.resetAutoRetry()
        // This is incremented before the list is cleared, so any pending loadMore result is
        // discarded instead of appended to the emptied list.
        feedGeneration++
        _uiState.update {
            // loading is forced to false; page 1 is not blocked by the guard anyway, and this
            // clears any load-more that will now be discarded.
            it.copy(
                feedItems = emptyList(),
                page = 1,
                hasMore = true,
                initialLoading = true,
                loading = false,
                loadMoreStatus = LoadMoreStatus.NORMAL,
                loadError = null,
            )
        }
        // With an empty snapshot and contentId above zero this falls to the else branch, so the
        // list becomes the recommendation page alone and the detail item is not reloaded.
        loadContent(page = 1)
    }

    /** 切换播放条目：索引变更时上报当前播放项的浏览量。 */
    private fun onIndexChange(index: Int) {
        // An unchanged index is ignored, so settling repeatedly on the same page does not report
        // again.
        if (index == _uiState.value.currentIndex) return
        _uiState.update { it.copy(currentIndex = index) }
        reportViewAtIndex(index)
    }

    /** 对当前播放项上报浏览量，同一条不重复上报。 */
    private fun reportViewAtIndex(index: Int) {
        val list = _uiState.value.feedItems
        // An index outside the current list is ignored; this can happen while the list is being
        // replaced.
        if (index < 0 || index >= list.size) return
        val itemId = list[index].contentId
        // Items with id 0 are never reported.
        if (itemId == 0L) return
        // Only a repeat of the last reported id is suppressed. Swiping A, then B, then back to A
        // reports three times.
        if (_uiState.value.lastReportedContentId == itemId) return
        // The id is marked before the request and not cleared on failure, so a failed report is
        // not retried for the same item.
        _uiState.update { it.copy(lastReportedContentId = itemId) }
        collectApiResult(
            flow = flowResult { vodRepository.recordView(itemId) },
            onSuccess = { /* 纯分析类埋点，无 UI */ },
            onError = { error ->
                logger.e(error.throwable) { "recordView failed($itemId): ${error.message}" }
            },
        )
    }

    private fun onToggleLike(item: VodContentItem) {
        // 单条串行：同一条的状态翻转与乐观更新一个接一个执行。
        // 不丢弃重复点击：连续点击在锁上排队，状态翻转始终基于最新 feedItems。
        val mutex = interactionMutexes.getOrPut(item.contentId) { Mutex() }
        viewModelScope.launch {
            mutex.withLock {
                // 读取最新状态
                val current = _uiState.value.feedItems.find { it.contentId == item.contentId }
                    ?.let { resolvePatch(it) }
                    ?: return@launch
                val newLiked = !current.liked
                // liked = false with likeCount = 10 becomes liked = true, 11; tapping again goes
                // back to false, 10.
                val newCount = if (newLiked) current.likeCount + 1 else current.likeCount - 1
                // 记录回滚值（用于接口失败时恢复）
                val prevLiked = current.liked
                // The rollback values are read under the lock, so they reflect any earlier toggle
                // that has already finished.
                val prevCount = current.likeCount

                // 1. 乐观更新：写入覆盖
                applyPatch(current.contentId, DetailItemPatch(liked = newLiked, likeCount = newCount))
                // The patch corrects later stale snapshots, and this call updates the visible list
                // immediately.
                updateFeedItem(current.contentId, liked = newLiked, likeCount = newCount)

                // 2. 调用接口
                val source = flowResult {
                    if (newLiked) vodRepository.like(current.contentId)
                    else vodRepository.unlike(current.contentId)
                }
                // 在锁内等接口返回，下一次点击的请求在本次完成后才发出；成功时乐观更新即最终状态
                source.filterIsInstance<Result.Error>().collect { error ->
                    // 3. 失败回滚：回滚 patch 为接口调用前的状态
                    logger.e(error.throwable) { "toggleLike failed(${current.contentId}): ${error.message}" }
                    // The override is restored as well as the list item, otherwise resolvePatch
                    // would keep reapplying the failed value.
                    applyPatch(current.contentId, DetailItemPatch(liked = prevLiked, likeCount = prevCount))
                    updateFeedItem(current.contentId, liked = prevLiked, likeCount = prevCount)
                    emitSideEffect(DetailSideEffect.ShowToast(error.message))
                }
            }
        }
    }

    private fun onToggleCollect(item: VodContentItem) {
        // 同 onToggleLike 串行，保证快速交替收藏操作有序
        val mutex = interactionMutexes.getOrPut(item.contentId) { Mutex() }
        viewModelScope.launch {
            mutex.withLock {
                // This reads the latest list merged with overrides under the lock, as the like
                // path does.
                val current = _uiState.value.feedItems.find { it.contentId == item.contentId }
                    ?.let { resolvePatch(it) }
                    ?: return@launch
                val newCollected = !current.collected
                // collected = true with collectCount = 5 becomes false, 4.
                val newCount = if (newCollected) current.collectCount + 1 else current.collectCount - 1
                val prevCollected = current.collected
                val prevCount = current.collectCount

                // Only the collect fields are set, so an earlier like override on the same id
                // survives the merge in applyPatch.
                applyPatch(current.contentId, DetailItemPatch(collected = newCollected, collectCount = newCount))
                updateFeedItem(current.contentId, collected = newCollected, collectCount = newCount)

                val source = flowResult {
                    if (newCollected) vodRepository.collect(current.contentId)
                    else vodRepository.uncollect(current.contentId)
                }
                // This handles failures the same way as the like path: it restores the collect
                // values captured above and shows a toast.
                source.filterIsInstance<Result.Error>().collect { error ->
                    logger.e(error.throwable) { "toggleCollect failed(${current.contentId}): ${error.message}" }
                    applyPatch(current.contentId, DetailItemPatch(collected = prevCollected, collectCount = prevCount))
                    updateFeedItem(current.contentId, collected = prevCollected, collectCount = prevCount)
                    emitSideEffect(DetailSideEffect.ShowToast(error.message))
                }
            }
        }
    }

    /**
     * 合并写入单条覆盖：新 patch 中非空字段覆盖已有值。
     */
    private fun applyPatch(contentId: Long, patch: DetailItemPatch) {
        // Merging per field lets like and collect overrides coexist. An existing (liked = true,
        // likeCount = 11) merged with (collected = true, collectCount = 5) holds all four values.
        val existing = itemPatches[contentId]
        itemPatches[contentId] = if (existing != null) {
            existing.copy(
                liked = patch.liked ?: existing.liked,
                collected = patch.collected ?: existing.collected,
                likeCount = patch.likeCount ?: existing.likeCount,
                collectCount = patch.collectCount ?: existing.collectCount,
            )
        } else patch
    }

    private fun updateFeedItem(
        contentId: Long,
        liked: Boolean? = null,
        collected: Boolean? = null,
        likeCount: Long? = null,
        collectCount: Long? = null,
    ) {
        val list = _uiState.value.feedItems
        val idx = list.indexOfFirst { it.contentId == contentId }
        // If the id is not in the list, the list is left unchanged while the patch stays stored.
        if (idx < 0) return
        val old = list[idx]
        val updated = old.copy(
            liked = liked ?: old.liked,
            collected = collected ?: old.collected,
            likeCount = likeCount ?: old.likeCount,
            collectCount = collectCount ?: old.collectCount,
        )
        // The replacement is built from the list read above and one index is swapped, so every
        // other item keeps its instance.
        _uiState.update { state ->
            state.copy(feedItems = list.toMutableList().apply { set(idx, updated) })
        }
    }
}
