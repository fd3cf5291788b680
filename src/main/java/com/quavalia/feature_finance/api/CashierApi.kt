/*
 * Wraps the cashier endpoints of the Finance host in suspend calls that return plain data. Each
 * public method builds a request, calls the service from NetworkManager and hands the
 * FinanceHttpResult to requirePayload. Most requests use a typed id or body; preview, SMS verify
 * and resend send a string map whose keys must match the server's field names. Callers either get
 * the payload or catch an ApiException carrying the server's code and message, or that method's
 * own fallback text.
 */
package com.quavalia.feature_finance.api

import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.exception.ApiException

/** 订单支付接口访问入口，把失败或无数据的响应统一转换成带提示文案的 ApiException。 */
class CashierApi {
  /**
   * Being a getter, this calls NetworkManager.createApi again on every access instead of keeping
   * one service instance in a field.
   */
  private val api get() = NetworkManager.createApi(NetHostEvn.Finance, CashierApiService::class.java)

  /** 获取订单详情 */
  suspend fun detail(id: String): CashierDetail =
      requirePayload(api.detail(id), "订单加载失败，请重试")

  /** 查询最新处理结果 */
  suspend fun result(id: String, attemptId: String?): CashierResult =
      requirePayload(api.result(id, attemptId), "暂未获取到支付结果")

  /** 提交支付请求 */
  suspend fun submit(body: CashierPayRequest): CashierPayResponse =
      requirePayload(api.submit(body), "支付请求未完成，请继续确认")

  /** 获取当前订单可用优惠券。 */
  suspend fun coupons(id: String): List<CashierCoupon> =
      requirePayload(api.coupons(id), "优惠券加载失败，请稍后重试")

  /** 请求使用优惠券后的金额试算。 */
  suspend fun previewAmount(id: String, bonusCode: String): CashierAmountPreview =
      requirePayload(
          api.previewAmount(mapOf("cashierOrderId" to id, "bonusCode" to bonusCode)),
          "优惠券试算失败",
      )

  /** 提交短信验证码校验。 */
  suspend fun verifySms(
      id: String,
      attemptId: String,
      code: String,
      requestId: String,
  ): CashierPayResponse =
      requirePayload(
          api.verifySms(
              mapOf(
                  "cashierOrderId" to id,
                  "attemptId" to attemptId,
                  "verifyCode" to code,
                  "requestId" to requestId,
              )
          ),
          "校验未完成，请重试",
      )

  /** 请求重新下发短信验证码。 */
  suspend fun resendSms(id: String, attemptId: String, requestId: String): CashierSmsResend =
      requirePayload(
          api.resendSms(
              mapOf(
                  "cashierOrderId" to id,
                  "attemptId" to attemptId,
                  "requestId" to requestId,
              )
          ),
          "验证码发送失败，请重试",
      )
}

private fun <T> requirePayload(result: FinanceHttpResult<T>, fallback: String): T {
  // A non-Number code, such as a string "500" or null, becomes -1, and a null server message is
  // replaced by the per-call fallback.
  if (!result.isSuccess()) throw ApiException((result.code as? Number)?.toInt() ?: -1, result.message ?: fallback)
  // A successful envelope with a null payload still fails, always with code -1.
  return result.payload() ?: throw ApiException(-1, result.message ?: fallback)
}
