/*
 * Tracks keyboard and focus state for a scrolling form using Compose snapshot state, so readers
 * recompose when it changes. Code in the same module writes the viewport height, a baseline height
 * and the container offset. The focus callbacks record the focused field's coordinates.
 * keyboardOpen is derived from the two heights.
 */
package com.quavalia.feature_finance.ui.openaccount

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutCoordinates

@Stable
class OpenAccountFormScrollHost(
    val scrollState: ScrollState,
) {
    var viewportHeightPx by mutableIntStateOf(0)
        internal set

    /**
     * Zero means not yet measured, and keyboardOpen stays false until both heights are positive.
     * For example, with a baseline of 2000 and a viewport of 1900, 1900 is less than 1920, so the
     * keyboard counts as open.
     */
    var baselineViewportPx by mutableIntStateOf(0)
        internal set

    var containerTopInRootPx by mutableIntStateOf(0)
        internal set

    var fieldFocused by mutableStateOf(false)
        internal set

    var focusedCoords by mutableStateOf<LayoutCoordinates?>(null)
        internal set

    /** 视口高度比基准高度小 80px 以上时视为键盘已弹出 */
    val keyboardOpen: Boolean
        get() = baselineViewportPx > 0 && viewportHeightPx > 0 &&
            viewportHeightPx < baselineViewportPx - 80

    fun onFieldFocused(coords: LayoutCoordinates?) {
        fieldFocused = true
        focusedCoords = coords
    }

    /**
     * Coordinates are compared by identity. If either side is null, the blur always clears the
     * focus.
     */
    fun onFieldBlurred(coords: LayoutCoordinates?) {
        // 另一个输入框已获得焦点时，忽略旧输入框的失焦
        if (focusedCoords != null && coords != null && focusedCoords !== coords) return
        fieldFocused = false
        focusedCoords = null
    }
}
