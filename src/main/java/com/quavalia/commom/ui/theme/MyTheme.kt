/*
 * Selects one of two QuavaLiaColors palettes from the dark-theme flag and publishes it through a
 * composition local. The content is wrapped in a MaterialTheme that sets only typography.
 * Composables below MyQuavaLiaAppTheme read their colors from LocalQuavaLiaColors.current, and
 * clickable elements get MyNoIndication instead of the default indication.
 */
package com.quavalia.commom.ui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * Passes nine named arguments, fewer than the dark palette's seventeen, so the remaining
 * QuavaLiaColors parameters must have default values.
 */
val QuavaLiaLightColors = QuavaLiaColors(
    basic_color_txt_000000_ffffff = basic_color_000000,
    basic_color_txt_333333_ffffff = basic_color_333333,
    basic_color_txt_878787_ffffff = basic_color_878787,
    basic_color_bg_ffffff_eeeeee = basic_color_FFFFFF,
    basic_color_bg_a5a5a5_eeeeee = basic_color_a5a5a5,
    basic_color_bg_e1e1e1_eeeeee = basic_color_e1e1e1,
    basic_color_bg_d1d1d1_eeeeee = basic_color_d1d1d1,
    basic_color_eeeeee_eeeeee = basic_color_EEEEEE,
    basic_color_bg_f7f7f7_000000 = basic_color_f7f7f7
)

/**
 * Each slot here gets the color named after the last underscore in its name. For example,
 * basic_color_txt_333333_ffffff is white here, while the light palette gives it 0xFF333333.
 */
val QuavaLiaDarkColors = QuavaLiaColors(
    basic_color_txt_000000_ffffff = basic_color_FFFFFF,
    basic_color_txt_333333_ffffff = basic_color_FFFFFF,
    basic_color_txt_878787_ffffff = basic_color_FFFFFF,
    basic_color_bg_ffffff_000000 = basic_color_000000,
    basic_color_bg_ffffff_424242 = basic_color_424242,
    basic_color_bg_ffffff_eeeeee = basic_color_EEEEEE,
    basic_color_bg_a5a5a5_eeeeee = basic_color_EEEEEE,
    basic_color_bg_e1e1e1_eeeeee = basic_color_EEEEEE,
    basic_color_bg_d1d1d1_eeeeee = basic_color_EEEEEE,
    basic_color_line_a4a4a4_000000 = basic_color_000000,
    basic_color_eeeeee_eeeeee = basic_color_EEEEEE,
    basic_color_bg_f7f7f7_000000 = basic_color_000000,
    basic_color_bg_f5f5f5_000000 = basic_color_000000,
    basic_color_txt_939393_ffffff = basic_color_FFFFFF,
    basic_color_txt_ffffff_000000 = basic_color_000000,
    basic_color_txt_c0c0c0_ffffff = basic_color_FFFFFF,
    basic_color_txt_636363_ffffff = basic_color_FFFFFF
)

/**
 * This default applies when the local is read outside MyQuavaLiaAppTheme, giving the light palette.
 */
val LocalQuavaLiaColors = compositionLocalOf { QuavaLiaLightColors }

@Composable
fun MyQuavaLiaAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to isSystemInDarkTheme(), so the palette follows the system setting
    // unless a caller passes an explicit value.
    val colors = if (darkTheme) {
        QuavaLiaDarkColors
    } else {
        QuavaLiaLightColors
    }

    // Both values apply to every composable inside content; the indication replaces the default
    // one for clickable elements.
    // No colorScheme is passed, so Material components keep their default scheme; app colors
    // come only from LocalQuavaLiaColors.
    MaterialTheme(
        typography = Typography
    ) {
        CompositionLocalProvider(
            LocalQuavaLiaColors provides colors,
            LocalIndication provides MyNoIndication,
            content = content
        )
    }
}
