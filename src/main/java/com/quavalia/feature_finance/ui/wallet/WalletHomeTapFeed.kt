/*
 * Cancels any pending feed transition on each press, then waits until all pointers lift, without
 * consuming events so children still receive them.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

private suspend fun AwaitPointerEventScope.walletHomeTapFeed(cancelFeedTransition: MutableState<(() -> Unit)?>) {
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // Null means no transition is running.
    cancelFeedTransition.value?.invoke()
    do {
        val event = awaitPointerEvent(PointerEventPass.Initial)
    } while (event.changes.any { it.pressed })
}
