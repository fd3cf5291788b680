/*
 * Keeps the focused field of a scrolling form visible above the bottom of its viewport. The
 * container modifier writes the viewport height, the largest height seen and the container's top
 * in root coordinates into a shared host. Each field's modifier stores its layout coordinates and
 * reports focus changes to that host. Two effects in the remembered host read this state: one
 * repeats the visibility check while layout settles after a focus, keyboard or height change. The
 * other pulls the scroll position back into range once the keyboard is closed.
 */
package com.quavalia.feature_finance.ui.openaccount

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

@Composable
fun rememberOpenAccountFormScrollHost(): OpenAccountFormScrollHost {
    val scrollState = rememberScrollState()
    // Keyed on the scroll state, so the host and everything stored in it survive recomposition
    // while the same scroll state is kept.
    val host = remember(scrollState) { OpenAccountFormScrollHost(scrollState) }
    val density = LocalDensity.current
    // Space kept clear below the focused field, and above it when scrolling up, converted to
    // pixels for the current density.
    val scrollBottomPaddingPx = with(density) { 24.dp.toPx() }

    // 关键盘后矫正：IME 收起后把超出最大值的滚动位置拉回
    LaunchedEffect(host.keyboardOpen, host.viewportHeightPx) {
        if (!host.keyboardOpen) {
            // A changed key cancels and restarts this effect, so the wait and check run only after
            // the keyboard state and height stop changing; maxValue is floored at 0 so the target
            // is never negative.
            delay(48L)
            val maxScroll = host.scrollState.maxValue.coerceAtLeast(0)
            if (host.scrollState.value > maxScroll) {
                host.scrollState.animateScrollTo(maxScroll)
            }
        }
    }

    // 布局过渡期重试对焦滚动
    LaunchedEffect(host.fieldFocused, host.viewportHeightPx, host.keyboardOpen) {
        if (!host.fieldFocused) return@LaunchedEffect
        // Six checks, 48 ms then 64 ms apart, about 368 ms in all, because the field position can
        // keep moving while layout settles.
        repeat(6) { attempt ->
            delay(if (attempt == 0) 48L else 64L)
            ensureFocusedFieldVisible(host, scrollBottomPaddingPx)
        }
    }

    return host
}

private suspend fun ensureFocusedFieldVisible(
    host: OpenAccountFormScrollHost,
    scrollBottomPaddingPx: Float,
) {
    // Returns without scrolling when no field is recorded, its coordinates are detached, or the
    // viewport has not been measured.
    val coords = host.focusedCoords?.takeIf { it.isAttached } ?: return

    val viewportHeight = host.viewportHeightPx
    if (viewportHeight <= 0) return

    // Converts to container space, e.g. field at root y 900 with the container top at 100 gives
    // 800.
    val fieldTop = coords.positionInRoot().y - host.containerTopInRootPx
    val fieldBottom = fieldTop + coords.size.height
    val visibleBottom = viewportHeight - scrollBottomPaddingPx

    when {
        // The 1 px slack ignores rounding; e.g. viewport 1000 and padding 48 give visibleBottom
        // 952, so a field bottom at 1002 scrolls down 50, clamped to maxValue.
        fieldBottom > visibleBottom + 1f -> {
            val deltaForNewShape = fieldBottom - visibleBottom
            val target = (host.scrollState.value + deltaForNewShape)
                .roundToInt()
                .coerceIn(0, host.scrollState.maxValue.coerceAtLeast(0))
            if (target != host.scrollState.value) {
                host.scrollState.animateScrollTo(target)
            }
        }
        // A field above the viewport is scrolled to sit one padding below the top, e.g. value 400,
        // fieldTop -30 and padding 48 give 322.
        fieldTop < -1f -> {
            val target = (host.scrollState.value + fieldTop - scrollBottomPaddingPx)
                .roundToInt()
                .coerceIn(0, host.scrollState.maxValue.coerceAtLeast(0))
            if (target != host.scrollState.value) {
                host.scrollState.animateScrollTo(target)
            }
        }
    }
}

fun Modifier.trackOpenAccountFormViewport(host: OpenAccountFormScrollHost): Modifier =
    this
        .onSizeChanged { size ->
            host.viewportHeightPx = size.height
            // The baseline only grows, so it holds the tallest height measured so far.
            if (size.height > host.baselineViewportPx) {
                host.baselineViewportPx = size.height
            }
        }
        .onGloballyPositioned { coordinates ->
            host.containerTopInRootPx = coordinates.positionInRoot().y.roundToInt()
        }

/**
 * Composed so each field gets its own remembered coordinates holder.
 */
fun Modifier.scrollIntoViewWhenFocused(host: OpenAccountFormScrollHost): Modifier = composed {
    val coordsRef = remember { mutableStateOf<LayoutCoordinates?>(null) }
    this
        .onGloballyPositioned { coordinates ->
            coordsRef.value = coordinates
            if (host.fieldFocused) {
                val activeCoords = host.focusedCoords
                when {
                    // Takes over only when the recorded coordinates are missing or detached, so
                    // another field's attached coordinates are left in place.
                    activeCoords !== coordinates &&
                        (activeCoords == null || !activeCoords.isAttached) -> {
                        host.focusedCoords = coordinates
                    }
                    activeCoords === coordinates -> {
                        host.focusedCoords = coordinates
                    }
                }
            }
        }
        .onFocusEvent { focusState ->
            if (focusState.isFocused) host.onFieldFocused(coordsRef.value)
            else host.onFieldBlurred(coordsRef.value)
        }
}
