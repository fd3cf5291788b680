/*
 * Retrofit endpoints for the recommended content feed and its category list, both returned inside
 * a BaseResponse.
 */
package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.ContentListApiData
import com.quavalia.aicompanion.platform.business.model.RecommendCategory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 推荐内容列表接口。
 */
interface RecommendContentApi {
    /**
     * A null communityId leaves that query parameter out of the request. Paging defaults to page 1
     * with 10 items.
     */
    @GET("/api/community/recommandlist")
    suspend fun getContentList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("categoryIds") categoryIds: String = "",
        @Query("communityId") communityId: String? = null,
    ): BaseResponse<ContentListApiData>

    @GET("/api/community/recommand/category/list")
    suspend fun getRecommendCategoryList(): BaseResponse<List<RecommendCategory>>
}
