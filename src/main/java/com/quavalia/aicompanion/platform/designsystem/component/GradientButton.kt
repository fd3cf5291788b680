/*
 * Draws a pill-shaped clickable button with a blue-to-green horizontal gradient behind centered
 * white text. onSizeChanged stores the laid-out width in state, and drawWithCache reads it back to
 * place the gradient stops. When disabled, clicks are turned off and the button is drawn
 * translucent.
 */
package com.quavalia.aicompanion.platform.designsystem.component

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
fun GradientButton(
    modifier: Modifier = Modifier,
    text: String = "确认",
    onClick: () -> Unit,
    height: Int = 60,
    fontSize: Int = 18,
    enabled: Boolean = true
) {
    // Measured button width, used to lay out the gradient
    val size = remember { mutableIntStateOf(0) }
    // Clipping first keeps the gradient and the click ripple inside the shape, and a corner radius
    // as large as the height rounds both ends fully.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(height.dp))
            .height(height.dp)
            .onSizeChanged { size.intValue = it.width }
            .drawWithCache {
                // The gradient starts at half the width, so on a 200 px button the left 100 px
                // stay solid blue and only the right half blends to green. Reading the width state
                // here makes the cache rebuild when the width changes.
                val gradient = Brush.horizontalGradient(
                    colors = listOf(Color(0xFF4377EC), Color(0xFF63E585)),
                    startX = size.intValue * 0.5f,
                    endX = size.intValue.toFloat()
                )
                onDrawBehind {
                    drawRect(brush = gradient, alpha = if(enabled) 1f else 0.5f)
                }
            }
            .alpha(if(enabled) 1f else 0.5f)
            .clickable(
                enabled = enabled,
                onClick = { onClick() }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The fontSize argument overrides the size that comes from the bodyLarge style.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            fontSize = fontSize.sp,
            color = Color.White
        )
    }
}

@Preview
@Composable
fun GradientButtonPreview() {
    // The fixed 200 dp width gives the gradient a real measured width in the preview.
    GradientButton(
        modifier = Modifier.width(200.dp),
        text = "Click Me",
        onClick = { },
        enabled = true
    )
}
