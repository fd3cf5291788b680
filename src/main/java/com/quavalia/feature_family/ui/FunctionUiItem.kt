/*
 * Holds the display settings for one function entry: title, subtitle, background brush or color,
 * text color, an optional arrow and an optional colored badge.
 */
package com.quavalia.feature_family.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal data class FunctionUiItem(
    val title: String,
    val subtitle: String,
    val backgroundBrush: Brush? = null,
    val backgroundColor: Color = Color.White,
    val textColor: Color = Color.Black,
    val showArrow: Boolean = false,
    val badgeText: String? = null,
    val badgeColor: Color = Color.Gray,
)
