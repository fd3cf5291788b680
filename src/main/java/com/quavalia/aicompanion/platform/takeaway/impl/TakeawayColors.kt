package com.quavalia.aicompanion.platform.takeaway.impl

import androidx.compose.ui.graphics.Color

/**
 * `takeaway` 子模块的视觉色值 token。
 *
 * **命名约定**: Meal = 外卖, Grocery = 买菜。
 */
object TakeawayColors {

    // —— 页面/背景 ——
    val PageBackground = Color(0xFFFFFFFF)

    // —— Meal 色系 ——
    val MealAccent = Color(0xFFDA3437)
    /**
     * Color takes ARGB, so the top byte 0x33 is 51/255, which is exactly 20% alpha.
     */
    val MealOrangeTint = Color(0x33EF9900) // 橙色 + ~20% alpha
    val MealRedTint = Color(0x33DA3437) // MealAccent + ~20% alpha
    val MealCtaBackground = Color(0xFFDA3538)

    // —— Grocery 色系 ——
    val GroceryGreen = Color(0xFF22C55E)
    val GroceryGreenDeep = Color(0xFF006E2F)
    val GroceryGreenInk = Color(0xFF004B1E)
    val GroceryGreenTint = Color(0x3322C55E) // GroceryGreen + ~20% alpha
    val GrocerySpotGradientEnd = Color(0x0022C55E) // 全透明的 GroceryGreen

    // —— 通用表面色 ——
    val SectionSurface = Color(0xFFEFF4FF)
    val StepCircleSurface = Color(0xFFE5EEFF)

    // —— 文字色阶 ——
    val InkTitle = Color(0xFF0B1C30)
    val BodyText = Color(0xFF3D4A3D)
    val OnDarkText = Color(0xFFFFFBFF)
    val OnDarkSubText = Color(0xE6EFF4FF) // 带半透明

    // —— 边框/分割 ——
    val HairlineBorder = Color(0x33BCCBB9)
    val GuideConnector = Color(0x4DBCCBB9)

    // —— hero 底图渐变 ——
    // Meal 底图: 透明 → 深色。
    val MealHeroGradientTop = Color(0x00213145)
    /**
     * Alpha bytes 0x00, 0x4D and 0xE6 give 0%, about 30% and about 90% over the same RGB.
     */
    val MealHeroGradientMid = Color(0x4D213145)
    val MealHeroGradientBottom = Color(0xE6213145)

    // Grocery 底图: 透明 → 深绿。
    val GroceryHeroGradientTop = Color(0x00002109)
    /**
     * Alpha 0xCC is 204/255, which is 80% opacity at the bottom.
     */
    val GroceryHeroGradientBottom = Color(0xCC002109)

    // —— 品质渐变色条 ——
    val GroceryQualityGradientStart = GroceryGreenDeep
    val GroceryQualityGradientEnd = GroceryGreen
}
