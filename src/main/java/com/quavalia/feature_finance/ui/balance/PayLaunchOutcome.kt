/*
 * Three possible results of launching a payment; only the failed result carries a reason.
 */
package com.quavalia.feature_finance.ui.balance

internal sealed class PayLaunchOutcome {
    data object Success : PayLaunchOutcome()
    data object Cancelled : PayLaunchOutcome()
    data class Failed(val reason: String) : PayLaunchOutcome()
}
