/*
 * Holds the shared colors and dimensions that the memo dialog's composables import by name. This
 * keeps the spacing, corner radii, button size and palette the same across the header, list, empty
 * state and buttons.
 */
package com.quavalia.feature_login.ui.dialog.memo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 统一管理弹窗 UI 常量，避免硬编码
 */
internal object UIConstants {
    // 颜色
    val primaryGreen = Color(0xFF22C55E)
    val textPrimary = Color(0xFF111827)
    val textSecondary = Color(0xFF6B7280)
    val listBackground = Color(0xFFF5F7FA)
    val dividerColor = Color(0xFFE5E7EB)

    // 尺寸
    val cornerRadius = 16.dp
    val smallCornerRadius = 10.dp
    val headerIconSize = 22.dp
    val contentPadding = 16.dp
    val sectionSpacing = 16.dp
    val itemSpacing = 12.dp
    val buttonHeight = 44.dp
    val bottomButtonWidth = 180.dp
    val emptyIconSize = 64.dp
    val emptyIconBg = Color(0xFFF2F4F7)
    val loadingDotSize = 8.dp
    val loadingDotSpacing = 6.dp
}
