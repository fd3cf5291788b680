/*
 * Creates an Alipay app recharge order. After Loading and a login-token check, it makes up to
 * three single-attempt requests. Success or a fatal result ends the flow at once. A busy result
 * waits and retries with a new order id, and the last busy error is emitted if all three are busy.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 创建支付宝 APP 充值单。
 * 通道繁忙时自动换单重试，最多尝试 3 次。
 */
internal fun FinanceApi.createAlipayAppRechargeOrderFlow(
    orderAmt: Double,
    merOrderId: String,
): Flow<ApiResult<RechargePaySession>> = flow {
    emit(ApiResult.Loading)

    // A stored "Bearer " prefix is stripped before the check, and a blank token ends the flow
    // before any request.
    val token = UserManager.userInfo?.token.orEmpty().trim().removePrefix("Bearer ").trim()
    if (token.isEmpty()) {
        emit(ApiResult.Error(ApiException(-1, "登录已失效，请重新登录后再充值")))
        return@flow
    }

    // The amount is rounded half-up to two decimals, so 10.005 becomes 10.01.
    val amountBd = BigDecimal.valueOf(orderAmt).setScale(2, RoundingMode.HALF_UP)
    // Only attempt 0 reuses the caller's merOrderId.
    fun attemptMerOrderId(attempt: Int): String =
        if (attempt == 0) merOrderId else newAlipayMerOrderId()

    var lastBusy: ApiException? = null
    repeat(3) { attempt ->
        val once = createAlipayAppRechargeOrderOnce(amountBd, attemptMerOrderId(attempt), attempt)
        when (once) {
            is FinanceApi.AlipayCreateOnce.Success -> {
                emit(ApiResult.Success(once.session))
                return@flow
            }

            is FinanceApi.AlipayCreateOnce.Fatal -> {
                emit(ApiResult.Error(once.error))
                return@flow
            }

            is FinanceApi.AlipayCreateOnce.Busy -> {
                lastBusy = once.error
                JLog.w(
                    "FinanceApi",
                    "createAlipayAppRechargeOrder busy attempt=${attempt + 1}/3 msg=${once.error.message}",
                )
                if (attempt < 2) {
                    // The wait grows linearly: 1.5 s after the first busy attempt, 3 s after the
                    // second, and none after the third, since no attempt follows it.
                    delay(1_500L * (attempt + 1))
                }
            }
        }
    }

    emit(
        ApiResult.Error(
            lastBusy
                ?: ApiException(-1, "支付宝通道繁忙，请稍后再试"),
        ),
    )
}
