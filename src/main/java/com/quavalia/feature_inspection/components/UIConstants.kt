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
internal object UIConstants {

    // ==================== Colors ====================

    // Primary colors
    val primaryBlue = Color(0xFF4A90E2)

    // Background colors
    val lightBlue = Color(0xFFEFF6FF)

    // Text colors
    val textPrimary = Color.Black
    /**
     * Opaque ARGB grays. A higher value is lighter, so secondary text (0x66) is darker than
     * tertiary (0x99).
     */
    val textSecondary = Color(0xFF666666)
    val textTertiary = Color(0xFF999999)
    val textDark = Color(0xFF1F2937)

    // ==================== Dimensions ====================

    // Corner radius
    val cornerRadius = 16.dp
    val smallCornerRadius = 8.dp

    // Heights
    val buttonHeight = 48.dp
    val iconSize = 24.dp
    val continueButtonSize = 56.dp
    val loadingHeight = 400.dp
    val emptyStateHeight = 80.dp

    // Padding
    val contentPadding = 20.dp
    /**
     * Spacing values step by 4.dp: 8, 12, 16, 20, 24.
     */
    val sectionSpacing = 24.dp
    val itemSpacing = 12.dp
    val smallSpacing = 8.dp
    val largeSpacing = 16.dp

    // ==================== Text Sizes ====================

    val titleTextSize = 16.sp
    /**
     * Same 15.sp as ButtonTextSize but kept separate, so either can change alone.
     */
    val sectionTextSize = 15.sp
    val buttonTextSize = 15.sp
    val continueButtonTextSize = 24.sp
}
