/*
 * Records into two caller-owned flags whether the finance account is opened, as judged by
 * FinanceUserInfoMapper.isOpened, or that fetching the user info failed; Loading changes nothing.
 */
package com.quavalia.feature_finance.ui.balance

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.data.FinanceUserInfo
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class OpenAccountCollector(
    private val opened: Ref.BooleanRef,
    private val fetchFailed: Ref.BooleanRef,
) : FlowCollector<ApiResult<FinanceUserInfo>> {
    override suspend fun emit(value: ApiResult<FinanceUserInfo>) {
        when (value) {
            is ApiResult.Success -> opened.element = FinanceUserInfoMapper.isOpened(value.data)
            is ApiResult.Error -> fetchFailed.element = true
            is ApiResult.Loading -> Unit
        }
    }
}
