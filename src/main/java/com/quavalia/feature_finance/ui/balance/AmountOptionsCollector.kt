/*
 * Turns the recharge amount options result into UI options in a caller-owned holder, or stores the
 * error message in a second holder; Loading changes nothing.
 */
package com.quavalia.feature_finance.ui.balance

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.RechargeAmountOptionDto
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class AmountOptionsCollector(
    private val loaded: Ref.ObjectRef<List<RechargeAmountOptionUi>?>,
    private val errorMsg: Ref.ObjectRef<String?>,
    private val model: BalanceRechargeViewModel,
) : FlowCollector<ApiResult<List<RechargeAmountOptionDto>>> {
    override suspend fun emit(value: ApiResult<List<RechargeAmountOptionDto>>) {
        when (value) {
            is ApiResult.Success -> {
                // Each DTO is converted through the view model's toUiOption extension, and entries
                // it maps to null are dropped, so three DTOs may yield only two options.
                loaded.element = value.data.mapNotNull { dto -> with(model) { dto.toUiOption() } }
            }

            is ApiResult.Error -> errorMsg.element = value.exception.message
            is ApiResult.Loading -> Unit
        }
    }
}
