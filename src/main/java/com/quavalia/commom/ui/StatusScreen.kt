/*
 * Renders a full-screen status page for success, error or empty states, with a tinted circular
 * icon, a title and a gradient action button. StatusScreen takes the caller's StatusPageConfig, or
 * a default picked by StatusType, and passes its fields to the icon Surface, the title and
 * StateGradientButton. That button gets its background from horizontalGradientBrush. The previews
 * show each state alone and then all three side by side.
 */
package com.quavalia.commom.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview

// Explicit stops are only used when there is exactly one per color.
fun horizontalGradientBrush(colors: List<Color>, stops: List<Float>? = null): Brush {
    // A null stops list, or one whose size differs from colors, falls back to even spacing instead
    // of failing.
    if (stops != null && stops.size == colors.size) {
        // colorStops expects position-first pairs, so colors [A, B] with stops [0f, 0.3f] become
        // (0f to A, 0.3f to B), and B holds from 30% to the right edge.
        val stopsPairs = colors.zip(stops).map { (color, pos) -> pos to color }.toTypedArray()
        return Brush.horizontalGradient(colorStops = *stopsPairs)
    }
    // Without stops the colors are spread evenly, so three colors sit at 0, 0.5 and 1.
    return Brush.horizontalGradient(colors = colors)
}

@Composable
fun StateGradientButton(
    text: String,
    gradientColors: List<Color>,
    stops: List<Float>? = null,
    cornerRadius: Int = 24,
    textColor: Color = Color.White,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The brush is built again on every recomposition from the current colors and stops.
    val backgroundBrush = horizontalGradientBrush(gradientColors, stops)
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(cornerRadius.dp)
    ) {
        // The background is applied before the padding, so the gradient fills the whole box
        // including its 16dp and 12dp insets. The Surface shape clips it to the rounded corners.
        Box(
            modifier = Modifier
                .background(backgroundBrush)
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = textColor,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

@Composable
fun StatusScreen(
    type: StatusType,
    modifier: Modifier = Modifier,
    config: StatusPageConfig? = null,
    onButtonClick: () -> Unit
) {
    // A supplied config replaces the type-based default completely, so type only matters when
    // config is null.
    val pageConfig = config ?: when (type) {
        StatusType.SUCCESS -> DefaultStatusPageConfigs.Success
        StatusType.ERROR -> DefaultStatusPageConfigs.Error
        StatusType.EMPTY -> DefaultStatusPageConfigs.Empty
    }

    val columnModifier = modifier
        .fillMaxSize()
        .padding(16.dp)

    Column(
        modifier = columnModifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 20dp of padding around a 40dp image fills the 80dp circle exactly, which centres the
        // icon in the tinted disc.
        Surface(
            modifier = Modifier.size(80.dp),
            shape = CircleShape,
            color = pageConfig.color
        ) {
            // A null contentDescription marks the icon as decorative, because the title carries
            // the meaning.
            Image(
                painter = painterResource(id = pageConfig.iconRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(20.dp)
                    .size(40.dp)
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = pageConfig.title,
            style = MaterialTheme.typography.headlineSmall
        )
        Spacer(modifier = Modifier.height(32.dp))
        // fillMaxWidth comes before the padding, so the button is inset 32dp on each side inside
        // the column's own 16dp padding.
        StateGradientButton(
            text = pageConfig.buttonText,
            gradientColors = pageConfig.buttonGradientColors,
            stops = pageConfig.buttonGradientStops,
            cornerRadius = pageConfig.buttonCornerRadius,
            textColor = pageConfig.buttonTextColor,
            onClick = onButtonClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun StatusScreenSuccessPreview() {
    // Each preview wraps the screen in MaterialTheme so the typography styles resolve.
    MaterialTheme {
        StatusScreen(
            type = StatusType.SUCCESS,
            onButtonClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun StatusScreenErrorPreview() {
    MaterialTheme {
        StatusScreen(
            type = StatusType.ERROR,
            onButtonClick = {}
        )
    }
}

@Preview(showBackground = true)
@Composable
fun StatusScreenEmptyPreview() {
    MaterialTheme {
        StatusScreen(
            type = StatusType.EMPTY,
            onButtonClick = {}
        )
    }
}

@Preview(showBackground = true, name = "Status Screens All")
@Composable
fun StatusScreenAllStatesPreview() {
    MaterialTheme {
        Column(Modifier.fillMaxSize()) {
            // The Row's weight makes it fill the Column's height. Each screen's weight gives it a
            // third of the width, and its own fillMaxSize stays within that share.
            Row(modifier = Modifier.weight(1f)) {
                StatusScreen(StatusType.SUCCESS, onButtonClick = {}, modifier = Modifier.weight(1f))
                StatusScreen(StatusType.ERROR, onButtonClick = {}, modifier = Modifier.weight(1f))
                StatusScreen(StatusType.EMPTY, onButtonClick = {}, modifier = Modifier.weight(1f))
            }
        }
    }
}
