/*
 * Immutable state for the result screen, replaced through copy on each update.
 */
package com.quavalia.feature_finance.ui.cashier

import com.quavalia.feature_finance.api.CashierResult

internal data class CashierResultUiState(
    val result: CashierResult? = null,
    val status: String = "PAYING",
    val querying: Boolean = false,
    val pollStopped: Boolean = false,
    val errorTitle: String? = null,
    val redirectUrl: String? = null
) {
    /**
     * Every status but OPEN or PAYING, even an unknown one, counts as final.
     */
    val terminal: Boolean get() = status !in setOf("OPEN", "PAYING")
}
