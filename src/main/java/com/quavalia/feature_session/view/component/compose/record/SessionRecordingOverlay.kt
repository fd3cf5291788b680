/*
 * Draws a centered voice-recording capsule with a one-line hint and a 28-bar waveform, driven only
 * by a volume level and a cancel flag. RecordingOverlay smooths the incoming volume and runs a
 * per-frame loop that advances a shared wave phase, but only while the smoothed volume is above
 * 0.02. It passes both values to RecordingWaveBars, which computes every bar height on a Canvas.
 * The cancel flag switches only colors and the hint text and does not pause the phase. Three
 * previews render fixed states.
 */
package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sin

/**
 * 录音覆盖层
 *
 * 设计约束：
 * 1. 接口只接收“音量”和“是否取消状态”，不耦合 ViewModel 业务态，便于页面按任意状态复用。
 * 2. 使用 Compose Canvas 直接绘制 28 根等宽满 alpha 条形波，避免透明度叠加导致局部变淡。
 * 3. 条形波只在音量超过阈值时按帧累计相位。
 * 4. 提示文案由 `isCancel` 决定。
 */
@Composable
fun RecordingOverlay(
    modifier: Modifier = Modifier,
    volume: Float,
    isCancel: Boolean
) {
    // A 90 ms tween keeps bars from jumping when volume samples arrive in steps; this smoothed
    // value, not the raw one, feeds both the phase loop and the bars.
    val animatedVolume by animateFloatAsState(
        targetValue = volume,
        animationSpec = tween(durationMillis = 90),
        label = "record_volume"
    )
    // The effect below is keyed on Unit and starts once, so without this holder it would keep
    // reading the first captured volume instead of the current one.
    val latestVolume = rememberUpdatedState(animatedVolume)
    val waveAnimationPhase = remember {
        mutableFloatStateOf(0f)
    }

    // Runs for as long as the overlay stays in composition, one iteration per frame.
    LaunchedEffect(Unit) {
        // Zero means no earlier frame exists, so the first frame only stores its timestamp and
        // applies no delta.
        var lastFrameTimeNanos = 0L
        while (true) {
            withFrameNanos { nanos ->
                if (lastFrameTimeNanos != 0L && latestVolume.value > 0.02f) {
                    // Phase speed is 2 + 3.2 × volume radians per second; at volume 0.5 that is
                    // 3.6 rad/s, so a 16 ms frame adds about 0.058. Wrapping at 2π keeps the float
                    // small without changing the sine used later.
                    val deltaSeconds = (nanos - lastFrameTimeNanos) / 1_000_000_000f
                    waveAnimationPhase.floatValue =
                        (waveAnimationPhase.floatValue + deltaSeconds * (2f + latestVolume.value * 3.2f)) %
                            (kotlin.math.PI.toFloat() * 2f)
                }
                // Stored even when quiet, so speech after silence does not add the whole silent
                // gap as one large jump.
                lastFrameTimeNanos = nanos
            }
        }
    }

    // Shared by the background and the border so the outline follows the fill exactly.
    val capsuleShape = RoundedCornerShape(SessionRecordingOverlaySpec.CapsuleCorner)

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .width(SessionRecordingOverlaySpec.CapsuleWidth)
                .background(
                    color = if (isCancel) {
                        SessionRecordingOverlaySpec.CancelBackground
                    } else {
                        SessionRecordingOverlaySpec.NormalBackground
                    },
                    shape = capsuleShape
                )
                .border(
                    width = 1.dp,
                    color = if (isCancel) {
                        SessionRecordingOverlaySpec.CancelBorder
                    } else {
                        SessionRecordingOverlaySpec.NormalBorder
                    },
                    shape = capsuleShape
                )
                .padding(
                    horizontal = SessionRecordingOverlaySpec.CapsuleHorizontalPadding,
                    vertical = SessionRecordingOverlaySpec.CapsuleVerticalPadding
                ),
            verticalArrangement = Arrangement.spacedBy(SessionRecordingOverlaySpec.ContentSpacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = if (isCancel) "松手取消" else "松手发送，上移取消",
                color = Color.White.copy(alpha = 0.94f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // Reading the phase state here makes this call recompose on every frame in which the
            // phase moves.
            RecordingWaveBars(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(SessionRecordingOverlaySpec.WaveAreaHeight),
                volume = animatedVolume,
                phase = waveAnimationPhase.floatValue,
                isCancel = isCancel
            )
        }
    }
}

/**
 * 条形波形图：用 Canvas 原子绘制，避免布局层级和透明度叠加。
 * 波形高度按音量放大；音量为零时保持基础高度，相位由外部传入，不自行消耗动画帧。
 * 所有条形直接走完整 alpha 绘制，确保视觉读数始终清晰。
 */
@Composable
private fun RecordingWaveBars(
    modifier: Modifier,
    volume: Float,
    phase: Float,
    isCancel: Boolean
) {
    Canvas(modifier = modifier) {
        // 每根条形占用等宽槽位，条宽取槽位的 68%，其余为间距
        val barSlotWidth = size.width / 28
        // With a 280 px width, each slot is 10 px, giving a 6.8 px bar and 3.2 px of gap.
        val barWidth = 0.68f * barSlotWidth
        val barSpacing = barSlotWidth - barWidth
        // 13.5 sits between bars 13 and 14, so the two middle bars share the peak.
        val centerIndex = 27 / 2f
        val baseHeight = size.height * 0.26f
        val maxBoostHeight = size.height * 0.48f
        val normalizedAnimationVolume = volume.coerceIn(0f, 1f)
        val color = if (isCancel) {
            Color(0xFFFFE0E0)
        } else {
            Color.White
        }

        repeat(28) { index ->
            val normalizedDistance = index - centerIndex
            // Bar 0 is 13.5 away, giving factor 0 and no boost; bar 13 gives 1 − 0.5/13.5 ≈ 0.963.
            val distanceFactor = (1f - abs(normalizedDistance) / centerIndex).coerceIn(0f, 1f)
            // The 1.6 exponent makes heights fall off faster toward the edges than a straight
            // ramp.
            val centerBoost = distanceFactor.pow(1.6f)
            // Uses the same 0.02 threshold as the phase loop, so near-silent bars neither move nor
            // ripple.
            val animationBoost = if (normalizedAnimationVolume <= 0.02f) {
                1f
            } else {
                // The 0.42 rad offset per bar puts neighbors out of step so the ripple travels
                // sideways; the lift stays within ±16 % × volume.
                val animationLift = sin(phase + index * 0.42f) * 0.16f * normalizedAnimationVolume
                1f + animationLift
            }
            // For a 100 px height at volume 1, the middle bar (centerBoost ≈ 0.94) ranges from
            // about 64 to 78 px, while the end bars stay at 26 px. At volume 0, every bar is 26
            // px.
            val barHeight = baseHeight + centerBoost * maxBoostHeight * normalizedAnimationVolume * animationBoost
            // barWidth + barSpacing equals the slot width, so bar 27 ends 3.2 px before the right
            // edge.
            val left = index * (barWidth + barSpacing)
            // Centers each bar vertically so it grows both up and down.
            val top = (size.height - barHeight) / 2f

            // A radius of half the bar width gives every bar fully rounded, pill-shaped ends.
            drawRoundRect(
                color = color,
                topLeft = Offset(left, top),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f)
            )
        }
    }
}

@Preview(showBackground = true, name = "录音浮层 - 正常态")
@Composable
private fun SessionRecordOverlayPreview() {
    RecordingOverlay(
        volume = 0.72f,
        isCancel = false
    )
}

@Preview(showBackground = true, name = "录音浮层 - 取消态")
@Composable
private fun SessionRecordOverlayCancelPreview() {
    RecordingOverlay(
        volume = 0.58f,
        isCancel = true
    )
}

/**
 * Fixes the phase at 1.2, so this preview shows one static frame of the ripple.
 */
@Preview(showBackground = true, name = "录音浮层 - 波形细节")
@Composable
private fun RecordingWaveBarsPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0E1723)),
        contentAlignment = Alignment.Center
    ) {
        RecordingWaveBars(
            modifier = Modifier
                .width(SessionRecordingOverlaySpec.CapsuleWidth)
                .height(SessionRecordingOverlaySpec.WaveAreaHeight)
                .padding(horizontal = SessionRecordingOverlaySpec.CapsuleHorizontalPadding),
            volume = 0.78f,
            phase = 1.2f,
            isCancel = false
        )
    }
}
