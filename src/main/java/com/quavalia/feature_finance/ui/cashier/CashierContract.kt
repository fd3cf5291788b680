/*
 * Shared string codes for the payment tool, three payment modes and seven order statuses, plus a
 * polling duration.
 */
package com.quavalia.feature_finance.ui.cashier

object CashierContract {
    const val APP_TOOL = "ONLINE005"
    const val PAY_MODE_ONLINE = "ONLINE_PAY"
    const val PAY_MODE_BALANCE = "BALANCE_PAY"
    const val PAY_MODE_COMBINATION = "COMBINATION_PAY"
    const val STATUS_OPEN = "OPEN"
    const val STATUS_SUCCESS = "SUCCESS"
    const val STATUS_CANCELED = "CANCELED"
    const val STATUS_CLOSED = "CLOSED"
    const val STATUS_EXPIRED = "EXPIRED"
    const val STATUS_FAILED = "FAILED"
    const val STATUS_PAYING = "PAYING"
    /**
     * Sixty seconds, in milliseconds.
     */
    const val POLL_DURATION_MS = 60_000L
}
