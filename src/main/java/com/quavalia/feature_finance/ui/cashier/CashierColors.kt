/*
 * Fixed color palette for the cashier screens; every value is ARGB hex with an FF alpha byte, so
 * all colors are fully opaque.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.compose.ui.graphics.Color

object CashierColors {
    val pageBg = Color(0xFFF4F7FB)
    val demoPageBg = Color(0xFFF8F9FA)
    val textMain = Color(0xFF212529)
    val textSecondary = Color(0xFF495057)
    val textTertiary = Color(0xFF7F8794)
    val divider = Color(0xFFE9ECEF)
    val primary = Color(0xFF3B5BDB)
    val primaryLight = Color(0xFFEFF2FC)
    val danger = Color(0xFFC92A2A)
    val accent = Color(0xFFFD7E14)
}
