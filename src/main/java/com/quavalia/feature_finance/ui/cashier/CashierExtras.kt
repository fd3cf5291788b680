/*
 * Constant intent extra keys the cashier screens use to pass values between activities.
 */
package com.quavalia.feature_finance.ui.cashier

object CashierExtras {
    const val CASHIER_ORDER_ID = "cashierOrderId"
    const val ATTEMPT_ID = "attemptId"
    const val EXIT_ACTION_NAME = "cashierExitActionName"
}
