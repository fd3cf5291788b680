/*
 * Scrolls the pager to a tapped page over 280 ms, then runs the current pin action, and the
 * finally block may clear the tap-switch flag even when the scroll is cancelled.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun animateToPage(
    pager: PagerState,
    index: Int,
    request: Int,
    latestPin: State<suspend () -> Unit>,
    version: MutableIntState,
    switchingByTap: MutableState<Boolean>,
) {
    try {
        pager.animateScrollToPage(index, animationSpec = tween(280))
        // Read after scrolling, so the newest pin action runs.
        latestPin.value()
    } finally {
        // Only the newest tap request may end the tap-driven switch.
        if (request == version.intValue) {
            switchingByTap.value = false
        }
    }
}
