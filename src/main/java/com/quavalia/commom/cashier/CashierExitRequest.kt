/*
 * Data given to an exit handler; source and context default to empty, and the redirect URL to
 * null.
 */
package com.quavalia.commom.cashier

data class CashierExitRequest(
    val cashierOrderId: String,
    val cashierStatus: String,
    val requestSource: String = "",
    val cashierContext: String = "",
    val redirectUrl: String? = null
)
