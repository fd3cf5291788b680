package com.quavalia.feature_inspection.ui

import androidx.compose.ui.unit.sp

/**
 * 四聂诊断模块统一字号常量，避免散落的硬编码 sp 值。
 */
internal object UiTypography {
    /** 标题 */
    val MainTitle = 25.sp
    /** 大标题（分析结果头部） */
    val LargeTitle = 21.sp
    /** 卡片标题 */
    val Title = 18.sp
    /** 区域小标题（脉象/舌象结果标题） */
    val SectionTitle = 20.sp
    /** 正文、舌象表格字号 */
    val Body = 15.sp
    /** 小号正文 */
    val BodySmall = 14.sp
    /** 中号正文 */
    val BodyMedium = 16.sp
}
