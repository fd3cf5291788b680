/*
 * Runs a WeChat app recharge order as a flow extension. It emits Loading, checks the stored login
 * token and builds a trade request with the amount rounded to two decimals. It then calls the
 * recharge endpoint and emits a Success or an Error. Failing channel codes, missing pay
 * parameters, HTTP failures and other exceptions each become an Error with a user-facing message,
 * while cancellation is rethrown.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

internal suspend fun FlowCollector<ApiResult<RechargePaySession>>.createWechatAppRechargeOrder(
    api: FinanceApi,
    orderId: String,
    amount: Double
) {
    emit(ApiResult.Loading)
    // Stored token with any "Bearer " prefix and surrounding whitespace removed
    val bearerAuth = (UserManager.userInfo?.token ?: "").trim().removePrefix("Bearer ").trim()
    // A missing or empty token stops before any network call and emits an Error with code -1.
    if (bearerAuth.isEmpty()) {
        emit(ApiResult.Error(ApiException(-1, "登录已失效，请重新登录后再充值")))
        return
    }
    try {
        // BigDecimal.valueOf goes through the double's decimal string, so 10.005 becomes 10.005
        // and rounds HALF_UP to 10.01, and 10.0 becomes 10.00.
        val orderAmt = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP)
        val body = FinanceApi.buildTradeBaseRequest(
            mapOf(
                "merOrderId" to orderId,
                "paymentChannel" to "WECHAT",
                "paymentTool" to "ONLINE005",
                "orderAmt" to orderAmt
            ),
            "ANDROID"
        )
        // Only the token length is logged, not the token itself.
        JLog.i(
            "FinanceApi",
            "createWechatAppRechargeOrder request merOrderId=$orderId orderAmt=$orderAmt env=${HostConstant.currentEnv} tokenLen=${bearerAuth.length}"
        )
        val response = api.tradeApi.createRechargeOrder(body)
        val data = response.payload()
        JLog.i(
            "FinanceApi",
            "createWechatAppRechargeOrder code=${response.code}, msg=${response.message}, respCode=${data?.respCode}, orderId=${data?.onlineChannelOrderId}"
        )
        when {
            response.isSuccess && data != null -> {
                val channelCode = data.respCode?.trim().orEmpty()
                // A blank or absent channel code counts as accepted. Only a non-blank code other
                // than "0000" fails, using respMsg when it is not blank; for example, code "1001"
                // with a blank message gives "渠道受理失败(1001)".
                if (channelCode.isNotEmpty() && channelCode != "0000") {
                    emit(
                        ApiResult.Error(
                            ApiException(-1, data.respMsg?.takeIf { it.isNotBlank() } ?: "渠道受理失败($channelCode)")
                        )
                    )
                    return
                }
                val payParams = FinanceApi.parseWechatAppPayParams(data, orderId)
                if (payParams == null) {
                    emit(ApiResult.Error(ApiException(-1, "未获取到微信支付参数")))
                    return
                }
                emit(
                    ApiResult.Success(
                        FinanceApi.parseRechargePaySession(
                            data,
                            amount,
                            orderId,
                            payParams
                        )
                    )
                )
            }
            else -> {
                // This covers both a non-success response and a success response with no payload.
                // humanizeAuthError may supply a message; otherwise generic text is used.
                emit(
                    ApiResult.Error(
                        ApiException(-1, FinanceApi.humanizeAuthError(response.message) ?: "充值下单失败")
                    )
                )
            }
        }
    } catch (e: HttpException) {
        // Reading the error body can throw itself, so runCatching falls back to an empty string
        // and the handler still emits an Error.
        val raw = runCatching { e.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
        val businessMessage = FinanceApi.parseFinanceHttpErrorMessage(raw)
        JLog.e("FinanceApi", "createWechatAppRechargeOrder HTTP ${e.code()} body=$raw", e)
        // Unlike the other failures, this Error carries the HTTP status code instead of -1.
        emit(
            ApiResult.Error(
                ApiException(
                    e.code(),
                    FinanceApi.humanizeAuthError(businessMessage) ?: "充值下单失败(${e.code()})"
                )
            )
        )
    } catch (e: Exception) {
        // CancellationException is an Exception, so it must be rethrown here; otherwise cancelling
        // the coroutine would emit an Error instead.
        if (e is CancellationException) throw e
        JLog.e("FinanceApi", "createWechatAppRechargeOrder exception: ${e.message}", e)
        emit(ApiResult.Error(ApiException.unknownError(e.message ?: "Unknown error")))
    }
}
