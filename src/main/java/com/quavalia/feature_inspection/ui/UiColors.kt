/*
 * Groups color constants in one internal object, so files in this module can refer to the same
 * value instead of each repeating a Color literal.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.ui.graphics.Color

/**
 * 共享颜色常量，避免在各文件中重复定义相同的 Color 值
 */
internal object UiColors {
    // 拍摄按钮/高亮色
    val PrimaryBlue = Color(0xFF6B7BF7)
    // 选中日期背景色
    val PrimaryBlueLight = Color(0xFFA9BBFF)
    // 卡片背景
    val CardBg = Color(0xFFF6F7FB)

    // 主文字
    val TextPrimary = Color(0xFF111111)
    val SecondaryText = Color(0xFF5F6B7A)
    // 左腕闭脉区背景色
    val SeasonalBg = Color(0xFFFFF3F3)
    // 表格偶行背景
    val EvenRowBg = Color(0xFFE5E7EB)
}
