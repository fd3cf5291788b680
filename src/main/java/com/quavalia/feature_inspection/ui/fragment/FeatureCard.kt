/*
 * Holds the text, optional highlight and description, image source and layout choices that
 * FeatureCardItem reads to draw one colored feature card.
 */
package com.quavalia.feature_inspection.ui.fragment

import androidx.compose.ui.graphics.Color

data class FeatureCard(
    val title: String,
    val subtitle: String,
    val description: String? = null,
    val highlightText: String? = null,
    val highlightSuffix: String? = null,
    val imageUrl: String? = null,
    val imageLabel: String,
    val imageOnEnd: Boolean = false,
    val backgroundColor: Color = Color(0xFFFBFBFC)
)
