/*
 * Handle returned by register; unregister removes that handler from the registry.
 */
package com.quavalia.commom.cashier

fun interface CashierExitRegistration {
    fun unregister()
}
