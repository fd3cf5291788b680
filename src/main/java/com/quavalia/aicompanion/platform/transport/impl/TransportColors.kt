/*
 * Defines the fixed Compose color palette for the transport screens: brand orange tones,
 * backgrounds, text shades, status colors and per-screen accents. Each value is a 0xAARRGGBB long,
 * so the first byte is alpha.
 */
package com.quavalia.aicompanion.platform.transport.impl

import androidx.compose.ui.graphics.Color

object TransportColors {
    /**
     * Base brand color; PrimaryLight and ProfileIconBackground reuse its RGB with a lower alpha.
     */
    val Primary = Color(0xFFA83900)
    val PrimaryDark = Color(0xFF8B2E00)
    val OnPrimary = Color(0xFFFFFFFF)
    val PrimaryBright = Color(0xFFFF8C60)
    val PrimaryMid = Color(0xFFD44A00)
    /**
     * Alpha 0x1A is 26 of 255, about 10% opacity of Primary, so whatever lies beneath shows
     * through.
     */
    val PrimaryLight = Color(0x1AA83900)
    val PrimarySoft = Color(0xFFFFEDE4)
    val Background = Color(0xFFFDFCFB)
    val BackgroundGray = Color(0xFFF9F9F9)
    val CardBackground = Color(0xFFFFFFFF)
    val TextTitleBrown = Color(0xFF7B3A12)
    val TextDark = Color(0xFF1A1A1A)
    val TextBrown = Color(0xFF564334)
    val TextBrownSub = Color(0xFF897362)
    val TextMain = Color(0xFF333333)
    val TextSub = Color(0xFF999999)
    val TextGray = Color(0xFF666666)
    val TextLightGray = Color(0xFFCCCCCC)
    val SearchBoxBackground = Color(0xFFE8E8E8)
    val TextMuted = Color(0xFF6B6E6E)
    val EnterIcon = Color(0xFFDCC1AE)
    val Success = Color(0xFF10B981)
    val PickingRoute = Color(0xFF58C16C)
    val StartGreen = Color(0xFF059669)
    val StartGreenSoft = Color(0xFFD1FAE5)
    val EndOrangeSoft = Color(0xFFFFDBCF)
    val EndRed = Color(0xFFFF0000)
    val Error = Color(0xFFF44336)
    val SafetyRed = Color(0xFFBA1A1A)
    val SafetyRedBright = Color(0xFFD32F2F)
    /**
     * Alpha 0x33 is 51 of 255, about 20% opacity; VoiceInputBorder and ImportContactBackground use
     * the same level.
     */
    val ShareBlueSoft = Color(0x3300B7FF)
    val VoiceInputBorder = Color(0x33BBC8D0)
    val PrimaryTextDark = Color(0xFF742500)
    val PayDarkRed = Color(0xFF93000A)
    val CancelSoft = Color(0xFFFFDAD6)
    val FinishSoft = Color(0xFFC7E7FF)
    val RouteGray = Color(0xFFEEEEEE)
    val DividerDashed = Color(0xFFF7E8D8)
    val HeroGradientStart = Color(0xFFFDE9D8)
    val HeroGradientEnd = Color(0xFFFFF5E8)
    val HeroBlobLight = Color(0xFFFFF0E0)
    val HeroBlobMid = Color(0xFFFFE9D2)
    val TitleServiceBrown = Color(0xFF763F1E)
    /**
     * TextDark at alpha 0xB3, which is 179 of 255 or about 70% opacity.
     */
    val TextFaded = Color(0xB31A1A1A)
    val DestinationHintBrown = Color(0xFF9A6B55)
    val BannerBrightOrange = Color(0xFFFF6B3D)
    val SubtitleGray = Color(0xFF888888)
    val PlaceholderGray = Color(0xFFAAAAAA)
    val LocationCardGray = Color(0xFFF3F3F3)
    val IconBoxGray = Color(0xFFF8F8F8)
    val Warning = Color(0xFFFF9800)
    val ProfileBackground = Color(0xFFF6F7F9)
    /**
     * The shadow tints are black at low alpha: 0x0A is about 4%, and ProfileAvatarShadow's 0x1A is
     * about 10%.
     */
    val ProfileCardShadow = Color(0x0A000000)
    val ProfileAvatarShadow = Color(0x1A000000)
    val ProfileIconBackground = Color(0x0DA83900)
    val ProfileDivider = Color(0xFFF5F5F5)
    val ProfileFooterLine = Color(0xFFD8D8D8)
    val ProfileAvatarBorder = Color(0xFFFFFFFF)
    val MapPlaceholder = Color(0xFFEEEEEE)
    /**
     * The 0x1A-alpha form of HospitalDistance, about 10% opacity.
     */
    val HospitalDistanceBackground = Color(0x1AFF8F00)
    val HospitalDistance = Color(0xFFFF8F00)
    val ContactCardShadow = Color(0x0D000000)
    val ContactRelation = Color(0xFF5A666D)
    /**
     * EnterIcon's RGB at alpha 0x4D, which is 77 of 255 or about 30% opacity.
     */
    val ContactPromptBorder = Color(0x4DDCC1AE)
    val ImportContactBackground = Color(0x33FF8C60)
}
