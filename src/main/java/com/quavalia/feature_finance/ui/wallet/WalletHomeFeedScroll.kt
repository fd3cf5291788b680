/*
 * Animates scrolling so the feed's top sits just under a header of the given height.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

private suspend fun walletHomeFeedScroll(
    scroll: ScrollState,
    density: Density,
    feedTop: MutableFloatState,
    headerHeight: Dp,
) {
    // E.g. feedTop 900px minus 56dp at density 2 (112px) gives 788; negatives clamp to 0.
    val target = (feedTop.floatValue - with(density) { headerHeight.toPx() }).roundToInt().coerceAtLeast(0)
    scroll.animateScrollTo(target)
}
