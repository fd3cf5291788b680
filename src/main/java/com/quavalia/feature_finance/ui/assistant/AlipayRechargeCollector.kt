/*
 * Records the outcome of an Alipay recharge-order flow into two references owned by the caller,
 * which reads them once collection ends.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.RechargePaySession

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class AlipayRechargeCollector(
    private val createError: Ref.ObjectRef<String>,
    private val session: Ref.ObjectRef<RechargePaySession?>,
) : FlowCollector<ApiResult<RechargePaySession>> {
    override suspend fun emit(value: ApiResult<RechargePaySession>) {
        // Loading changes nothing. An error without a message stores a fixed fallback text. A
        // later emission of the same kind overwrites the earlier value.
        when (value) {
            is ApiResult.Loading -> Unit
            is ApiResult.Error -> createError.element = value.exception.message ?: "充值下单失败"
            is ApiResult.Success -> session.element = value.data
        }
    }
}
