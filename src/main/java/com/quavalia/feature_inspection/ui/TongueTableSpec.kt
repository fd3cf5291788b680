/*
 * Holds the colors, paddings, divider width, font sizes and three column weights for a
 * three-column result table; the weights add up to 1.0 (0.28 + 0.40 + 0.32), so weighted columns
 * in one row fill its full width.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 舌诊分段结果表的视觉常量。
 *
 * 指征名短 → 权重小；解读/建议/诊断较长 → 权重大
 */
internal object TongueTableSpec {
    val headerBg = Color(0xFFF6F7FB)
    val divider = Color(0xFFE5E7EB)
    val text = Color(0xFF111111)
    val cellPaddingH = 0.dp
    val cellPaddingV = 6.dp
    val colDividerWidth = 2.dp
    val headerFontSize = 16.sp
    val rowFontSize = 15.sp

    // 列权重（总 100%）
    const val DIM_WEIGHT = 0.28f //指征名称宽度
    const val INTERP_WEIGHT = 0.40f // 解读内容宽度
    const val RESULT_WEIGHT = 0.32f //诊断/构成场景
}
