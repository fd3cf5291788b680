package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.ContentListApiData
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 互动推荐流接口。
 */
interface InteractionApi {
    /** 切换收藏状态：POST /api/community/interact/collect/{id} */
    @POST("/api/community/interact/collect/{communityId}")
    suspend fun toggleCollect(
        @Path("communityId") communityId: Long,
    ): BaseResponse<Boolean>

    /** 切换点赞状态：POST /api/community/interact/like/{id} */
    @POST("/api/community/interact/like/{communityId}")
    suspend fun toggleLike(
        @Path("communityId") communityId: Long,
    ): BaseResponse<Boolean>

    /** 记录浏览历史：POST /api/community/view/{id} */
    @POST("/api/community/view/{communityId}")
    suspend fun recordViewHistory(
        @Path("communityId") communityId: Long,
    ): BaseResponse<Boolean>

    /**
     * 我的收藏列表：GET /api/community/interact/collect/list
     */
    @GET("/api/community/interact/collect/list")
    suspend fun getCollectList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
    ): BaseResponse<ContentListApiData>
}
