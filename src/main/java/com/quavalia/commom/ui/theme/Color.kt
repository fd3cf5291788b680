/*
 * Defines top-level Compose Color constants. Each is built from a 32-bit ARGB literal whose top
 * byte is alpha, so 0xFF values are fully opaque. The L-prefixed and D-prefixed groups hold
 * matching roles for a light and a dark palette. MyTheme.kt builds its QuavaLiaColors palettes
 * from the basic_color_ constants.
 */
package com.quavalia.commom.ui.theme

import androidx.compose.ui.graphics.Color

val LOnPrimary = Color(0xFFFFFFFF)
val LonBackground = Color(0xFF000000)
val LOnSurfaceVariant = Color(0xFF636363)
val LBackground = Color(0xFFFFFFFF)
val LOutline = Color(0xFFE1E1E1)
val LPrimary = Color(0xFF4377EC)
val LSecondaryContainer = Color(0xFFF4F4F4)
val basic_color_000000 = Color(0xff000000)
val basic_color_333333 = Color(0xff333333)
val basic_color_1c1c1e = Color(0xff1c1c1e)
val basic_color_878787 = Color(0xff878787)
val basic_color_EEEEEE = Color(0xffeeeeee)
val basic_color_FFFFFF = Color(0xffffffff)
val basic_color_a5a5a5 = Color(0xffa5a5a5)
val basic_color_f7f7f7 = Color(0xfff7f7f7)
val basic_color_e1e1e1 = Color(0xffe1e1e1)
val basic_color_d1d1d1 = Color(0xffd1d1d1)
val basic_color_355CFF = Color(0xff355cff)
val basic_color_a4a4a4 = Color(0xffa4a4a4)
val basic_color_424242 = Color(0xff424242)
val basic_color_666666 = Color(0xff666666)
val basic_color_ff0000 = Color(0xffff0000)
val basic_color_F7F7F7 = Color(0xfff7f7f7)
val basic_color_939393 = Color(0xff939393)
val basic_color_BFBFBF = Color(0xffbfbfbf)
val basic_color_BABABA = Color(0xffbababa)
val basic_color_C0C0C0 = Color(0xffc0c0c0)
val basic_color_9A9A9A = Color(0xff9a9a9a)
val basic_color_636363 = Color(0xff636363)
val basic_color_d5d5d5 = Color(0xffd5d5d5)
val basic_color_494949 = Color(0xff494949)
val basic_color_00feee = Color(0xff00feee)
val basic_color_323232 = Color(0xff323232)
val color_ff0000 = Color(0xffff0000)
val basic_color_F5F5F5 = Color(0xfff5f5f5)
/**
 * Alpha 0x33 is 51 of 255, about 20% opacity, so most of what lies beneath shows through this
 * light gray.
 */
val basic_color_33CCCCCC = Color(0x33cccccc)
/**
 * Alpha 0x0D is 13 of 255, roughly 5% opacity, leaving only a faint blue tint.
 */
val basic_color_0D2196F3 = Color(0x0d2196F3)
val basic_color_EDEDED = Color(0xffededed)
val basic_color_7F7F7F = Color(0xff7f7f7f)
/**
 * The alpha byte is 0x5C, 92 of 255, about 36% opacity.
 */
val basic_color_36D7F1FF = Color(0x5cd7f1ff)
val basic_color_A0D8FF = Color(0xffa0d8ff)
val basic_color_0066f9 = Color(0xff0066f9)
val DOnPrimary = Color(0xFFFFFFFF)
val DonBackground = Color(0xFFFFFFFF)
val DOnSurfaceVariant = Color(0xFF636363)
/**
 * The dark background is opaque black, against opaque white for LBackground.
 */
val DBackground = Color(0xFF000000)
val DOutline = Color(0xFFE1E1E1)
val DPrimary = Color(0xFF4377EC)
val DSecondaryContainer = Color(0xFF191919)
val BluePrivate = Color(0xFF5468BA)
