/*
 * Fixed sizes, colours and waveform tuning constants for the recording overlay capsule, with
 * separate normal and cancel colour pairs.
 */
package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object SessionRecordingOverlaySpec {
    val CapsuleWidth = 220.dp
    val CapsuleCorner = 28.dp
    val CapsuleHorizontalPadding = 20.dp
    val CapsuleVerticalPadding = 22.dp
    val ContentSpacing = 16.dp
    val WaveAreaHeight = 48.dp
    /**
     * Colours are ARGB, so the E6 alpha makes both backgrounds about 90% opaque.
     */
    val NormalBackground = Color(0xE61C2433)
    val CancelBackground = Color(0xE6421A1A)
    val NormalBorder = Color(0x33FFFFFF)
    val CancelBorder = Color(0x66FF8A8A)

    const val BarCount = 28
    const val SilenceThreshold = 0.02f
    const val RippleStrength = 0.16f
    const val PhaseVolumeRadiansPerSec = 3.2f
    const val PhaseBaseRadiansPerSec = 2f
}
