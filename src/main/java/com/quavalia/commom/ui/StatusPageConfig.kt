package com.quavalia.commom.ui

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/** The result pages that StatusScreen shows. */
enum class StatusType { SUCCESS, ERROR, EMPTY }

/** What a StatusScreen shows: its icon on a coloured disc, the message and the gradient button. */
data class StatusPageConfig(
    @DrawableRes val iconRes: Int,
    val color: Color,
    val title: String,
    val buttonText: String,
    val buttonGradientColors: List<Color> = listOf(Color(0xFF6A8BFF), Color(0xFF355CFF)),
    val buttonGradientStops: List<Float> = listOf(0f, 1f),
    val buttonCornerRadius: Int = 24,
    val buttonTextColor: Color = Color.White,
)
