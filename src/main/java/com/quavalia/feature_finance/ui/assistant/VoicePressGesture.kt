/*
 * Recognises a press-and-hold voice gesture inside a pointer input scope. After the first down,
 * holding past a short window starts recording, vertical position then toggles a cancel flag, and
 * release ends the recording. Callbacks are read from State holders at each call, so the latest
 * lambdas run even if they change mid-gesture. Only the pointer from the first down is tracked.
 */
package com.quavalia.feature_finance.ui.assistant

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.positionChanged

internal suspend fun AwaitPointerEventScope.awaitVoicePress(
    latestEnabled: State<Boolean>,
    latestStart: State<() -> Unit>,
    cancelDistancePx: Float,
    latestCancel: State<(Boolean) -> Unit>,
    latestEnd: State<(Boolean) -> Unit>
) {
    val down = awaitFirstDown(requireUnconsumed = false)
    // When disabled, the down stays unconsumed, so other handlers can still react to it.
    if (!latestEnabled.value) return
    down.consume()

    // A release within 220 ms counts as a short tap, so recording never starts.
    val releasedBeforeHold = withTimeoutOrNull(220L) {
        while (true) {
            val event = awaitPointerEvent()
            // Events without the original pointer are skipped rather than ending the wait.
            val current = event.changes.firstOrNull { it.id == down.id } ?: continue
            if (current.changedToUpIgnoreConsumed()) {
                current.consume()
                return@withTimeoutOrNull true
            }
            if (current.positionChanged()) {
                current.consume()
            }
        }
    } ?: false
    if (releasedBeforeHold == true) return

    latestStart.value.invoke()
    // Sliding the pointer above the cancel distance marks the recording for cancellation.
    var willCancel = false
    while (true) {
        val event = awaitPointerEvent()
        val current = event.changes.firstOrNull { it.id == down.id } ?: continue
        // Position is relative to the element, so a negative y is above its top edge; with
        // cancelDistancePx 40, y of -41 sets cancel while -40 does not.
        val nextWillCancel = current.position.y < -cancelDistancePx
        // The cancel callback fires only when the flag flips, not on every move.
        if (nextWillCancel != willCancel) {
            willCancel = nextWillCancel
            latestCancel.value.invoke(willCancel)
        }
        if (current.positionChanged()) current.consume()
        if (current.changedToUpIgnoreConsumed()) {
            current.consume()
            // The end callback gets the cancel state already updated from the release event's own
            // position.
            latestEnd.value.invoke(willCancel)
            return
        }
    }
}
