/*
 * Defines suspend mall calls: one loads categories, the other loads one page of housekeeping
 * product summaries, and both wrap the outcome in Result.
 */
package com.quavalia.aicompanion.platform.business.domain.repository

import com.quavalia.aicompanion.platform.business.model.mall.Category
import com.quavalia.aicompanion.platform.business.model.mall.PageResult
import com.quavalia.aicompanion.platform.business.model.mall.ProductSummary
import com.quavalia.aicompanion.platform.core.common.result.Result

interface ProductRepository {
    /**
     * Every filter has a zero default, so a bare call sends pid 0, type 0, level 0 and channel
     * type 0.
     */
    suspend fun loadCategories(
        pid: Long = 0L,
        type: Int = 0,
        level: Int = 0,
        channelType: Int = 0
    ): Result<List<Category>>

    /**
     * 拉取到家服务商品列表。
     */
    suspend fun loadHousekeepingProducts(
        catePid: Long = 0L,
        page: Int = 1,
        limit: Int = 20
    ): Result<PageResult<ProductSummary>>
}
