/*
 * Declares the Retrofit suspend endpoints for video-on-demand: channel lists, a paged and
 * filterable feed, single content detail, the user's collected items, play URLs, and view, like
 * and collect actions. Nullable query parameters default to null, and Retrofit leaves null query
 * values out of the URL, so only the filters a caller supplies are sent. The action endpoints
 * return JsonElement?, so their response body is passed through without being bound to a model.
 */
package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.vod.VodChannel
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodFeedPage
import com.quavalia.aicompanion.platform.business.model.vod.VodPlayUrlResult

import kotlinx.serialization.json.JsonElement

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method returns a BaseResponse envelope, leaving callers to check success before reading
 * data.
 */
interface VodApi {

    /**
     * With no channelId the query parameter is omitted.
     */
    @GET("/api/vod/channels")
    suspend fun getChannels(
        @Query("channelId") channelId: Long? = null,
    ): BaseResponse<List<VodChannel>>

    /**
     * The page starts at 1 with ten items by default; each optional filter is added only when it
     * is non-null.
     */
    @GET("/api/vod/feed")
    suspend fun getFeed(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("channelId") channelId: Long? = null,
        @Query("categoryId") categoryId: Long? = null,
        @Query("contentType") contentType: Int? = null,
        @Query("keyword") keyword: String? = null,
        @Query("contentId") contentId: Long? = null,
    ): BaseResponse<VodFeedPage>

    /** 按 id 拉单条完整内容 */
    @GET("/api/vod/content/{contentId}")
    suspend fun getContentDetail(
        @Path("contentId") contentId: Long,
    ): BaseResponse<VodContentItem>

    /**
     * Paged like getFeed, narrowed only by channel and category.
     */
    @GET("/api/vod/my/collected")
    suspend fun getCollected(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("channelId") channelId: Long? = null,
        @Query("categoryId") categoryId: Long? = null,
    ): BaseResponse<VodFeedPage>

    /**
     * The content id fills the path; definition and format are sent only when given.
     */
    @GET("/api/vod/play-url/{contentId}")
    suspend fun getPlayUrl(
        @Path("contentId") contentId: Long,
        @Query("definition") definition: String? = null,
        @Query("format") format: String? = null,
    ): BaseResponse<VodPlayUrlResult>

    /**
     * The data is JsonElement? and may be null.
     */
    @POST("/api/vod/content/{contentId}/view")
    suspend fun recordView(@Path("contentId") contentId: Long): BaseResponse<JsonElement?>

    /**
     * Like and unlike share one path and differ only in POST versus DELETE.
     */
    @POST("/api/vod/content/{contentId}/like")
    suspend fun like(@Path("contentId") contentId: Long): BaseResponse<JsonElement?>

    /**
     * Removes the like added by the POST on the same path.
     */
    @DELETE("/api/vod/content/{contentId}/like")
    suspend fun unlike(@Path("contentId") contentId: Long): BaseResponse<JsonElement?>

    /**
     * Collect and uncollect mirror the like pair with POST and DELETE on one path.
     */
    @POST("/api/vod/content/{contentId}/collect")
    suspend fun collect(@Path("contentId") contentId: Long): BaseResponse<JsonElement?>

    /**
     * Removes the collection added by the POST on the same path.
     */
    @DELETE("/api/vod/content/{contentId}/collect")
    suspend fun uncollect(@Path("contentId") contentId: Long): BaseResponse<JsonElement?>
}
