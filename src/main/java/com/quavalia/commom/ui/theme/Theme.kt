/*
 * Builds the app's Material 3 theme. It picks a color scheme, then wraps the content in
 * MaterialTheme with that scheme and the shared Typography. Inside it, NoIndication is provided as
 * LocalIndication, so everything in content reads that value. Wallpaper-based dynamic colors are
 * used only when dynamicColor is true and the device runs Android 12 (S) or later. Otherwise the
 * fixed dark or light scheme is chosen by darkTheme.
 */
package com.quavalia.commom.ui.theme

import android.os.Build
import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext

/**
 * Only these roles are overridden. Every other color role keeps the default value from
 * darkColorScheme, and LightColorScheme below does the same with lightColorScheme defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = DPrimary,
    onPrimary = DOnPrimary,
    secondaryContainer = DSecondaryContainer,
    background = DBackground,
    onBackground = DonBackground,
    onSurfaceVariant = DOnSurfaceVariant,
    outline = DOutline
)

private val LightColorScheme = lightColorScheme(
    primary = LPrimary,
    onPrimary = LOnPrimary,
    secondaryContainer = LSecondaryContainer,
    background = LBackground,
    onBackground = LonBackground,
    onSurfaceVariant = LOnSurfaceVariant,
    outline = LOutline
)

@Composable
fun QuavaLiaAppTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme: ColorScheme = when {
        // Branches are tried in order. With dynamicColor true on API 30, this branch is skipped,
        // and the result falls through to DarkColorScheme or LightColorScheme according to
        // darkTheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography
    ) {
        // 全局去掉波纹效果
        CompositionLocalProvider(LocalIndication provides NoIndication) {
            content()
        }
    }
}
