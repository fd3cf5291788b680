/*
 * Declares Retrofit GET endpoints for the recommend feed, the config and the product list, each
 * returning a FinanceHttpResult that wraps an untyped map.
 */
package com.quavalia.feature_finance.api

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface WalletFeedService {
    @Headers("wx_appid: WX_APP_ID_PLACEHOLDER", "WX_APPID: WX_APP_ID_PLACEHOLDER")
    @GET("api/vod/feed")
    suspend fun recommend(
        @Query("channelId") channel: Long,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10
    ): FinanceHttpResult<Map<String, Any?>>

    /**
     * The fixed Version header matches the "1.0.16" path value that WalletFeedApi passes.
     */
    @Headers("wx_appid: WX_APP_ID_PLACEHOLDER", "WX_APPID: WX_APP_ID_PLACEHOLDER", "Platform: WX_APP", "Version: 1.0.16")
    @GET("api/mp/config/{version}")
    suspend fun config(@Path("version") version: String): FinanceHttpResult<Map<String, Any?>>

    @Headers("wx_appid: WX_APP_ID_PLACEHOLDER", "WX_APPID: WX_APP_ID_PLACEHOLDER")
    @GET("api/product/spu/lst")
    suspend fun mall(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("order") order: String = "star",
        @Query("type") type: Int = 0
    ): FinanceHttpResult<Map<String, Any?>>
}
