package com.quavalia.feature_login.ui.dialog.memo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 统一管理弹窗 UI 常量，避免硬编码
 */
private object UIConstants {
    // 颜色
    val PrimaryGreen = Color(0xFF22C55E)
    /**
     * Each color is ARGB, and the leading 0xFF keeps it fully opaque.
     */
    val TextPrimary = Color(0xFF111827)
    val TextSecondary = Color(0xFF6B7280)
    val ListBackground = Color(0xFFF5F7FA)
    val DividerColor = Color(0xFFE5E7EB)

    // 尺寸
    val CornerRadius = 16.dp
    /**
     * Sizes are in dp so they scale with screen density.
     */
    val SmallCornerRadius = 10.dp
    val HeaderIconSize = 22.dp
    val ContentPadding = 16.dp
    val SectionSpacing = 16.dp
    val ItemSpacing = 12.dp
    val ButtonHeight = 44.dp
    val BottomButtonWidth = 180.dp
    val EmptyIconSize = 64.dp
    val EmptyIconBg = Color(0xFFF2F4F7)
    val LoadingDotSize = 8.dp
    val LoadingDotSpacing = 6.dp
}
