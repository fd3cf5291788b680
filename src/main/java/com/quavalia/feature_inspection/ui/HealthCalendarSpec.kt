package com.quavalia.feature_inspection.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 健康日历页的视觉参数
 */
internal object HealthCalendarSpec {
    /** 标题栏高度 */
    val titleBarHeight = 56.dp
    /** 底部栏预留 */
    val bottomBarReserved = 64.dp
    /** 卡片区 margin (top=8, bottom=28) */
    val pagerMarginTop = 8.dp
    /**
     * The top and bottom margins together take 36 dp (8 + 28) from the card area's height.
     */
    val pagerMarginBottom = 28.dp
    /** 卡片区上方叠加圆符号（向上偏移，覆盖在 pager 顶部） */
    val cardTopOverlayOffset = 38.dp
    // ============================================
    // 颜色配置 - 健康日历视觉规范
    // ============================================
    /** 页面背景色（浅蓝色） dfedfd */
    val pageBackground = Color(0xFFDFEDFD)

    /** 标题栏背景色（蓝色） */
    val headerBlue = Color(0xFF00A1F1)

    /** 分享按钮背景色（蓝色） */
    val shareButtonBlue = Color(0xFF4DA8FF)

    /** 预览背景色 */
    val previewBackground = Color(0xFFF2F5F8)

    /** 圆环宽度 */
    val circleHeaderBorderWidth = 3.dp
}
