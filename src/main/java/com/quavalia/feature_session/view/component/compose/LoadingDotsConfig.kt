package com.quavalia.feature_session.view.component.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 加载动画配置
 */
data class LoadingDotsConfig(
    val dotCount: Int = 2,
    val durationMillis: Int = 1500,
    val dotSize: Dp = 10.dp,
    val dotColor: Color = Color.White,
    val distance: Dp = 8.dp,
    val minScale: Float = 0.6f,
    val maxScale: Float = 1.1f
)
