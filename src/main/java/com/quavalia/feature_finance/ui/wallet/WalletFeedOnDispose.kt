package com.quavalia.feature_finance.ui.wallet

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposal result that takes back the cancel handle when the effect leaves composition.
 */
class WalletFeedOnDispose(
    private val onCancelReady: ((() -> Unit)?) -> Unit,
) : DisposableEffectResult {

    override fun dispose() {
        // Withdraw the cancel handle that was handed to the caller.
        onCancelReady(null)
    }
}
