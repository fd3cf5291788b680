/*
 * Applies a wallet balance result to the view model's UI state, but only while the request that
 * created this collector is still the latest one.
 */
package com.quavalia.feature_finance.ui.balance

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.CashAccountBalanceData
import com.quavalia.feature_finance.api.FinanceApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class BalanceCollector(
    private val requestSeq: Int,
    private val model: BalanceRechargeViewModel,
) : FlowCollector<ApiResult<CashAccountBalanceData>> {
    override suspend fun emit(value: ApiResult<CashAccountBalanceData>) {
        // A mismatch means a newer balance request has started, so this stale result is dropped;
        // for example, a collector built with 3 while the model holds 4 writes nothing.
        if (requestSeq != model.balanceRequestSeq) {
            return
        }
        when (value) {
            is ApiResult.Success -> {
                // If no cash balance can be resolved, the state is left as it was, and
                // balanceLoading is not cleared; an Error also leaves it untouched.
                val text = FinanceApi.resolveWalletCashBalance(value.data) ?: return
                model._uiState.update {
                    it.copy(balanceText = text, balanceLoading = false)
                }
            }

            is ApiResult.Error -> Unit
            is ApiResult.Loading -> Unit
        }
    }
}
