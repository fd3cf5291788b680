/*
 * Adapts a plain callback into a FlowCollector, so each emitted BalanceRechargeResultNav reaches
 * onNavigateToResult in the order it was emitted.
 */
package com.quavalia.feature_finance.ui.balance

import kotlinx.coroutines.flow.FlowCollector

internal class NavigationCollector(
    private val onNavigateToResult: (BalanceRechargeResultNav) -> Unit,
) : FlowCollector<BalanceRechargeResultNav> {
    override suspend fun emit(value: BalanceRechargeResultNav) {
        onNavigateToResult(value)
    }
}
