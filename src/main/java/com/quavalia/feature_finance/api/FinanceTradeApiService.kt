/*
 * Declares Retrofit endpoints for unified trade orders; each call suspends and returns a
 * FinanceHttpResult wrapping its typed data.
 */
package com.quavalia.feature_finance.api

import retrofit2.http.Body
import retrofit2.http.POST

interface FinanceTradeApiService {
    @POST("trade/api/online-channel/unified-orders/query-order")
    suspend fun queryUnifiedOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<UnifiedOrderQueryData>

    @POST("trade/api/online-channel/unified-orders/create-recharge-order")
    suspend fun createRechargeOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): FinanceHttpResult<RechargeOrderCreateData>

    /**
     * Sends a POST with no request body.
     */
    @POST("trade/api/online-channel/unified-orders/recharge-amount-options")
    suspend fun rechargeAmountOptions(): FinanceHttpResult<RechargeAmountConfigData>
}
