/*
 * Declares the Retrofit endpoints of the cashier payment flow on relative paths, so the base URL
 * comes from whoever builds the service. Every call is a suspend function returning a
 * FinanceHttpResult envelope around its typed payload.
 */
package com.quavalia.feature_finance.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Internal, so only this module sees it; CashierApi unwraps its results. Retrofit leaves a null
 * attemptId out of the result query string.
 */
internal interface CashierApiService {
  /**
   * 获取订单详情。
   */
  @GET("cashier/api/cashier/sessions/{cashierOrderId}")
  suspend fun detail(@Path("cashierOrderId") id: String): FinanceHttpResult<CashierDetail>

  /**
   * 查询支付结果。
   */
  @GET("cashier/api/cashier/pay/result")
  suspend fun result(
      @Query("cashierOrderId") id: String,
      @Query("attemptId") attemptId: String?,
  ): FinanceHttpResult<CashierResult>

  /**
   * 提交支付。
   */
  @POST("cashier/api/cashier/pay/submit")
  suspend fun submit(@Body body: CashierPayRequest): FinanceHttpResult<CashierPayResponse>

  /** 查询当前订单可用优惠券。 */
  @GET("cashier/api/cashier/coupons/available")
  suspend fun coupons(@Query("cashierOrderId") id: String): FinanceHttpResult<List<CashierCoupon>>

  /** 优惠券金额试算。 */
  @POST("cashier/api/cashier/amount/preview")
  suspend fun previewAmount(@Body body: Map<String, String>): FinanceHttpResult<CashierAmountPreview>

  /** 短信验证码校验。 */
  @POST("cashier/api/cashier/pay/sms-verify")
  suspend fun verifySms(@Body body: Map<String, String>): FinanceHttpResult<CashierPayResponse>

  /** 重发短信验证码。 */
  @POST("cashier/api/cashier/pay/sms-resend")
  suspend fun resendSms(@Body body: Map<String, String>): FinanceHttpResult<CashierSmsResend>
}
