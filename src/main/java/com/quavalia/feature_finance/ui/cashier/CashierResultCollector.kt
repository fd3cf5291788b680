/*
 * Wraps a callback as a FlowCollector, so each emitted CashierResultNav reaches onResult in the
 * order the flow emits it.
 */
package com.quavalia.feature_finance.ui.cashier

import kotlinx.coroutines.flow.FlowCollector

/** Passes each collected [CashierResultNav] to [onResult]. */
internal class CashierResultCollector(
    private val onResult: (CashierResultNav) -> Unit,
) : FlowCollector<CashierResultNav> {
    /**
     * An exception thrown by onResult propagates out of emit and ends the collection.
     */
    override suspend fun emit(value: CashierResultNav) = onResult(value)
}
