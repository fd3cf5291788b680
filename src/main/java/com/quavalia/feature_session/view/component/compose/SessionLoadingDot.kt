/*
 * Draws two dots circling a shared centre in a mock 3D orbit that loops forever. One infinite
 * transition drives a single angle. A local helper turns an angle into a horizontal offset, a size
 * scale and a depth in [-1, 1]. The second dot uses the angle plus 180 degrees, and the canvas
 * draws the deeper dot first.
 */
package com.quavalia.feature_session.view.component.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shared default, so callers that pass no config reuse one instance.
 */
val DefaultLoadingDotsConfig = LoadingDotsConfig()

/**
 * 加载动画。
 * 实现了两个小球围绕中心点进行 3D 风格的环绕运动。
 */
@Composable
fun SessionLoadingDot(
    modifier: Modifier = Modifier,
    config: LoadingDotsConfig = DefaultLoadingDotsConfig
) {
    val infiniteTransition = rememberInfiniteTransition(label = "loading_dots")

    // Runs from 0 to 360 linearly over config.durationMillis and then restarts; 360 and 0 are the
    // same position, so the jump does not show.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = config.durationMillis,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation_angle"
    )

    val density = LocalDensity.current
    val dotSizePx = with(density) { config.dotSize.toPx() }
    // Radius at scale 1; each draw multiplies it by that dot's scale.
    val radiusPx = dotSizePx / 2
    val distancePx = with(density) { config.distance.toPx() }

    // Twice the orbit distance plus half a dot at maxScale, so a full-size dot at either end of
    // its path still fits in the box.
    val totalWidth = (config.distance + config.dotSize * config.maxScale / 2) * 2

    // 计算单个小球的渲染属性
    fun calculateBallProps(angle: Float): Triple<Offset, Float, Float> {
        val radians = Math.toRadians(angle.toDouble())
        val x = (distancePx * cos(radians)).toFloat()
        // Unit depth, not multiplied by distance: it sets only the scale and the draw order, never
        // the position.
        val y = sin(radians).toFloat()

        // 模拟近大远小的 3D 效果
        val scale = config.minScale + (config.maxScale - config.minScale) * ((1f + y) / 2f)
        // 简单的位移
        val translationX = x
        // Dots move only along the horizontal line through the centre.
        val translationY = 0f // 也可以加微小的透视偏移

        // Example: at 90 degrees x is 0, y is 1 and scale is maxScale; at 270 degrees scale is
        // minScale.
        return Triple(Offset(translationX, translationY), scale, y)
    }

    Box(
        modifier = modifier.size(totalWidth),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.matchParentSize()) {
            val center = Offset(size.width / 2, size.height / 2)

            drawIntoCanvas { canvas ->
                val paint = Paint().apply {
                    color = config.dotColor
                    // Anti-aliasing is set on the underlying Android paint.
                    asFrameworkPaint().apply {
                        isAntiAlias = true
                    }
                }

                // 计算两个小球的位置
                val (offset1, scale1, depth1) = calculateBallProps(rotationAngle)
                // Adding 180 flips the signs of x and y, so the dots mirror each other through the
                // centre.
                val (offset2, scale2, depth2) = calculateBallProps(rotationAngle + 180f)

                // 绘制逻辑，根据 y 轴坐标决定层级（y 越大越靠近观察者，越靠前）
                if (depth1 < depth2) {
                    // Dot 1 is deeper, so it is drawn first and dot 2 covers it.
                    canvas.drawCircle(
                        center = center + offset1,
                        radius = radiusPx * scale1,
                        paint = paint
                    )
                    canvas.drawCircle(
                        center = center + offset2,
                        radius = radiusPx * scale2,
                        paint = paint
                    )
                } else {
                    // Also taken at equal depth (0 and 180 degrees), where both dots are the same
                    // size.
                    canvas.drawCircle(
                        center = center + offset2,
                        radius = radiusPx * scale2,
                        paint = paint
                    )
                    canvas.drawCircle(
                        center = center + offset1,
                        radius = radiusPx * scale1,
                        paint = paint
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun SessionLoadingDotPreview() {
    SessionLoadingDot()
}
