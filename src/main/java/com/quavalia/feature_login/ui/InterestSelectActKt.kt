package com.quavalia.feature_login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Canvas
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 底部按钮圆角。 */
private val ButtonRadius = 6.dp

/**
 * 底部开启探索按钮：
 * - 白色底，横向与顶部 padding 12dp，底部按手势导航条高度留白
 * - selectionState 决定按钮渐变为实色红或半透明红
 * - enabled 控制按钮是否可点击
 */
@Composable
private fun ExploreButton(enabled: Boolean, selectionState: Boolean, onClick: () -> Unit) {
    // 手势导航条的底部留白
    val gestureNav = gestureNavPadding()
    val gradient =
        if (selectionState) {
            Brush.horizontalGradient(colors = listOf(Color(0xFFFF0000), Color(0xFFFE7D00)))
        } else {
            // The same two hues as the selected gradient, at alpha 0x80 (about 50% opacity).
            Brush.horizontalGradient(colors = listOf(Color(0x80FF0000), Color(0x80FE7D00)))
        }
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = gestureNav),
    ) {
        // The clip comes before the background and clickable, so both the gradient and the ripple
        // follow the rounded corners.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(ButtonRadius))
                    .background(gradient)
                    .clickable(
                        enabled = enabled,
                        onClick = onClick,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "开启探索",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 24.sp,
            )
        }
    }
}

/** 导航栏底部 inset 在 1..60px 之间时（手势导航条）返回其 dp 高度，否则返回 0dp。 */
@Composable
private fun gestureNavPadding(): Dp {
    val density = LocalDensity.current
    val bottom = WindowInsets.navigationBars.getBottom(density)
    // The inset is in pixels. Values from 1 to 60 count as a gesture bar and are converted to dp
    // (48px at density 3 gives 16dp). Zero or larger insets give 0dp.
    return if (bottom in 1..60) with(density) { bottom.toDp() } else 0.dp
}

/** 红色 badge 中的小对勾徽标。 */
@Composable
private fun InterestSelectedMark(
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier) {
        // Path coordinates are in design units, scaled by the shorter canvas side. A 24px canvas
        // gives a unit of about 1.4px.
        val unit = size.minDimension / 17.1454f

        // sx and sy use the same unit, so the shape keeps its proportions on a non-square canvas.
        fun sx(value: Float) = value * unit

        fun sy(value: Float) = value * unit
        drawPath(
            path =
                Path().apply {
                    moveTo(0f, 0f)
                    lineTo(sx(5.517f), 0f)
                    cubicTo(sx(12f), 0f, sx(18f), sy(4.5f), sx(18f), sy(12.5f))
                    lineTo(sx(18f), sy(17f))
                    lineTo(sx(9.5f), sy(17f))
                    cubicTo(sx(3.05217f), sy(17f), 0f, sy(13.9215f), 0f, sy(7.47362f))
                    close()
                },
            color = Color.Red,
        )
        // Drawn after the red fill so the tick sits on top. The path is left open, so only the
        // stroke shows.
        drawPath(
            path =
                Path().apply {
                    moveTo(sx(5f), sy(9.07737f))
                    lineTo(sx(7.19812f), sy(11.2755f))
                    lineTo(sx(12.4736f), sy(6f))
                },
            color = Color.White,
            style = Stroke(width = unit * 1.53869f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}
