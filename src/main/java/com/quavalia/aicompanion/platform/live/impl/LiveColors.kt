/*
 * Fixed colors for the live page, badge, loading indicator and hints.
 */
package com.quavalia.aicompanion.platform.live.impl

import androidx.compose.ui.graphics.Color

object LiveColors {
    val PageBackground = Color(0xFF000000)
    /**
     * The 0x99 alpha makes the badge translucent black.
     */
    val RoomNameBadgeBackground = Color(0x99000000)
    val RoomNameBadgeText = Color.White
    val LoadingIndicator = Color.White.copy(alpha = 0.8f)
    val HintText = Color(0xB3FFFFFF)
}
