/*
 * Extra keys carrying the order id and exit action name.
 */
package com.quavalia.commom.cashier

internal object CashierRouteExtras {
    const val CASHIER_ORDER_ID: String = "cashierOrderId"
    const val EXIT_ACTION_NAME: String = "cashierExitActionName"
}
