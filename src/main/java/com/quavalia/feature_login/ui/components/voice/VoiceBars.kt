/*
 * Draws a row of rounded bars that pulse in height while isActive is true and rest at minHeight
 * otherwise. One infinite transition drives barCount float animations, each sweeping 0 to 1 and
 * back over 600 ms, with a start delay of index times 60 ms so the bars move as a staggered wave.
 * A sine curve maps each value to a height between minHeight and maxHeight.
 */
package com.quavalia.feature_login.ui.components.voice

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import kotlin.math.abs
import kotlin.math.sin

/**
 * The transition and every bar animation are created whether or not isActive is set; isActive only
 * decides whether their values are read.
 */
@Composable
fun VoiceBars(
    isActive: Boolean,
    barCount: Int = 9,
    barWidth: Dp = 6.dp,
    maxHeight: Dp = 32.dp,
    minHeight: Dp = 12.dp,
    color: Color = LocalQuavaLiaColors.current.basic_color_primary_355cff
) {
    // 动画的核心
    val transition = rememberInfiniteTransition(label = "voiceBar")
    // 每个状态条一组动画值，按序号错开延迟
    val animationValues = List(barCount) { index ->
        transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(600, delayMillis = index * 60, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "bar$index"
        )
    }

    // With the defaults the row is 9 × 6 dp of bars plus 8 × 4 dp of gaps, 86 dp wide.
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 显示指定数量的状态条
        repeat(barCount) { index ->
            // 动画方案，仅isActive==true时生效
            val animatedHeightFraction = if (isActive) {
                // Reading the value here makes this composable recompose on each animation frame
                // while active.
                animationValues[index].value
            } else {
                // 状态为idle时，状态条高度为最小高度
                0f
            }
            // 取正弦绝对值，使高度在最小与最大高度之间来回变化
            val interpolatedHeight =
                (maxHeight - minHeight) * abs(sin(animatedHeightFraction * Math.PI)).toFloat() + minHeight
            // With the defaults, a fraction of 0.5 gives sin(π/2) = 1 and a 32 dp bar, 0.25 gives
            // 12 + 20 × 0.707 ≈ 26 dp, and 0 or 1 give the 12 dp minimum.
            Box(
                modifier = Modifier
                    .width(barWidth)
                    .height(interpolatedHeight)
                    .clip(RoundedCornerShape(3.dp))
                    .background(color)
            )
        }
    }
}
