/*
 * Fixed ARGB palette for the housekeeping composables, including the text and indicator items in
 * ComposableSingletons. ctaStart and ctaEnd form a named start and end pair, and greenCardBg is
 * the only partly transparent colour.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping

import androidx.compose.ui.graphics.Color

internal object HousekeepingColors {
    val primary = Color(0xFF8B5000)
    val price = Color(0xFF964900)
    val textSecondary = Color(0xFF554434)
    val textPrimary = Color(0xFF1B1C1C)
    val pillInactiveBg = Color(0xFFEAE7E7)
    val cardBorder = Color(0xFFDBC2AD)
    val green = Color(0xFF006E1C)
    val greenCardBg = Color(0x4D98F994)
    val ctaStart = Color(0xFFFF0000)
    val ctaEnd = Color(0xFFFE7D00)
    val cardBackground = Color(0xFFFFFFFF)
    val pageBackground = Color(0xFFFCF9F8)
    val white = Color(0xFFFFFFFF)
}
