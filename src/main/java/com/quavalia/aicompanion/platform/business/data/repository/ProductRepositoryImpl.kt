/*
 * Wraps ProductApi calls for categories and housekeeping product pages into Result values through
 * safeApiCall. Each method calls the API once and throws BusinessException.ApiError, carrying the
 * server code and message, on a non-success response. Otherwise it returns the payload,
 * substituting an empty value when the payload is absent.
 */
package com.quavalia.aicompanion.platform.business.data.repository

import com.quavalia.aicompanion.platform.business.data.api.ProductApi
import com.quavalia.aicompanion.platform.business.domain.repository.ProductRepository
import com.quavalia.aicompanion.platform.business.model.mall.Category
import com.quavalia.aicompanion.platform.business.model.mall.PageResult
import com.quavalia.aicompanion.platform.business.model.mall.ProductSummary
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.SafeApiCall

class ProductRepositoryImpl(
    private val api: ProductApi,
    private val safeApiCall: SafeApiCall,
) : ProductRepository {

    override suspend fun loadCategories(
        pid: Long,
        type: Int,
        level: Int,
        channelType: Int,
    ): Result<List<Category>> = safeApiCall {
        val response = api.getCategoryList(
            pid = pid,
            type = type,
            level = level,
            channelType = channelType,
        )
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
        // A null data or a null list both yield an empty list, so callers cannot tell a missing
        // payload from having no categories.
        response.data?.list.orEmpty()
    }

    override suspend fun loadHousekeepingProducts(catePid: Long, page: Int, limit: Int): Result<PageResult<ProductSummary>> = safeApiCall {
        val response = api.getHousekeepingProductList(
            catePid = catePid,
            page = page,
            limit = limit,
        )
        if (!response.isSuccess) {
            throw BusinessException.ApiError(response.code, response.message)
        }
        // A null page payload becomes a default-constructed PageResult instead of an error.
        response.data ?: PageResult()
    }
}
