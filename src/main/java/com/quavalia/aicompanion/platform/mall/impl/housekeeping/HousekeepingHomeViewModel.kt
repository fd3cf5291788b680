/*
 * Drives a housekeeping home screen by holding a single UI state and updating it from repository
 * calls. Creating the view model triggers a load of the banner, the categories and page 1 of the
 * products. Selecting a category or retrying reloads page 1, and load-more appends the next page.
 * Each product request gets a new id, so a response from a superseded request is dropped. Failures
 * are logged and, except for banners, shown to the user as a toast side effect.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import com.quavalia.aicompanion.platform.business.domain.repository.CommonRepository
import com.quavalia.aicompanion.platform.business.domain.repository.ProductRepository
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class HousekeepingHomeViewModel(
    private val productRepository: ProductRepository,
    private val commonRepository: CommonRepository,
    private val logger: Logger,
) : UiViewModel<HousekeepingUiState, HousekeepingSideEffect>() {
    /**
     * Becomes true only after a product page loads successfully, so after a failed first load the
     * next reset still counts as a first load and shows the initial loading state again.
     */
    private var hasLoadedOnce: Boolean = false

    /** Incremented for every product request; only the latest one may apply its result. */
    private var productRequestId: Int = 0

    /**
     * Starts from the default state; every later change goes through update on this flow.
     */
    override val _uiState: MutableStateFlow<HousekeepingUiState> = MutableStateFlow(HousekeepingUiState())

    init {
        // Loading starts as soon as the view model is constructed, before any UI action.
        onAction(HousekeepingAction.Load)
    }

    fun onAction(action: HousekeepingAction) {
        when (action) {
            HousekeepingAction.Load -> {
                loadHeader()
                loadProducts(reset = true)
            }
            is HousekeepingAction.SelectCategory -> {
                // The category must be stored before loadProducts, because loadProducts reads
                // selectedCatePid from the state.
                _uiState.update { it.copy(selectedCatePid = action.catePid) }
                loadProducts(reset = true)
            }
            // LoadMore and RetryLoadMore take the same path, and the guard in loadProducts decides
            // whether a request is actually made.
            HousekeepingAction.LoadMore -> loadProducts(reset = false)
            HousekeepingAction.Retry -> loadProducts(reset = true)
            HousekeepingAction.RetryLoadMore -> loadProducts(reset = false)
            is HousekeepingAction.ClickProduct -> Unit
            is HousekeepingAction.ClickOrder -> Unit
        }
    }

    /**
     * The banner and category requests are collected independently and touch only their own
     * fields, never the product list or its loading flags.
     */
    private fun loadHeader() {
        // Banner 加载失败只打日志，不打断分类和商品加载。
        flowResult { commonRepository.loadOperationPositions("housekeeping_home_banner") }
            .collectApiResult(
                onSuccess = { banners -> _uiState.update { it.copy(banners = banners) } },
                onError = { error ->
                    logger.e(error.throwable) {
                        "loadBanners failed: ${error.message}"
                    }
                },
            )

        // 分类加载失败需要提示，但不清空已有分类列表。
        flowResult { productRepository.loadCategories(pid = 0L, type = 0, level = 1) }
            .collectApiResult(
                onSuccess = { categories -> _uiState.update { it.copy(categories = categories) } },
                onError = { error ->
                    logger.e(error.throwable) {
                        "loadCategories failed: ${error.message}"
                    }
                    emitSideEffect(HousekeepingSideEffect.ShowToast(error.message))
                },
            )
    }

    private fun loadProducts(reset: Boolean) {
        // For example, reset=true before any successful page gives true, while reset=true after
        // one success gives false, which is a refresh.
        val firstLoad: Boolean = reset && !hasLoadedOnce
        if (!reset) {
            val currentState: HousekeepingUiState = _uiState.value
            // Load-more is skipped when the last page said there is no more, or when any load is
            // in progress. Resets skip this check, and the request id settles any overlap.
            if (!currentState.hasMore || currentState.loadingMore || currentState.initialLoading || currentState.listLoading) return
        }
        // The category is captured now, so this request keeps the category it started with even if
        // the selection changes while it runs.
        val catePid: Long = _uiState.value.selectedCatePid
        // Incrementing before the request makes every earlier in-flight request stale for the
        // success and error handlers below.
        val requestId: Int = ++productRequestId
        // For example, with page 3 loaded, load-more asks for page 4, and any reset asks for page
        // 1.
        val nextPage: Int = if (reset) 1 else _uiState.value.page + 1

        // 首次加载显示初始 loading；刷新清空列表并显示列表 loading；加载更多保留列表，仅显示尾部 loading。
        flowResult {
            productRepository.loadHousekeepingProducts(
                catePid = catePid,
                page = nextPage,
                limit = PAGE_SIZE,
            )
        }
            .collectApiResult(
                setLoading = {
                    if (firstLoad) {
                        _uiState.update {
                            it.copy(
                                initialLoading = true,
                                initialError = false,
                                loadMoreError = false,
                            )
                        }
                    } else if (reset) {
                        // A refresh empties the list right away, so old items of another category
                        // are not shown under the loading indicator.
                        _uiState.update {
                            it.copy(
                                products = emptyList(),
                                listLoading = true,
                                initialError = false,
                                loadMoreError = false,
                            )
                        }
                    } else {
                        _uiState.update {
                            it.copy(
                                loadingMore = true,
                                loadMoreError = false,
                            )
                        }
                    }
                },
                onSuccess = { pageResult ->
                    if (requestId != productRequestId) return@collectApiResult
                    hasLoadedOnce = true
                    _uiState.update { currentState ->
                        currentState.copy(
                            products = if (reset) {
                                // On a reset, the returned page replaces the whole list.
                                pageResult.list
                            } else {
                                // On load-more, the new items are appended, and page is then taken
                                // from the response rather than from nextPage.
                                currentState.products + pageResult.list
                            },
                            page = pageResult.page,
                            hasMore = pageResult.hasMore,
                            initialLoading = false,
                            listLoading = false,
                            loadingMore = false,
                            initialError = false,
                            loadMoreError = false,
                        )
                    }
                },
                onError = { error ->
                    if (requestId != productRequestId) return@collectApiResult
                    logger.e(error.throwable) {
                        "loadProducts failed: ${error.message}"
                    }
                    _uiState.update {
                        // A first-load failure sets only initialError and a load-more failure
                        // only loadMoreError; a failed refresh sets neither and leaves the
                        // cleared list empty, with only the toast.
                        it.copy(
                            initialLoading = false,
                            listLoading = false,
                            loadingMore = false,
                            initialError = firstLoad,
                            loadMoreError = !reset,
                        )
                    }
                    emitSideEffect(HousekeepingSideEffect.ShowToast(error.message))
                },
            )
    }

    private companion object {
        /**
         * Number of products requested per page.
         */
        const val PAGE_SIZE: Int = 20
    }
}
