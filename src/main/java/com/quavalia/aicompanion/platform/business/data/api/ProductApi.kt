/*
 * Retrofit endpoints for the product catalog: a category list and a paged housekeeping product
 * list, each returned as a PageResult inside a BaseResponse.
 */
package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.mall.Category
import com.quavalia.aicompanion.platform.business.model.mall.PageResult
import com.quavalia.aicompanion.platform.business.model.mall.ProductSummary
import retrofit2.http.GET
import retrofit2.http.Query

interface ProductApi {
    /**
     * Every filter defaults to 0, so filters the caller leaves out are still sent as 0.
     */
    @GET("/api/product/category/lst")
    suspend fun getCategoryList(
        @Query("pid") pid: Long = 0L,
        @Query("type") type: Int = 0,
        @Query("level") level: Int = 0,
        @Query("channelType") channelType: Int = 0,
    ): BaseResponse<PageResult<Category>>

    /**
     * Pages start at 1, with 20 items per page by default.
     */
    @GET("/api/product/spu/lst/housekeeping")
    suspend fun getHousekeepingProductList(
        @Query("catePid") catePid: Long = 0L,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
    ): BaseResponse<PageResult<ProductSummary>>
}
