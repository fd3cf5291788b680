/*
 * Renders a voice input page: a top bar with back navigation, a pulsing circle with a microphone
 * icon, a status line and a button that reports completion. Data flows one way. The caller
 * supplies VoiceInputUiState, and this code reads only its isRecording flag, which drives both the
 * status text and the pulse. User intent leaves through onAction or onNavigateBack. PulseCircle
 * runs its own animation, whose range and period come from the private constants at the end of the
 * file.
 */
package com.quavalia.aicompanion.platform.transport.impl.voice

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * Holds no state of its own and redraws whenever the caller passes a new uiState. Complete is the
 * only VoiceInputAction sent from here. Back navigation goes through onNavigateBack and not
 * through onAction.
 */
@Composable
fun VoiceInputScreen(
    uiState: VoiceInputUiState,
    onAction: (VoiceInputAction) -> Unit,
    onNavigateBack: () -> Unit,
) {
    // The background is set on the outer column, so the top bar and the body share the card
    // colour.
    Column(modifier = Modifier.fillMaxSize().background(TransportColors.CardBackground)) {
        CommonScreenTopBar(title = "语音输入", onBackClick = onNavigateBack)

        // fillMaxSize with Center alignment centres the inner column within the height left below
        // the top bar.
        Box(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                PulseCircle(isRecording = uiState.isRecording)
                Spacer(Modifier.height(24.dp))
                // The label flips between the listening text and the tap-to-start text as
                // isRecording changes.
                Text(
                    if (uiState.isRecording) "正在聆听..." else "点击开始语音输入",
                    color = TransportColors.TextDark, fontSize = 16.sp, fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "语音识别功能暂未开放",
                    color = TransportColors.TextSub, fontSize = 13.sp,
                )
                Spacer(Modifier.height(40.dp))
                // Modifier order matters here. clip comes before background and clickable, so the
                // gradient and the press ripple both stay inside the rounded corners. padding
                // comes last, so the whole padded area, 48 dp left and right and 14 dp top and
                // bottom around the text, responds to taps.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            Brush.horizontalGradient(listOf(TransportColors.Primary, TransportColors.PrimaryBright)),
                        )
                        .clickable { onAction(VoiceInputAction.Complete) }
                        .padding(horizontal = 48.dp, vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("完成", color = TransportColors.OnPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

@Composable
private fun PulseCircle(isRecording: Boolean) {
    // The transition keeps running for as long as PulseCircle stays in composition, whether or not
    // recording is on.
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // When not recording, start and target are equal, so the circle stays still.
    val scale by infiniteTransition.animateFloat(
        initialValue = PULSE_SCALE_MIN,
        targetValue = if (isRecording) PULSE_SCALE_MAX else PULSE_SCALE_MIN,
        animationSpec = infiniteRepeatable(
            animation = tween(PULSE_ANIMATION_DURATION_MS),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulseScale",
    )

    // scale changes only how the circle is drawn, not its layout size, so the layout keeps 140 dp.
    // While recording, the scale runs from 0.8 to 1.2 over 1200 ms and then back, a 2400 ms round
    // trip. The drawn circle therefore ranges from 112 dp to 168 dp without moving the text below
    // it. The inner circle and icon are drawn inside this box, so they scale with it.
    Box(
        modifier = Modifier
            .size(140.dp)
            .scale(scale)
            .clip(CircleShape)
            .background(TransportColors.PrimaryLight),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .background(
                    Brush.linearGradient(listOf(TransportColors.Primary, TransportColors.PrimaryBright)),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The accessibility description matches the screen title.
            Image(
                imageVector = ImageVector.vectorResource(R.drawable.ic_transport_voice),
                contentDescription = "语音输入",
                modifier = Modifier.size(48.dp),
            )
        }
    }
}

private const val PULSE_ANIMATION_DURATION_MS = 1200
private const val PULSE_SCALE_MIN = 0.8f
private const val PULSE_SCALE_MAX = 1.2f

/**
 * Renders the screen inside AppTheme with a default-constructed VoiceInputUiState and callbacks
 * that do nothing.
 */
@Preview(showBackground = true)
@Composable
private fun VoiceInputScreenPreview() {
    AppTheme { VoiceInputScreen(uiState = VoiceInputUiState(), onAction = {}, onNavigateBack = {}) }
}
