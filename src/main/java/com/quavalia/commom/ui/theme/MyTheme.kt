package com.quavalia.commom.ui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

val QuavaLiaLightColors = QuavaLiaColors(
    primary = basic_color_000000,
    secondary = basic_color_333333,
    tertiary = basic_color_878787,
    primaryAlpha85 = basic_color_FFFFFF,
    primaryAlpha45 = basic_color_a5a5a5,
    border = basic_color_e1e1e1,
    hint = basic_color_d1d1d1,
    content = basic_color_EEEEEE,
    background = basic_color_f7f7f7
)

val QuavaLiaDarkColors = QuavaLiaColors(
    primary = basic_color_FFFFFF,
    secondary = basic_color_FFFFFF,
    tertiary = basic_color_FFFFFF,
    primaryAlpha85 = basic_color_EEEEEE,
    primaryAlpha45 = basic_color_EEEEEE,
    border = basic_color_EEEEEE,
    hint = basic_color_EEEEEE,
    content = basic_color_EEEEEE,
    background = basic_color_000000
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
    val colors = if (darkTheme) {
        QuavaLiaDarkColors
    } else {
        QuavaLiaLightColors
    }

    // Both values apply to every composable inside content; the indication replaces the default
    // one for clickable elements.
    CompositionLocalProvider(
        LocalQuavaLiaColors provides colors,
        LocalIndication provides MyNoIndication
    ) {
        // No colorScheme is passed, so Material components keep their default scheme; app colors
        // come only from LocalQuavaLiaColors.
        MaterialTheme(
            typography = typography,
            content = content
        )
    }
}
