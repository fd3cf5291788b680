/*
 * Retrofit endpoints for the wallet home; both return a FinanceHttpResult whose data is an untyped
 * map.
 */
package com.quavalia.feature_finance.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WalletHomeApiService {
    @GET("crm/api/weather/location")
    suspend fun weather(
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double
    ): FinanceHttpResult<Map<String, Any>>

    @POST("trade/api/online-channel/user-barcode/issue")
    suspend fun issue(@Body body: Map<String, String> = emptyMap()): FinanceHttpResult<Map<String, Any>>
}
