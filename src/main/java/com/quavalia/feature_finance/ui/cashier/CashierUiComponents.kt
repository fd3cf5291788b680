/*
 * Jetpack Compose building blocks shared by the cashier screens: a top bar with a back arrow and
 * centered title, a gradient header backdrop, a full-width primary button, and small icons
 * (selection dot, chevron, clock). The icons are drawn on Canvas from lines and paths sized in dp,
 * not loaded as images, and most colors come from CashierColors. Only the navbar keeps any state,
 * a remembered interaction source; every other piece draws purely from the values and callbacks
 * the caller passes in.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CashierNavbar(
    title: String,
    onBack: () -> Unit,
    backgroundColor: Color = Color.Transparent
) {
    // The background comes before statusBarsPadding, so the color also fills the area behind the
    // status bar while the 44dp row sits below it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Remembering the source keeps it across recompositions, and with indication = null a
            // tap on the back area shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onBack
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Back arrow drawn as two strokes meeting at the left edge
                Canvas(modifier = Modifier.size(width = 8.dp, height = 16.dp)) {
                    // Each endpoint is inset by half the stroke width so the full line stays
                    // inside the 8x16 dp box; at 3 px per dp the stroke is 3 px and the inset is
                    // 1.5 px.
                    val stroke = 1.dp.toPx()
                    // Upper stroke, from the top-right corner down to the middle of the left edge.
                    drawLine(
                        color = Color(0xFF1C1C1C),
                        start = Offset(size.width - stroke / 2f, stroke / 2f),
                        end = Offset(stroke / 2f, size.height / 2f),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round
                    )
                    // Lower stroke, from the same left-middle point to the bottom-right corner,
                    // which closes the arrow tip.
                    drawLine(
                        color = Color(0xFF1C1C1C),
                        start = Offset(stroke / 2f, size.height / 2f),
                        end = Offset(size.width - stroke / 2f, size.height - stroke / 2f),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round
                    )
                }
            }
            // weight(1f) gives the title whatever width is left between the two 44dp side boxes,
            // and a long title is cut to one line with an ellipsis.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = CashierColors.textMain,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Balances the back button so the title stays centered
            Spacer(Modifier.size(44.dp))
        }
    }
}

@Composable
fun CashierGradientBackdrop() {
    // Total height is the status bar inset plus 94dp, and the gradient ends in the page background
    // color so it blends into the content below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0.0f to Color(0xFFA8D3FF),
                    0.45f to Color(0xFFCFE3FF),
                    1.0f to CashierColors.pageBg
                )
            )
    ) {
        Spacer(Modifier.statusBarsPadding())
        Spacer(Modifier.height(94.dp))
    }
}

@Composable
fun CashierPrimaryButton(
    text: String,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit
) {
    // The same shape is used for the shadow and the clip, so the shadow's outline matches the
    // rounded corners.
    val shape = RoundedCornerShape(16.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .then(
                if (enabled || loading) {
                    // The shadow comes before clip in the chain; if the order were reversed, the
                    // clip would cut the shadow off.
                    Modifier.shadow(6.dp, shape, ambientColor = CashierColors.primary.copy(alpha = 0.3f), spotColor = CashierColors.primary.copy(alpha = 0.3f))
                } else {
                    Modifier
                }
            )
            .clip(shape)
            .background(
                when {
                    // loading is checked first, so enabled = true, loading = true still gives the
                    // 60% tint. Clicks need enabled && !loading, so a loading button looks active
                    // but ignores taps.
                    loading -> CashierColors.primary.copy(alpha = 0.6f)
                    enabled -> CashierColors.primary
                    else -> CashierColors.divider
                }
            )
            .clickable(enabled = enabled && !loading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The text stays white whenever the shadow is shown, and turns grey only in the fully
        // disabled state.
        Text(
            text = text,
            color = if (enabled || loading) Color.White else CashierColors.textTertiary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun CashierSelectionDot(selected: Boolean, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(21.dp)) {
        val stroke = 1.dp.toPx()
        if (selected) {
            // Filled circle with a white checkmark
            drawCircle(color = CashierColors.primary)
            // Checkmark points are fractions of the canvas size, so they scale with the 21dp box:
            // start (31%, 50%), bottom of the tick (45%, 64%), end (71%, 35%).
            val path = Path().apply {
                moveTo(size.width * 0.31f, size.height * 0.5f)
                lineTo(size.width * 0.45f, size.height * 0.64f)
                lineTo(size.width * 0.71f, size.height * 0.35f)
            }
            drawPath(path, color = Color.White, style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        } else {
            // The radius is reduced by half the stroke so the ring's outer edge meets the canvas
            // edge. At 3 px per dp, 21dp is 63 px and the radius is 31.5 − 1.5 = 30 px.
            drawCircle(color = Color(0xFFB4BCC8), radius = size.minDimension / 2f - stroke / 2f, style = Stroke(width = stroke))
        }
    }
}

@Composable
fun CashierChevron(modifier: Modifier = Modifier) {
    // Two lines meet at 72% of the width at mid-height, which makes a right-pointing chevron.
    Canvas(modifier = modifier.size(8.dp)) {
        val stroke = 1.dp.toPx()
        drawLine(
            color = CashierColors.textTertiary,
            start = Offset(size.width * 0.25f, size.height * 0.10f),
            end = Offset(size.width * 0.72f, size.height * 0.50f),
            strokeWidth = stroke,
            cap = StrokeCap.Round
        )
        drawLine(
            color = CashierColors.textTertiary,
            start = Offset(size.width * 0.72f, size.height * 0.50f),
            end = Offset(size.width * 0.25f, size.height * 0.90f),
            strokeWidth = stroke,
            cap = StrokeCap.Round
        )
    }
}

@Composable
fun CashierClock(modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(12.dp)) {
        val stroke = 1.dp.toPx()
        // The same half-stroke inset as the unselected dot keeps the ring inside the 12dp canvas.
        drawCircle(color = CashierColors.textSecondary, radius = size.minDimension / 2f - stroke / 2f, style = Stroke(width = stroke))
        // Clock hands from the center
        val center = Offset(size.width / 2f, size.height / 2f)
        // One hand points straight up from the center to 26% of the height, and the other points
        // toward the lower right at (70%, 67%).
        drawLine(CashierColors.textSecondary, Offset(center.x, size.height * 0.26f), center, stroke, StrokeCap.Round)
        drawLine(CashierColors.textSecondary, center, Offset(size.width * 0.70f, size.height * 0.67f), stroke, StrokeCap.Round)
    }
}
