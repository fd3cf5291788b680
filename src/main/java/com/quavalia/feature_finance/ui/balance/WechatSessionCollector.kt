/*
 * Collects a WeChat recharge order result into two caller-owned holders: an Error fills
 * createError, a Success fills session, and Loading changes nothing.
 */
package com.quavalia.feature_finance.ui.balance

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.RechargePaySession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class WechatSessionCollector(
    private val createError: Ref.ObjectRef<String?>,
    private val session: Ref.ObjectRef<RechargePaySession?>,
) : FlowCollector<ApiResult<RechargePaySession>> {
    override suspend fun emit(value: ApiResult<RechargePaySession>) {
        when (value) {
            is ApiResult.Error -> createError.element = value.exception.message ?: "充值下单失败"
            is ApiResult.Success -> session.element = value.data
            is ApiResult.Loading -> Unit
        }
    }
}
