/*
 * Holds the immutable screen state for a housekeeping mall page: banners, categories with a
 * selected category id, a paged product list, and separate loading and error flags for first load,
 * list loading and appending more.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import com.quavalia.aicompanion.platform.business.model.mall.Category
import com.quavalia.aicompanion.platform.business.model.mall.OperationPosition
import com.quavalia.aicompanion.platform.business.model.mall.ProductSummary

/**
 * Defaults describe the state before any load: initialLoading is true, page starts at 1, lists are
 * empty and every other flag is false.
 */
data class HousekeepingUiState(
    val banners: List<OperationPosition> = emptyList(),
    val categories: List<Category> = emptyList(),
    val selectedCatePid: Long = 0L,
    val products: List<ProductSummary> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val initialLoading: Boolean = true,
    val listLoading: Boolean = false,
    val loadingMore: Boolean = false,
    val initialError: Boolean = false,
    val loadMoreError: Boolean = false,
)
