/*
 * Two exit action names, both matching the registry's name pattern.
 */
package com.quavalia.commom.cashier

object CashierExitActions {
    const val RETURN_TO_CASHIER_DEMO = "finance.cashier.exit.return_to_demo"
    const val RETURN_TO_FINANCE_WEB = "finance.cashier.exit.return_to_web"
}
