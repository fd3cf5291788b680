/*
 * Holds the title, description and icon for one process step card.
 */
package com.quavalia.feature_inspection.ui.fragment

import androidx.compose.ui.graphics.vector.ImageVector

data class ServiceStep(
    val title: String,
    val description: String,
    val icon: ImageVector
)
