package com.quavalia.aicompanion.platform.designsystem.theme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

// 此处定义MD标准之外的其它的颜色定义
data class AppColors(
    val textPrimary: Color,
    val textBody: Color,
    val textSecondary: Color,
    val iconPrimary: Color,
    val iconSecondary: Color,
    val iconTertiary: Color,
    val iconDisabled: Color,
    val iconQuinary: Color,
    val bubblePrimary: Color,
)

/**
 * Light palette. iconPrimary is white while the other icon roles are greys, so it needs a darker
 * surface behind it.
 */
val AppLightColors =
    AppColors(
        textPrimary = basic_color_000000,
        textBody = basic_color_333333,
        textSecondary = basic_color_878787,

        iconPrimary = basic_color_FFFFFF,
        iconSecondary = basic_color_a5a5a5,
        iconTertiary = basic_color_e1e1e1,
        iconDisabled = basic_color_d1d1d1,

        iconQuinary = basic_color_EEEEEE,

        bubblePrimary = basic_color_f7f7f7,
    )

/**
 * In this palette every icon role resolves to the same EEEEEE, so icon roles can't be told apart
 * by colour.
 */
val AppDarkColors =
    AppColors(
        textPrimary = basic_color_FFFFFF,
        textBody = basic_color_FFFFFF,
        textSecondary = basic_color_FFFFFF,

        iconPrimary = basic_color_EEEEEE,
        iconSecondary = basic_color_EEEEEE,
        iconTertiary = basic_color_EEEEEE,
        iconDisabled = basic_color_EEEEEE,

        iconQuinary = basic_color_EEEEEE,

        bubblePrimary = basic_color_000000,
    )

/**
 * This default applies where no provider is in scope, so reads outside AppTheme get the light
 * palette.
 */
val LocalAppColors = compositionLocalOf { AppLightColors }
