/*
 * Handles one gesture that dismisses search: a press outside the search bounds is swallowed until
 * every pointer lifts, then focus clears and the keyboard hides.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.SoftwareKeyboardController

private suspend fun AwaitPointerEventScope.walletHomeSearchDismiss(
    focus: FocusManager,
    keyboard: SoftwareKeyboardController?,
    searchBounds: MutableState<Rect>,
) {
    // The Initial pass sees the press before children, and already-consumed downs are accepted.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // Presses inside the search field pass through untouched.
    if (searchBounds.value.contains(down.position)) return
    down.consume()
    do {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        event.changes.forEach { it.consume() }
    } while (event.changes.any { it.pressed })
    focus.clearFocus()
    keyboard?.hide()
}
