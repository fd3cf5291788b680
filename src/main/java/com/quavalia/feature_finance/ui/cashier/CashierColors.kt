package com.quavalia.feature_finance.ui.cashier

import androidx.compose.ui.graphics.Color

/**
 * Values are 0xAARRGGBB with alpha FF, so every colour is fully opaque.
 */
object CashierColors {
    val PageBg = Color(0xFFF4F7FB)
    val DemoPageBg = Color(0xFFF8F9FA)
    val TextMain = Color(0xFF212529)
    val TextSecondary = Color(0xFF495057)
    val TextTertiary = Color(0xFF7F8794)
    val Divider = Color(0xFFE9ECEF)
    val Primary = Color(0xFF3B5BDB)
    val PrimaryLight = Color(0xFFEFF2FC)
    val Danger = Color(0xFFC92A2A)
    val Accent = Color(0xFFFD7E14)
}
