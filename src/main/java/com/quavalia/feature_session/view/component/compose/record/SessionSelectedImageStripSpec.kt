/*
 * Holds the fixed sizes, colors and text sizes used to draw the selected-image strip, its add
 * card, remove buttons and control menu.
 */
package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object SessionSelectedImageStripSpec {
    val ItemSize = 80.dp
    val ItemCorner = 12.dp
    val ItemSpacing = 8.dp
    val ContainerPadding = 9.dp
    val RemoveButtonSize = 16.dp
    val RemoveIconSize = 10.dp
    val RemoveButtonOffset = 4.dp
    /**
     * The gradient is brighter at both ends than in the middle, with white alpha going 0.24, 0.16,
     * 0.24 from left to right.
     */
    val SharedBackground = Brush.horizontalGradient(
        listOf(
            Color.White.copy(alpha = 0.24f),
            Color.White.copy(alpha = 0.16f),
            Color.White.copy(alpha = 0.24f)
        )
    )
    val AddCardBorderColor = Color.White.copy(alpha = 0.35f)
    val AddCardIconColor = Color.White.copy(alpha = 0.92f)
    val AddCardPrimaryTextColor = Color.White.copy(alpha = 0.92f)
    val AddCardSecondaryTextColor = Color.White.copy(alpha = 0.72f)
    val AddCardStrokeWidth = 1.dp
    val AddCardDashLength = 4.dp
    val AddCardGapLength = 4.dp
    /**
     * These sp sizes scale with the user's font-size setting, unlike the dp dimensions.
     */
    val AddCardPlusTextSize = 22.sp
    val AddCardPrimaryTextSize = 13.sp
    val AddCardSecondaryTextSize = 12.sp
    /**
     * ARGB value: alpha 0x99 (153 of 255, about 60%) over black.
     */
    val RemoveButtonBackground = Color(0x99000000)
    val ControlMenuWidth = 132.dp
    val ControlMenuCorner = 18.dp
    val ControlMenuItemHeight = 46.dp
    val ControlMenuGap = 8.dp
    val ControlMenuBackground = Color(0xFF3A3A3A)
    val ControlMenuDividerColor = Color.White.copy(alpha = 0.12f)
    val ControlMenuTextColor = Color.White.copy(alpha = 0.96f)
    val ControlMenuIconTint = Color.White.copy(alpha = 0.96f)
    val ControlMenuIconSize = 20.dp
    val ControlMenuTextSize = 15.sp
    val ControlMenuHorizontalPadding = 14.dp
    val ControlMenuItemSpacing = 10.dp
    val ControlMenuWindowMargin = 8.dp
    /**
     * Only this plain Int can be const; the Dp, Sp, Color and Brush values are vals computed once
     * when the object initializes.
     */
    const val MaxImageCount = 3
}
