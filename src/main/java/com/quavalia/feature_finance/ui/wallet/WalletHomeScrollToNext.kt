/*
 * Scrolls instantly so offset next sits topScrollPx below the viewport top.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

private suspend fun CoroutineScope.walletHomeScrollToNext(scroll: ScrollState, next: Float, topScrollPx: Float) {
    // E.g. next 50, topScrollPx 80 clamps -30 to 0.
    scroll.scrollTo((next - topScrollPx).roundToInt().coerceAtLeast(0))
}
