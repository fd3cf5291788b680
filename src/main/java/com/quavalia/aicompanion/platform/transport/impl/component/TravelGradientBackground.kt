/*
 * Draws a full-width vertical gradient clipped to a shape, with square corners by default; the
 * Spacer has no height of its own, so the caller's modifier must size it.
 */
package com.quavalia.aicompanion.platform.transport.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@Composable
fun TravelGradientBackground(
    gradient: List<Color>,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(0.dp)
) {
    // Clip comes before background so the gradient is cut to the shape's corners; colors run top
    // to bottom in list order.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Brush.verticalGradient(gradient))
    )
}
