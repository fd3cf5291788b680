/*
 * Drives a recommendation feed for one channel code. The code is resolved through the channel
 * repository into a channel id and a category list. Content arrives by two routes. The first is a
 * Paging flow that is rebuilt whenever the category filter, the refresh counter or the resolved
 * channel id changes. The second is a set of manual loadFeed page requests whose results are
 * written into feedItems in the UI state. All UI input goes through onAction, which dispatches to
 * private handlers that reset or update the state before starting requests. Like and collect
 * toggles are applied optimistically as patches in a map, overlaid by resolvePatch, run one at a
 * time per content id under a mutex, and rolled back on failure.
 */
package com.quavalia.aicompanion.platform.recommend.impl

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.quavalia.aicompanion.platform.business.domain.repository.PlayUrlRepository
import com.quavalia.aicompanion.platform.business.domain.repository.VodChannelRepository
import com.quavalia.aicompanion.platform.business.domain.repository.VodRepository
import com.quavalia.aicompanion.platform.business.model.vod.VodChannelQuery
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodContentType
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.d
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 推荐频道 ViewModel：负责在线 Feed 的加载、分页与状态管理。
 *
 * 频道与分类通过 [VodChannelRepository] 获取，Feed 数据来自 [VodRepository]。
 * 状态统一收敛到 [UiViewModel] 的 uiState；一次性消息走 sideEffect。
 */
class RecommendViewModel(
    internal val vodRepository: VodRepository,
    private val vodChannelRepository: VodChannelRepository,
    /** 视频播放地址仓库，交由 [PlayUrlStateHolder] 使用。 */
    private val playUrlRepository: PlayUrlRepository,
    internal val logger: Logger,
    /** 初始绑定的频道 code。 */
    initialChannelCode: String,
) : UiViewModel<RecommendUiState, RecommendSideEffect>() {

    /** 频道数据是否已从接口拉取；由 [RecommendAction.ReloadCategories] 用户手动重试时置 false 强制重新拉取。 */
    private var categoriesLoaded = false

    /**
     * Set to true by bindChannel. Together with channelCode, it lets a repeated BindChannel with
     * the same code return without fetching the channels again.
     */
    private var channelBound = false

    /** 所属频道 code，由路由参数传入。 */
    var channelCode: String? = null
        /**
         * Only bindChannel writes this. resolveChannelAndLoad logs an error and returns while it
         * is still null.
         */
        private set

    /**
     * Used as the limit for both the paging query and the manual loadFeed queries, so both routes
     * request pages of the same size.
     */
    private val PAGE_SIZE = 20

    /**
     * Every write below goes through update with copy, so each callback changes its own fields on
     * top of the latest state.
     */
    override val _uiState: MutableStateFlow<RecommendUiState> = MutableStateFlow(RecommendUiState())

    /**
     * 后端解析出的 `channelId`（来自 [resolveChannelAndLoad] 命中的频道对象）。
     * `null` 表示尚未拉取到 channels。
     * 变化时经 [feedPagingData] 内部的 combine 重新发射查询。
     */
    private val _resolvedChannelId = MutableStateFlow<Long?>(null)

    /** 当前选中的分类筛选，作为 [feedPagingData] 的查询条件。 */
    private val _categoryFilter = MutableStateFlow<Long?>(null)

    /**
     * 刷新触发器：每次刷新自增 1，作为 combine 内监听的信号源。
     * - 仅计数，不承载业务数据；
     */
    private val _refreshTrigger = MutableStateFlow(0L)

    /**
     * 分页加载状态（`PagingData<VodContentItem>` 流）。
     *
     * - 通过 combine 把分类筛选 / 刷新触发 / 频道 ID 三个信号合成一条 [VodChannelQuery] 流；
     * - flatMapLatest 把每次变化映射成一个新的 `Flow<PagingData>`，上一次的子流随之取消；
     * - `cachedIn(viewModelScope)` 让 PagingData 在配置变更后存活，并向下游共享。
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val feedPagingData: Flow<PagingData<VodContentItem>> =
        combine(_categoryFilter, _refreshTrigger, _resolvedChannelId) { filter, _, channelId ->
            VodChannelQuery(page = 1, limit = PAGE_SIZE, channelId = channelId, categoryId = filter)
        }.flatMapLatest { query ->
            vodRepository.getFeedPagingData(query)
        }.cachedIn(viewModelScope)

    /** 按 contentId 缓存的用户交互 patch，见 [resolvePatch]。 */
    private val itemPatches = mutableMapOf<Long, VodContentItemPatch>()

    /** 每个 contentId 一把锁，串行化点赞/收藏请求。 */
    private val interactionMutexes = mutableMapOf<Long, Mutex>()

    /** 视频播放地址状态，变化时写入 [RecommendUiState.playUrlStates]。 */
    private val playUrls = PlayUrlStateHolder(playUrlRepository, viewModelScope, logger) { states ->
        _uiState.update { it.copy(playUrlStates = states) }
    }

    /**
     * Properties run in declaration order, so _uiState, the flows and playUrls already exist here.
     * The log line and bindChannel depend on that.
     */
    init {
        logger.d { "RecommendViewModel init: defaultMode=${_uiState.value.mode}" }
        // channelBound is still false here, so this call always stores the code and starts the
        // channel request when the object is built.
        bindChannel(code = initialChannelCode)
    }

    /**
     * 把 [itemPatches] 中缓存的交互状态（liked / collected / likeCount / collectCount）
     * 应用到 [item] 上，返回 patch 后的副本；没有 patch 时原样返回。
     */
    fun resolvePatch(item: VodContentItem): VodContentItem {
        // Without a cached patch, the same item instance is returned unchanged.
        val patch = itemPatches[item.contentId] ?: return item
        // Each null patch field falls back to the item's value. For example, a patch of liked=true
        // with likeCount=null, applied to an item with liked=false and likeCount=5, gives
        // liked=true and likeCount=5.
        return item.copy(
            liked = patch.liked ?: item.liked,
            collected = patch.collected ?: item.collected,
            likeCount = patch.likeCount ?: item.likeCount,
            collectCount = patch.collectCount ?: item.collectCount,
        )
    }

    /** 应用一条 patch：仅合并非 null 字段到当前缓存（保留之前的设置）。 */
    private fun applyPatch(contentId: Long, patch: VodContentItemPatch) {
        // Merges field by field, so a later patch cannot erase fields that an earlier one set.
        val now = itemPatches[contentId]
        itemPatches[contentId] = if (now != null) {
            // For example, a stored patch (liked=true, likeCount=6) merged with (collected=true,
            // collectCount=3) becomes (true, true, 6, 3).
            now.copy(
                liked = patch.liked ?: now.liked,
                collected = patch.collected ?: now.collected,
                likeCount = patch.likeCount ?: now.likeCount,
                collectCount = patch.collectCount ?: now.collectCount,
            )
        } else {
            // The first patch for a contentId is stored as given, null fields included.
            patch
        }
    }

    /**
     * 调用 [VodChannelRepository.loadChannels] 拉取频道列表，
     * 按 `channelCode` 匹配命中对应频道，
     * 取其 `channelId` 与分类列表，填入 [_resolvedChannelId] / uiState 的 categories。
     *
     * 异步链路：
     * ```
     * channelCode
     *   ↓ resolveChannelAndLoad()
     * vodChannelRepository.loadChannels()  ──成功──>  _resolvedChannelId/categories 写入
     *   │                                                  ↓
     *   │                                          combine 触发新 VodChannelQuery
     *   │                                                  ↓
     *   │                                          flatMapLatest 创建新分页流
     *   │
     *   └─失败 / 未命中──>  ShowToast
     * ```
     */
    private fun resolveChannelAndLoad() {
        // The return inside run exits resolveChannelAndLoad itself, not just the lambda.
        val code = channelCode ?: run {
            logger.e { "resolveChannelAndLoad called before channelCode is bound" }
            return
        }
        // Each outcome below (hit, miss or error) sets categoriesLoading back to false.
        _uiState.update { it.copy(categoriesLoading = true) }
        // The channel list is fetched on every call. Nothing here checks categoriesLoaded first,
        // so the callers decide whether a fetch is needed.
        collectApiResult(
            flowResult { vodChannelRepository.loadChannels() },
            onSuccess = { channels ->
                // 按 channelCode 命中频道对象
                val hitChannel = channels.firstOrNull { it.channelCode == code }
                if (hitChannel != null) {
                    // 写入 channelId：触发分页流以新的 [VodChannelQuery.channelId] 重新发起
                    _resolvedChannelId.value = hitChannel.channelId
                    // The categories come from the matched channel object, not from a separate
                    // request.
                    val categories = hitChannel.categories
                    // Only a successful match sets this to true. A miss or an error leaves it as
                    // it was, so a later switch to grid mode can try again.
                    categoriesLoaded = true
                    // In immersive mode, the next line loads page 1 by hand, because that list is
                    // not fed by feedPagingData. _resolvedChannelId was written first, so the
                    // query carries the new id.
                    _uiState.update { it.copy(categories = categories, categoriesLoading = false) }
                    // 沉浸模式：立即拉取流媒体列表
                    if (_uiState.value.mode == DisplayMode.IMMERSIVE) loadContent(page = 1)
                } else {
                    // 未命中：记录错误并提示用户
                    logger.e { "Channel not found: $code" }
                    // initialLoading is cleared so the first-load indicator stops, even though no
                    // channel was found.
                    _uiState.update { it.copy(initialLoading = false, categoriesLoading = false) }
                    // The toast goes out as a one-time side effect rather than as part of the
                    // state, so it is not shown again when the state is re-collected.
                    emitSideEffect(RecommendSideEffect.ShowToast("频道加载失败，请重试"))
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadChannels failed: ${error.message}" }
                _uiState.update { it.copy(initialLoading = false, categoriesLoading = false) }
                emitSideEffect(RecommendSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * 单向数据流入口：UI 通过唯一一个入口通知 ViewModel 用户意图/外部事件。
     */
    fun onAction(action: RecommendAction) {
        // Each branch either calls a private handler or writes a small change straight into
        // uiState. The play-URL branches pass the contentId on to playUrls.
        when (action) {
            is RecommendAction.BindChannel -> bindChannel(action.channelCode)
            is RecommendAction.SelectCategory -> selectCategory(action.categoryId)
            is RecommendAction.ToggleMode -> toggleMode()
            is RecommendAction.LoadMore -> loadMore()
            is RecommendAction.OnIndexChange -> onIndexChange(action.index)
            is RecommendAction.OnItemTap -> _uiState.update { it.copy(articleDetailVisible = true, articleDetailIndex = action.index) }
            is RecommendAction.OnItemPatch -> onItemPatch(action.index, action.patch)
            is RecommendAction.Refresh -> refresh()
            is RecommendAction.ReloadCategories -> { categoriesLoaded = false; resolveChannelAndLoad() }
            is RecommendAction.RetryPaging -> _uiState.update { it.copy(hasRetried = true) }
            is RecommendAction.CloseArticleDetail -> _uiState.update { it.copy(articleDetailVisible = false) }
            is RecommendAction.ArticleDetailNavigate -> {
                // Positions within feedItems of the article-type items, in list order. Navigation
                // moves only between these.
                val indices = getArticleIndices()
                // articleDetailIndex is an index into feedItems. pos is its rank among the
                // articles, or -1 when that index is no longer an article.
                val pos = indices.indexOf(_uiState.value.articleDetailIndex)
                // If indices is empty, pos is also -1, so the clamp below never runs with a
                // lastIndex of -1.
                if (pos < 0) _uiState.update { it.copy(articleDetailVisible = false) }
                else {
                    // For example, with indices [1,4,7] and a detail index of 4, pos is 1. A delta
                    // of +5 clamps to position 2 (index 7), and a delta of -3 clamps to position 0
                    // (index 1).
                    val newPos = (pos + action.delta).coerceIn(0, indices.lastIndex)
                    _uiState.update { it.copy(articleDetailIndex = indices[newPos]) }
                }
            }
            is RecommendAction.NavigateToCollect -> emitSideEffect(RecommendSideEffect.NavigateToCollect)
            is RecommendAction.OnToggleLike -> onToggleLike(action.item)
            is RecommendAction.OnToggleCollect -> onToggleCollect(action.item)
            // ===== 视频播放地址懒加载 =====
            is RecommendAction.RequestPlayUrl -> playUrls.request(action.contentId)
            is RecommendAction.RetryPlayUrl -> playUrls.retry(action.contentId)
            is RecommendAction.OnVideoPageSettled -> playUrls.onPageSettled(action.contentId)
        }
    }

    /** 仅记录 code，具体频道 ID 由 [resolveChannelAndLoad] 异步解析。 */
    private fun bindChannel(code: String) {
        // Binding the same code twice is a no-op. A different code replaces the old one and
        // triggers a new resolve.
        if (channelBound && channelCode == code) return
        channelCode = code
        channelBound = true
        // The channel id, the categories and, in immersive mode, the first page all follow from
        // this asynchronous call.
        resolveChannelAndLoad()
    }

    /**
     * 切换分类。
     *
     * 先重置列表与分页状态，再把分类写到 [_categoryFilter]，由 [feedPagingData] 重新发起首屏拉取；
     * 沉浸模式下另外直接调用 [loadContent] 加载首页。
     */
    private fun selectCategory(categoryId: Long?) {
        // Selecting the category that is already active returns early. This includes null when no
        // category is active, and it keeps the list from being cleared for nothing.
        if (categoryId == _uiState.value.activeCategoryId) return
        logger.d { "selectCategory: categoryId=$categoryId prev=${_uiState.value.activeCategoryId}" }
        // The state is reset before the filter changes, so the old items and the detail overlay
        // never show under the new filter.
        _uiState.update {
            it.copy(
                activeCategoryId = categoryId,
                feedItems = emptyList(),
                page = 1,
                hasMore = true,
                loading = false,
                initialLoading = true,
                hasRetried = false,
                // 重置详情覆盖层：详情索引基于旧列表已失效
                articleDetailVisible = false,
            )
        }
        // 通知 paging 流切到新筛选条件
        _categoryFilter.value = categoryId
        // loadContent reads the state after the reset above. It sends a categoryId only in grid
        // mode, so in immersive mode this query has no category.
        if (_uiState.value.mode == DisplayMode.IMMERSIVE) loadContent(page = 1)
    }

    /** 切换网格 / 沉浸模式，重新加载对应首屏数据 */
    private fun toggleMode() {
        val prev = _uiState.value.mode
        // There are exactly two modes, and each call flips between them.
        val next = if (prev == DisplayMode.GRID) DisplayMode.IMMERSIVE else DisplayMode.GRID
        logger.d { "toggleMode: $prev -> $next" }
        _uiState.update {
            it.copy(
                mode = next,
                /**
                 * 切模式即丢弃旧内容从头加载：
                 * - 清空 activeCategoryId
                 * - 清空 feedItems / 重置 page / hasMore / loading，并让 loadMoreStatus 清为 NORMAL
                 * - 设置 initialLoading
                 * - 重置 currentIndex
                 * - 重置 hasRetried
                 * - 关闭详情覆盖层：详情索引基于旧列表已失效
                 */
                activeCategoryId = null,
                feedItems = emptyList(),
                page = 1,
                hasMore = true,
                loading = false,
                initialLoading = true,
                loadMoreStatus = LoadMoreStatus.NORMAL,
                currentIndex = 0,
                hasRetried = false,
                articleDetailVisible = false,
            )
        }
        // StateFlow does not emit a value equal to its current one. Writing null when the filter
        // is already null therefore does not rebuild the paging flow.
        if (next == DisplayMode.GRID) {
            // 切换到网格模式时复位分类筛选并触发列表重载
            _categoryFilter.value = null
            // categoriesLoading is raised in both branches below. The else branch lowers it
            // straight away when the categories are already loaded.
            _uiState.update {
                it.copy(categoriesLoading = true)
            }
            // If the categories were never loaded, or were marked for reload, the channels are
            // fetched again. resolveChannelAndLoad sets categoriesLoading itself.
            if (!categoriesLoaded) {
                resolveChannelAndLoad()
            } else {
                _uiState.update { it.copy(categoriesLoading = false) }
            }
        } else {
            // Immersive mode gets its first page by hand. The activeCategoryId was cleared above,
            // so no category is sent.
            loadContent(page = 1)
        }
    }

    /**
     * 加载下一页：用 [VodRepository.loadFeed] 请求 `page + 1`，结果拼接到 feedItems，
     * 不经过 [feedPagingData]。
     */
    private fun loadMore() {
        // The query below is built from this snapshot, taken before loading is set.
        val state = _uiState.value
        // This returns early while a request is in flight or when the server has reported no more
        // pages.
        if (state.loading || !state.hasMore) {
            // Only the no-more case changes the status. A call made while loading leaves the
            // status as LOADING.
            if (!state.hasMore) _uiState.update { it.copy(loadMoreStatus = LoadMoreStatus.NO_MORE) }
            return
        }
        // Setting loading blocks more loadMore calls until one of the callbacks clears it.
        _uiState.update { it.copy(loading = true, loadMoreStatus = LoadMoreStatus.LOADING) }
        // The next page is page + 1. For example, after page 3 it requests page 4, and on success
        // page becomes the value the server returned.
        val query = VodChannelQuery(
            page = state.page + 1,
            limit = PAGE_SIZE,
            channelId = _resolvedChannelId.value,
            categoryId = if (state.mode == DisplayMode.GRID) state.activeCategoryId else null,
        )
        // A failure only logs and resets the flags, so the next LoadMore asks for the same page
        // again.
        collectApiResult(
            flowResult { vodRepository.loadFeed(query) },
            onSuccess = { pageState ->
                _uiState.update {
                    // page and hasMore come from the response rather than being computed here.
                    it.copy(
                        loading = false,
                        // 手动拼接到列表末尾
                        feedItems = it.feedItems + pageState.list,
                        page = pageState.page,
                        hasMore = pageState.hasMore,
                        loadMoreStatus = if (pageState.hasMore) LoadMoreStatus.NORMAL else LoadMoreStatus.NO_MORE,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadMore failed: ${error.message}" }
                // 重置为 NORMAL，允许再次触发加载
                _uiState.update { it.copy(loading = false, loadMoreStatus = LoadMoreStatus.NORMAL) }
            },
        )
    }

    /**
     * 加载指定页的内容（列表请求 [VodRepository.loadFeed]，不经过 [feedPagingData]）。
     *
     * 网格模式下带上当前分类；首页请求带上 requestContentId。
     */
    private fun loadContent(page: Int) {
        // Snapshot used for the mode, category and requestContentId in the query.
        val state = _uiState.value
        // A page-1 request goes ahead even while another request is loading. Later pages return if
        // one is in flight.
        if (state.loading && page != 1) return
        // The flag is cleared by whichever callback finishes first.
        _uiState.update { it.copy(loading = true) }
        // pinnedContentId is set from requestContentId only on page 1. The category is sent only
        // in grid mode.
        val query = VodChannelQuery(
            page = page,
            limit = PAGE_SIZE,
            channelId = _resolvedChannelId.value,
            categoryId = if (state.mode == DisplayMode.GRID) state.activeCategoryId else null,
            // 仅首页携带指定内容 ID
            pinnedContentId = if (page == 1) state.requestContentId else null,
        )
        collectApiResult(
            flowResult { vodRepository.loadFeed(query) },
            onSuccess = { pageState ->
                _uiState.update {
                    // Page 1 replaces feedItems, and any other page is appended. initialLoading is
                    // cleared in both cases.
                    it.copy(
                        loading = false,
                        // 首页时覆盖列表（复位）
                        feedItems = if (page == 1) pageState.list else it.feedItems + pageState.list,
                        page = pageState.page,
                        hasMore = pageState.hasMore,
                        initialLoading = false,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadContent failed: ${error.message}" }
                _uiState.update { it.copy(loading = false, initialLoading = false) }
                emitSideEffect(RecommendSideEffect.ShowToast(error.message))
            },
        )
    }

    /** 处理沉浸模式页面切换：写入索引并上报观看 */
    private fun onIndexChange(index: Int) {
        // An unchanged index neither updates the state nor reports a view.
        if (index == _uiState.value.currentIndex) return
        _uiState.update { it.copy(currentIndex = index) }
        reportViewAtIndex(index)
    }

    /** 沉浸模式下滑页上报观看：同一 contentId 不重复上报 */
    private fun reportViewAtIndex(index: Int) {
        val items = _uiState.value.feedItems
        // An index outside the current list is ignored, for example one that arrives before
        // feedItems is filled.
        if (index < 0 || index >= items.size) return
        val contentId = items[index].contentId
        // Items whose contentId is 0 are never reported.
        if (contentId == 0L) return
        // The check compares only with the most recent report. Swiping A→B→A reports A twice,
        // because the last reported id is B by then.
        if (_uiState.value.lastReportedContentId == contentId) return
        // The id is recorded before the request, so a failed report is not tried again for the
        // same item.
        _uiState.update { it.copy(lastReportedContentId = contentId) }
        // Success needs no handling. A failure is only logged.
        collectApiResult(
            flowResult { vodRepository.recordView(contentId) },
            onSuccess = { /* 无需在 VM 层处理 */ },
            onError = { error ->
                logger.e(error.throwable) { "recordView failed($contentId): ${error.message}" }
            },
        )
    }

    /**
     * 触发刷新。
     *
     * - 复位列表与分页状态，并自增 [_refreshTrigger] 让 [feedPagingData] 重建分页流；
     * - 沉浸模式：另外直接调用 [loadContent]（page=1）刷新列表。
     */
    private fun refresh() {
        // 新一轮刷新：清掉上次的自动重试计数
        playUrls.resetAutoRetry()
        // activeCategoryId, currentIndex and hasRetried are kept across a refresh.
        _uiState.update {
            // lastReportedContentId is also kept, so a refresh does not report the current item
            // again.
            it.copy(
                feedItems = emptyList(),
                page = 1,
                hasMore = true,
                loading = false,
                initialLoading = true,
                loadMoreStatus = LoadMoreStatus.NORMAL,
                articleDetailVisible = false,  // 刷新后详情覆盖层失效
            )
        }
        // 自增 [_refreshTrigger]，触发 [feedPagingData] 创建新的分页流
        _refreshTrigger.value = (_refreshTrigger.value + 1)
        // 沉浸模式下直接调用 loadContent 刷新
        if (_uiState.value.mode == DisplayMode.IMMERSIVE) loadContent(page = 1)
    }

    /**
     * 单条内容卡片交互状态（点赞/收藏/计数）的更新。
     *
     * 替换对应 item 并复制整个 `feedItems` 列表来触发 StateFlow 变更。
     */
    private fun onItemPatch(index: Int, patch: Map<String, Any>) {
        // An index outside feedItems is ignored.
        if (index !in _uiState.value.feedItems.indices) return
        // A copied list is changed and stored, so the state receives a new list instance.
        val items = _uiState.value.feedItems.toMutableList()
        val current = items[index]
        // Each value is cast with as?, and a mismatched type falls back to the current value. For
        // example, a likeCount given as Int 5 is not a Long, so the old count stays.
        val newLiked = patch["liked"] as? Boolean ?: current.liked
        val newCollected = patch["collected"] as? Boolean ?: current.collected
        val newLikeCount = patch["likeCount"] as? Long ?: current.likeCount
        val newCollectCount = patch["collectCount"] as? Long ?: current.collectCount
        // This writes into feedItems directly and does not touch itemPatches, so resolvePatch is
        // unaware of it.
        items[index] = current.copy(liked = newLiked, collected = newCollected, likeCount = newLikeCount, collectCount = newCollectCount)
        _uiState.update { it.copy(feedItems = items) }
    }

    /** 当前列表中文章类型内容的下标。 */
    private fun getArticleIndices(): List<Int> {
        val items = _uiState.value.feedItems
        // For example, item types [non-article, ARTICLE, ARTICLE] give [1, 2].
        return items.mapIndexedNotNull { idx, item -> idx.takeIf { item.vodType == VodContentType.ARTICLE } }
    }

    /**
     * 点赞/取消点赞：乐观更新 → 请求 → 失败回滚。
     * 每个 contentId 持有独立 [Mutex]，快速切换时后一次请求等待前一次完成，
     * 避免响应乱序导致 UI 状态与后端不一致。
     */
    private fun onToggleLike(item: VodContentItem) {
        // A mutex is created on the first toggle for an item and reused afterwards. Like and
        // collect share this map, so the two toggles for one item also wait on each other.
        val mutex = interactionMutexes.getOrPut(item.contentId) { Mutex() }
        // The coroutine runs in viewModelScope and ends when that scope is cancelled.
        viewModelScope.launch {
            // A second tap waits here. Its snapshot then includes the first tap's patch, or the
            // rollback of that patch.
            mutex.withLock {
                // The snapshot is taken inside the lock, from the item passed in with its cached
                // patch applied, and it becomes the rollback value if the request fails.
                val cur = resolvePatch(item)
                // These values are restored if the request fails.
                val snapLiked = cur.liked; val snapCount = cur.likeCount
                val wantLiked = !snapLiked
                // The count moves by one in the wanted direction and is clamped at zero. For
                // example, liked with a count of 0 goes to unliked with 0, and unliked with 5 goes
                // to liked with 6.
                val optimisticCount = maxOf(0L, snapCount + if (wantLiked) 1L else -1L)
                // 乐观更新只写 itemPatches
                applyPatch(item.contentId, VodContentItemPatch(liked = wantLiked, likeCount = optimisticCount))
                // The side effect tells the UI to redraw after the patch map has changed.
                emitSideEffect(RecommendSideEffect.RefreshLazyRetained)
                // On success the optimistic values stand. On failure the snapshot is written back.
                interactionRequest(
                    request = LikeRequest(wantLiked, this@RecommendViewModel, item),
                    onSuccess = { /* the optimistic values stand */ },
                    onFail = { error ->
                        logger.e(error.throwable) { "toggleLike failed: ${error.message}" }
                        applyPatch(item.contentId, VodContentItemPatch(liked = snapLiked, likeCount = snapCount))
                        emitSideEffect(RecommendSideEffect.RefreshLazyRetained)
                    },
                )
            }
        }
    }

    /** 收藏/取消收藏：乐观更新 → 请求 → 失败回滚。 */
    private fun onToggleCollect(item: VodContentItem) {
        // Uses the same per-item mutex as onToggleLike.
        val mutex = interactionMutexes.getOrPut(item.contentId) { Mutex() }
        viewModelScope.launch {
            mutex.withLock {
                // The collect state is snapshotted under the lock, with any cached patch applied.
                val cur = resolvePatch(item)
                val snapCol = cur.collected; val snapCount = cur.collectCount
                // Same steps as onToggleLike: snapshot, optimistic toggle with the count clamped
                // at zero, request, then rollback on failure.
                val wantCol = !snapCol; val opc = maxOf(0L, snapCount + if (wantCol) 1L else -1L)
                // Only the collect fields are patched. Any like fields already stored are kept by
                // the merge in applyPatch.
                applyPatch(item.contentId, VodContentItemPatch(collected = wantCol, collectCount = opc))
                emitSideEffect(RecommendSideEffect.RefreshLazyRetained)
                interactionRequest(
                    request = CollectRequest(wantCol, this@RecommendViewModel, item),
                    onSuccess = { /* the optimistic values stand */ },
                    onFail = { error ->
                        logger.e(error.throwable) { "toggleCollect failed: ${error.message}" }
                        applyPatch(item.contentId, VodContentItemPatch(collected = snapCol, collectCount = snapCount))
                        emitSideEffect(RecommendSideEffect.RefreshLazyRetained)
                    },
                )
            }
        }
    }

    /** Runs one like/collect request inside the caller's lock and hands on its outcome. */
    private suspend fun interactionRequest(
        request: suspend () -> Result<Unit>,
        onSuccess: (Unit) -> Unit,
        onFail: (Result.Error) -> Unit,
    ) {
        // The request runs while the caller still holds the lock, so the lock is released only
        // after onSuccess or onFail returns.
        when (val result = request()) {
            is Result.Success -> onSuccess(result.data)
            is Result.Error -> onFail(result)
            // A Loading result calls neither callback, so the optimistic patch stays in place and
            // is not rolled back.
            Result.Loading -> Unit
        }
    }

    /**
     * 单条内容的用户交互 patch；null 字段表示未被改写。
     */
    data class VodContentItemPatch(
        val liked: Boolean? = null,
        val collected: Boolean? = null,
        val likeCount: Long? = null,
        val collectCount: Long? = null,
    )
}
