/*
 * Loads cash-flow records a page at a time, filtered by the selected tab, and publishes every
 * change as one immutable ConsumeRecordUiState. The public actions (tab change, refresh, retry,
 * load more) all lead to startFirstPage or loadMore, and both call loadCashFlows. loadCashFlows
 * cancels the previous job and collects FinanceApi.queryCashFlows, so only one query runs at a
 * time. requestVersion changes only in startFirstPage and lets a collector drop results that
 * belong to an older first-page load. Success and error both clear the loading flags that were set
 * before the request.
 */
package com.quavalia.feature_finance.ui.consume

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 消费记录页面数据驱动（支持 Tab 筛选）。
 *
 * 只负责页面数据驱动与显示逻辑：
 * - [FinanceApi.queryCashFlows] 分页查询现金流水；
 * - Tab 通过 [CashFlowTab.direction] 映射到接口 direction 参数，切换时重置分页并重新加载。
 */
class ConsumeRecordViewModel(
    private val api: FinanceApi = FinanceApi(),
) : ViewModel() {

    /**
     * Every change copies this state through update. The UI only sees the read-only uiState.
     */
    private val _uiState = MutableStateFlow(ConsumeRecordUiState())
    val uiState: StateFlow<ConsumeRecordUiState> = _uiState.asStateFlow()

    // 每次重新加载首屏时递增，用于丢弃过期请求的结果
    private var requestVersion: Int = 0

    /**
     * The query in flight. It is cancelled before each new launch.
     */
    private var loadJob: Job? = null

    init {
        startFirstPage(clearRecords = true)
    }

    /** 切换 Tab；切换时重置分页并按 direction 重新加载。 */
    fun onTabSelected(tab: CashFlowTab) {
        // Reselecting the current tab keeps the list and skips the reload.
        if (tab == _uiState.value.selectedTab) return
        _uiState.update { it.copy(selectedTab = tab) }
        startFirstPage(clearRecords = true)
    }

    /** 下拉刷新，保留当前列表，仅重新加载第一页。 */
    fun onRefresh() {
        // Only an active refresh is blocked, so a refresh during the initial load still restarts
        // page 1.
        if (_uiState.value.refreshing) return
        startFirstPage(clearRecords = false, refreshing = true)
    }

    /** 加载下一页。 */
    fun loadMore() {
        val state = _uiState.value
        // No next page while one is loading, paging has ended, or the first page is still loading
        // or refreshing.
        if (state.loadingMore || !state.hasMore || state.initialLoading || state.refreshing) return
        // The next page follows the last loaded page. For example, if pageNum is 2 this requests
        // page 3.
        loadCashFlows(pageNum = state.pageNum + 1, replace = false)
    }

    /** 首屏失败重试。 */
    fun onRetry() {
        startFirstPage(clearRecords = true)
    }

    /** 加载更多失败后的重试入口。 */
    fun onLoadMoreRetry() {
        // The footer error is cleared inside loadCashFlows when the new request starts.
        loadMore()
    }

    /** 一次性消息展示后，由 UI 清空。 */
    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    private fun startFirstPage(
        clearRecords: Boolean,
        refreshing: Boolean = false,
    ) {
        // Bumping the version first makes any older collector ignore its remaining results.
        requestVersion += 1
        // During a refresh, clearRecords is false, so the old list and page stay visible.
        // initialLoading is set only when the list was emptied.
        _uiState.update { current ->
            current.copy(
                records = if (clearRecords) emptyList() else current.records,
                pageNum = if (clearRecords) 0 else current.pageNum,
                hasMore = true,
                initialLoading = clearRecords,
                loadingMore = false,
                refreshing = refreshing,
                loadError = false,
                errorMessage = "",
                loadMoreError = false,
            )
        }
        // The first page always uses replace, so a success swaps the list instead of appending to
        // it.
        loadCashFlows(pageNum = 1, replace = true, version = requestVersion)
    }

    private fun loadCashFlows(
        pageNum: Int,
        replace: Boolean,
        version: Int = requestVersion,
    ) {
        if (!replace && !_uiState.value.hasMore) return
        if (!replace) {
            _uiState.update { it.copy(loadingMore = true, loadMoreError = false) }
        }
        // A first-page load can cancel a running load-more. startFirstPage has already reset
        // loadingMore, so the flag is not left stuck.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The direction is read from the selected tab when the job launches. The version is
            // checked on every emission.
            api.queryCashFlows(
                pageNum = pageNum,
                pageSize = PAGE_SIZE,
                direction = _uiState.value.selectedTab.direction,
            ).collect { result ->
                if (version != requestVersion) return@collect
                when (result) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Success -> {
                        // A null records list becomes an empty page. Each item is mapped with its
                        // index within this page and the page number.
                        val pageRecords = result.data.records
                            .orEmpty()
                            .mapIndexed { index, item ->
                                CashFlowMapper.map(item, index = index, pageNum = pageNum)
                            }
                        val nextRecords = if (replace) {
                            pageRecords
                        } else {
                            // Appends to the records held at emission time.
                            _uiState.value.records + pageRecords
                        }
                        val totalPages = result.data.pages
                        val totalRows = result.data.total
                        // Positive pages wins: with pages=3 and pageNum=3, there is no more.
                        // Otherwise a non-negative total is compared: 40 of 45 loaded means more.
                        // Otherwise a full page of 20 is taken to mean more may follow.
                        val hasMore = when {
                            totalPages != null && totalPages > 0L -> pageNum < totalPages
                            totalRows != null && totalRows >= 0L -> nextRecords.size < totalRows
                            else -> pageRecords.size >= PAGE_SIZE
                        }
                        _uiState.update {
                            it.copy(
                                records = nextRecords,
                                pageNum = pageNum,
                                hasMore = hasMore,
                                initialLoading = false,
                                loadingMore = false,
                                refreshing = false,
                                loadError = false,
                                errorMessage = "",
                                loadMoreError = false,
                            )
                        }
                    }
                    is ApiResult.Error -> {
                        // A fallback text is used when the exception has no message.
                        val message = result.exception.message ?: "加载失败，请稍后重试"
                        _uiState.update { current ->
                            when {
                                // A first-page failure with an empty list shows the full-screen
                                // error. A load-more failure shows the footer retry and keeps the
                                // records. A refresh failure over existing records only shows a
                                // toast.
                                replace && current.records.isEmpty() -> current.copy(
                                    initialLoading = false,
                                    loadingMore = false,
                                    refreshing = false,
                                    loadError = true,
                                    errorMessage = message,
                                )
                                !replace -> current.copy(
                                    initialLoading = false,
                                    loadingMore = false,
                                    refreshing = false,
                                    loadMoreError = true,
                                )
                                else -> current.copy(
                                    initialLoading = false,
                                    loadingMore = false,
                                    refreshing = false,
                                    toastMessage = "刷新失败，请稍后重试",
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * Sent to the API as the page size and used by the full-page fallback rule.
         */
        const val PAGE_SIZE = 20
    }
}
