/*
 * Runs an exit request for an activity; its result becomes dispatch's return value.
 */
package com.quavalia.commom.cashier

import android.app.Activity

fun interface CashierExitHandler {
    fun handle(activity: Activity, request: CashierExitRequest): Boolean
}
