package com.quavalia.feature_inspection.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Centralized UI constants
 *
 * Colors, sizes, and dimensions in one place.
 * Change here = changes everywhere.
 */
private object UIConstants {

    // ==================== Colors ====================

    // Primary colors
    val PrimaryBlue = Color(0xFF4A90E2)

    // Background colors
    val LightBlue = Color(0xFFEFF6FF)

    // Text colors
    val TextPrimary = Color.Black
    /**
     * Opaque ARGB grays. A higher value is lighter, so secondary text (0x66) is darker than
     * tertiary (0x99).
     */
    val TextSecondary = Color(0xFF666666)
    val TextTertiary = Color(0xFF999999)
    val TextDark = Color(0xFF1F2937)

    // ==================== Dimensions ====================

    // Corner radius
    val CornerRadius = 16.dp
    val SmallCornerRadius = 8.dp

    // Heights
    val ButtonHeight = 48.dp
    val IconSize = 24.dp
    val ContinueButtonSize = 56.dp
    val LoadingHeight = 400.dp
    val EmptyStateHeight = 80.dp

    // Padding
    val ContentPadding = 20.dp
    /**
     * Spacing values step by 4.dp: 8, 12, 16, 20, 24.
     */
    val SectionSpacing = 24.dp
    val ItemSpacing = 12.dp
    val SmallSpacing = 8.dp
    val LargeSpacing = 16.dp

    // ==================== Text Sizes ====================

    val TitleTextSize = 16.sp
    /**
     * Same 15.sp as ButtonTextSize but kept separate, so either can change alone.
     */
    val SectionTextSize = 15.sp
    val ButtonTextSize = 15.sp
    val ContinueButtonTextSize = 24.sp
}
