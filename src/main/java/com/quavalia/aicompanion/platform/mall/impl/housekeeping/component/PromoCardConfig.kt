/*
 * Groups the colors, border, icon resource and size, and caption that style one promotional card
 * variant.
 */
package com.quavalia.aicompanion.platform.mall.impl.housekeeping.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

private class PromoCardConfig(
    val titleColor: Color,
    val bgColor: Color,
    val border: BorderStroke,
    val iconRes: Int,
    val iconWidth: Dp,
    val iconHeight: Dp,
    val caption: String
)
