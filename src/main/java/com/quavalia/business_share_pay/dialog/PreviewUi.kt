/*
 * Constants grouped for one layout: dp paddings, spacings, sizes and a corner radius, two colours
 * with the mask at 60% black, and two plain fractions, 0.6 and 0.85.
 */
package com.quavalia.business_share_pay.dialog

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Sizes and colours of the share image preview. */
internal object PreviewUi {
    const val maxHeightRatio = 0.6f
    const val closeBoxAlpha = 0.85f
    val cardBgColor = Color(0xFF2B2B2B)
    val maskColor = Color.Black.copy(alpha = 0.6f)
    val overlayPaddingH = 24.dp
    val overlayPaddingV = 16.dp
    val topSpacing = 24.dp
    val closeBoxSize = 32.dp
    val closeIconSize = 18.dp
    val cardRadius = 12.dp
    val cardPaddingH = 12.dp
    val cardPaddingV = 12.dp
    val actionsSpacingTop = 20.dp
    val bottomSpacing = 24.dp
}
