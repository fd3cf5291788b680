package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Compose 会话录音按钮方案所需的静态规格。
 */
object SessionRecordButtonSpec {
    /**
     * 录音状态切换的过渡时长（毫秒）。
     */
    const val RecordingTransitionDurationMillis = 120L

    /**
     * 按住说话按钮触发的触觉反馈时长。
     */
    const val VibrationDurationMillis = 40L

    /**
     * 不高于该音量时视为静音。
     */
    const val VolumeNoiseFloor = 2

    /**
     * 映射为满格音量的上限值。
     */
    const val VolumeUsefulMax = 30

    /**
     * 触发取消录音的滑动距离。
     */
    const val CancelDistanceDp = 44f

    /**
     * 已选图片预览的圆角半径。
     */
    val SelectedImagesCorner: Dp = 26.dp

    /**
     * 已选图片预览背景的模糊半径。
     */
    const val SelectedImagesBackdropBlurRadius = 18f
}
