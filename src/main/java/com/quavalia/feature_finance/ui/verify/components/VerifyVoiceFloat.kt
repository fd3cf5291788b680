/*
 * Draws a tappable voice button: a fixed square hit area holding a radial glow and a slowly
 * pulsing avatar and, only while active, a row of seven bouncing bars above the avatar. Two
 * infinite transitions drive the motion: one scales the avatar between 1 and 1.04, the other
 * scales each bar between 0.4 and 1 with a staggered start. Taps go straight to onToggle with no
 * visual feedback, and the caller owns the active flag and passes it back in.
 */
package com.quavalia.feature_finance.ui.verify.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.dp

import com.quavalia.feature_finance.ui.components.CurrentRoleAvatar

private val GlowBlue = Color(0xFF5C7CFA)
/**
 * The number of entries sets how many bar animations are created, and barScales is read by the
 * same index, so both lists stay aligned.
 */
private val BarHeightsDp = listOf(7, 11, 14, 16, 14, 11, 7)
/**
 * The sizes nest (73 > 62 > 52 dp), so the glow and the avatar both fit centred inside the hit
 * area.
 */
private val WrapSize = 73.dp
private val AvatarSize = 52.dp
private val GlowSize = 62.dp
private val WaveHeight = 16.dp

/** 语音浮球；wrap 略大于头像，波形为独立的绝对定位层 */
@Composable
fun VerifyVoiceFloat(
    active: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val infinite = rememberInfiniteTransition(label = "voice_breathe")
    // With Reverse mode, each 1500 ms tween runs forward and then back, so a full breath takes 3
    // s.
    val coreScale by infinite.animateFloat(
        initialValue = 1f,
        targetValue = 1.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "core_scale",
    )

    val wave = rememberInfiniteTransition(label = "voice_bars")
    // Bar delays are index * 40 ms, so 0 to 240 ms, and the later bars lag to form a travelling
    // ripple. These animations are composed even when inactive, which keeps their count and call
    // order fixed across recompositions.
    val barScales = BarHeightsDp.mapIndexed { index, _ ->
        wave.animateFloat(
            initialValue = 0.4f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(600, delayMillis = index * 40, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "bar_scale_$index",
        )
    }

    // 73 * 0.92 = 67.16 dp. Lifting the row that far from the bottom puts its base about 5.84 dp
    // below the box top, so the 16 dp row draws partly above the box.
    val waveGap = WrapSize * 0.92f
    // The source is remembered so the same instance survives recomposition. Together with
    // indication = null, it means taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .size(WrapSize)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onToggle,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Glow alpha at the centre is 0.3 when active and 0.15 when idle, fading to transparent at
        // the edge.
        Box(
            modifier = Modifier
                .size(GlowSize)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            GlowBlue.copy(alpha = if (active) 0.3f else 0.15f),
                            Color.Transparent,
                        ),
                    ),
                    shape = CircleShape,
                ),
        )
        // Scale comes before border, so the white ring pulses together with the avatar.
        CurrentRoleAvatar(
            modifier = Modifier
                .scale(coreScale)
                .border(2.dp, Color.White, CircleShape)
                .background(Color.White, CircleShape),
            size = AvatarSize,
        )

        // Hiding the row does not stop the bar animations declared above.
        if (active) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = -waveGap)
                    .height(WaveHeight),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                BarHeightsDp.forEachIndexed { index, heightDp ->
                    val barScale = barScales[index]
                    // Layout height stays fixed and only the drawing is scaled, anchored at bottom
                    // centre so bars grow upward. For example, a 16 dp bar at 0.4 draws 6.4 dp
                    // tall.
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .height(heightDp.dp)
                            .graphicsLayer {
                                // state is read in the layer block so only the layer is redrawn
                                this.scaleY = barScale.value
                                transformOrigin = TransformOrigin(0.5f, 1f)
                            }
                            .clip(RoundedCornerShape(1.5.dp))
                            .background(
                                Brush.verticalGradient(
                                    colors = listOf(Color(0xFF3B5BDB), Color(0xFF748FFC)),
                                ),
                            ),
                    )
                }
            }
        }
    }
}
