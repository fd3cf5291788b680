/*
 * Places the action bar for a long-pressed message inside an overlay that fills its parent. The
 * bounds it receives are window coordinates, and the code turns them into an offset relative to
 * the top-left of the parent. A tap anywhere in the overlay calls onDismissRequest. The bar goes
 * above the message when the space above it fits within the safe area, and below the message
 * otherwise.
 */
package com.quavalia.feature_session.helper

import android.graphics.Rect
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.view.component.compose.richText.SessionControlBar

/**
 * 长按消息弹出的操作条：盖满父布局，点空白处关闭；操作条放在消息上方，
 * 上方放不下（超出安全区）时放在消息下方。坐标均为窗口坐标。
 */
@Composable
internal fun SessionControlOverlayContent(
    anchorBounds: Rect,
    parentBounds: Rect,
    safeAreaBounds: Rect,
    message: SessionData.TextSession,
    onDismissRequest: () -> Unit,
    onCopyClick: () -> Unit,
    onVoiceClick: () -> Unit,
    onShareClick: () -> Unit,
    onLikeClick: () -> Unit,
    onDislikeClick: () -> Unit,
) {
    // Placement uses this fixed 64dp height converted at the current density, not the measured
    // size of the bar.
    val barHeightPx = with(LocalDensity.current) { 64.dp.roundToPx() }
    // Example at density 3, where the bar is 192px, with a safe top of 100: an anchor top of 300
    // gives 108, which is at least 100, so the bar goes above. An anchor top of 250 gives 58, so
    // the bar goes below.
    val above = anchorBounds.top - barHeightPx >= safeAreaBounds.top
    // Converted to the parent's space. With a parent top of 80 and the bar above an anchor at 300,
    // y = 300 - 192 - 80 = 28. Below an anchor whose bottom is 500, y = 420.
    val y = (if (above) anchorBounds.top - barHeightPx else anchorBounds.bottom) - parentBounds.top
    // Lines up the left edge of the bar with the left edge of the message.
    val x = anchorBounds.left - parentBounds.left
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onDismissRequest)
    ) {
        SessionControlBar(
            message = message,
            modifier = Modifier
                .offset { IntOffset(x, y) }
                .wrapContentWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            onCopyClick = onCopyClick,
            onVoiceClick = onVoiceClick,
            onShareClick = onShareClick,
            onLikeClick = onLikeClick,
            onDislikeClick = onDislikeClick,
        )
    }
}
