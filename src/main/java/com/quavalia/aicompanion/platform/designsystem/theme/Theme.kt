/*
 * Builds Material 3 color schemes from the L and D color constants and exposes AppTheme as the
 * wrapper for UI content. AppTheme first provides the app's own color set through LocalAppColors,
 * then installs MaterialTheme with the chosen scheme and AppTypography.
 */
package com.quavalia.aicompanion.platform.designsystem.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Only the roles passed here are overridden, and every other color role keeps darkColorScheme's
 * built-in default.
 */
private val DarkColorScheme =
    darkColorScheme(
        primary = DPrimary,
        onPrimary = DOnPrimary,
        secondaryContainer = DSecondaryContainer,
        background = DBackground,
        onBackground = DonBackground,
        onSurfaceVariant = DOnSurfaceVariant,
        outline = DOutline,
    )

private val LightColorScheme =
    lightColorScheme(
        primary = LPrimary,
        onPrimary = LOnPrimary,
        secondaryContainer = LSecondaryContainer,
        background = LBackground,
        onBackground = LonBackground,
        onSurfaceVariant = LOnSurfaceVariant,
        outline = LOutline,
    )

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    // The light scheme and light app colors are always used, whatever darkTheme says.
    val colorScheme = LightColorScheme
    // This goes outside MaterialTheme so that content can read both LocalAppColors.current and
    // MaterialTheme.colorScheme.
    CompositionLocalProvider(LocalAppColors provides AppLightColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = AppTypography,
            content = content,
        )
    }
}
