/*
 * Registers the cashier exit action that sends the user back to CashierDemoAct with the order id
 * and status as extras, doing so at most once per process.
 */
package com.quavalia.feature_finance.ui.cashier

import android.content.Intent
import com.quavalia.commom.cashier.CashierGateway

internal object CashierDemoExitFeature {
    @Volatile
    private var registered: Boolean = false

    fun ensureRegistered() {
        if (registered) {
            return
        }
        // The volatile check skips the lock after the first call, and the second check inside the
        // lock stops two threads from both registering.
        synchronized(this) {
            if (registered) {
                return
            }
            CashierGateway.registerExitAction("finance.cashier.exit.return_to_demo") { activity, request ->
                val intent = Intent(activity, CashierDemoAct::class.java).apply {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing CashierDemoAct and delivers the
                    // extras through onNewIntent.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("cashierDemoExitOrderId", request.cashierOrderId)
                    putExtra("cashierDemoExitStatus", request.cashierStatus)
                }
                activity.startActivity(intent)
                true
            }
            // The flag is set only after registration returns, so a throw leaves it false and a
            // later call retries.
            registered = true
        }
    }
}
