/*
 * Shows an indeterminate circular progress spinner that defaults to orange, 40 dp across and a 4
 * dp stroke, each of which the caller can override.
 */
package com.quavalia.aicompanion.platform.designsystem.component

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun AppLoadingIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color(0xFFFF6C00),
    size: Dp = 40.dp,
    strokeWidth: Dp = 4.dp
) {
    // The caller's modifier comes first, so any size it sets constrains this one.
    CircularProgressIndicator(
        modifier = modifier.size(size),
        color = color,
        strokeWidth = strokeWidth
    )
}
