/*
 * Holds the app's fixed ARGB colors for Compose. The L-prefixed and D-prefixed sets feed the light
 * and dark Material schemes built in Theme.kt. The hex-named basic colors and the remaining named
 * colors are not referenced by those schemes.
 */
package com.quavalia.aicompanion.platform.designsystem.theme

import androidx.compose.ui.graphics.Color

val LOnPrimary = Color.White

/**
 * Each literal is 0xAARRGGBB, so the leading FF makes the color fully opaque; this black text sits
 * on the white LBackground.
 */
val LonBackground = Color(0xFF000000)

val LOnSurfaceVariant = Color(0xFF636363)

val LBackground = Color(0xFFFFFFFF)

val LOutline = Color(0xFFE1E1E1)

val LPrimary = Color(0xFF4377EC)

val LSecondaryContainer = Color(0xFFF4F4F4)

/**
 * The dark set mirrors the light set with background and onBackground swapped between black and
 * white and a darker secondary container, while primary, outline and onSurfaceVariant keep the
 * same values.
 */
val DOnPrimary = Color.White

val DonBackground = Color(0xFFFFFFFF)

val DOnSurfaceVariant = Color(0xFF636363)

val DBackground = Color(0xFF000000)

val DOutline = Color(0xFFE1E1E1)

val DPrimary = Color(0xFF4377EC)

val DSecondaryContainer = Color(0xFF191919)

val basic_color_000000 = Color(0xFF000000)
val basic_color_333333 = Color(0xFF333333)
val basic_color_1c1c1e = Color(0xFF1c1c1e)
val basic_color_878787 = Color(0xFF878787)
val basic_color_EEEEEE = Color(0xFFEEEEEE)
val basic_color_FFFFFF = Color(0xFFFFFFFF)
val basic_color_a5a5a5 = Color(0xFFa5a5a5)
/**
 * This has the same value as basic_color_F7F7F7 below, because the names differ only in letter
 * case.
 */
val basic_color_f7f7f7 = Color(0xFFF7F7F7)
val basic_color_e1e1e1 = Color(0xFFe1e1e1)
val basic_color_d1d1d1 = Color(0xFFd1d1d1)
val basic_color_355CFF = Color(0xFF355CFF)
val basic_color_a4a4a4 = Color(0xFFa4a4a4)
val basic_color_424242 = Color(0xFF424242)
val basic_color_666666 = Color(0xFF666666)
val basic_color_ff0000 = Color(0xFFFF0000)
val basic_color_F7F7F7 = Color(0xFFF7F7F7)
val basic_color_939393 = Color(0xFF939393)
val basic_color_BFBFBF = Color(0xFFBFBFBF)
val basic_color_BABABA = Color(0xFFBABABA)
val basic_color_C0C0C0 = Color(0xFFC0C0C0)
val basic_color_9A9A9A = Color(0xFF9A9A9A)
val basic_color_636363 = Color(0xFF636363)
val basic_color_d5d5d5 = Color(0xFFd5d5d5)
val basic_color_494949 = Color(0xFF494949)
val basic_color_323232 = Color(0xFF323232)
val basic_color_F5F5F5 = Color(0xFFF5F5F5)
/**
 * Alpha 0x33 is 51 of 255, so this grey is drawn at about 20% opacity.
 */
val basic_color_33CCCCCC = Color(0x33CCCCCC)
val basic_color_EDEDED = Color(0xFFEDEDED)
val basic_color_7F7F7F = Color(0xFF7F7F7F)

val basic_topbar_title_color = Color(0xFF1A1A1A)
val BluePrivate = Color(0xFF5468BA)

val Purple80 = Color(0xFFD0BCFF)

val PurpleGrey80 = Color(0xFFCCC2DC)

val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)

val PurpleGrey40 = Color(0xFF625b71)

val Pink40 = Color(0xFF7D5260)
