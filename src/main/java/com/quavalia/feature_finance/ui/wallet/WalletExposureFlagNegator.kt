/*
 * Returns the boolean negation of its argument through a suspending invoke operator.
 */
package com.quavalia.feature_finance.ui.wallet

private class WalletExposureFlagNegator {
    suspend operator fun invoke(flag: Boolean): Boolean = !flag
}
