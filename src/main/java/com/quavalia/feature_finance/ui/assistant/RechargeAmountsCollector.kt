/*
 * Collects a recharge-amount request flow into two holders that the caller supplies. Success fills
 * one holder with UI amounts, an error fills the other with its exception message, and loading
 * changes neither.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.RechargeAmountOptionDto
import com.quavalia.feature_finance.data.AssistantRechargeAmountUi

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class RechargeAmountsCollector(
    private val loadedRef: Ref.ObjectRef<List<AssistantRechargeAmountUi>>,
    private val errorRef: Ref.ObjectRef<String?>,
    private val viewModel: FinanceAssistantViewModel
) : FlowCollector<ApiResult<List<RechargeAmountOptionDto>>> {
    override suspend fun emit(value: ApiResult<List<RechargeAmountOptionDto>>) {
        when (value) {
            is ApiResult.Loading -> Unit
            is ApiResult.Success -> {
                // mapNotNull drops any DTO that toAssistantAmount maps to null, and the new list
                // replaces whatever the holder had.
                loadedRef.element = value.data.mapNotNull { dto -> with(viewModel) { dto.toAssistantAmount() } }
            }
            is ApiResult.Error -> {
                // The exception message can be null.
                errorRef.element = value.exception.message
            }
        }
    }
}
