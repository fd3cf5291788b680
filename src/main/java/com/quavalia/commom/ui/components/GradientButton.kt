/*
 * Draws a pill-shaped button with a blue-to-green horizontal gradient behind centred white text,
 * plus a preview. The measured pixel width is kept in remembered state so the draw cache can place
 * the gradient relative to the button's size. Disabling the button halves the opacity of both the
 * gradient and the text, and it blocks clicks.
 */
package com.quavalia.commom.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GradientButton(modifier: Modifier = Modifier, text: String = "确认", onClick: () -> Unit, height: Int = 60, fontSize: Int = 18, enabled: Boolean = true) {
    // Holds the measured width in pixels. It starts at 0, so the gradient spans nothing until
    // onSizeChanged reports a size; the cached brush is then rebuilt because this state is read
    // inside drawWithCache.
    val width = remember { mutableIntStateOf(0) }
    Box(modifier = modifier
        .clip(RoundedCornerShape(height.dp))
        .height(height.dp)
        .onSizeChanged { width.intValue = it.width }
        .drawWithCache {
            // The gradient runs from the middle of the button to its right edge
            val backgroundGradient = Brush.horizontalGradient(
                colors = listOf(Color(0xFF4377EC), Color(0xFF63E585)),
                startX = width.intValue * 0.5f,
                endX = width.intValue.toFloat()
            )

            onDrawBehind {
                // The alpha is set here because the later alpha modifier fades only the inner
                // content (the text), not this background drawn by an outer modifier.
                drawRect(
                    backgroundGradient,
                    alpha = if (enabled) 1f else 0.5f,
                )
            }
        }
        .alpha(if (enabled) 1f else 0.5f)
        .clickable(enabled) {
            onClick()
        }, contentAlignment = Alignment.Center) {
        Text(
            text, color = Color.White, fontSize = fontSize.sp, style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Preview
@Composable
fun GradientButtonPreview() {
    GradientButton(
        modifier = Modifier.width(200.dp),
        text = "Click Me",
        onClick = {},
        enabled = true
    )
}
