/*
 * Bundles what the mode-choice screen shows for one app mode: logo, title, feature list, tab
 * colors and button styling.
 */
package com.quavalia.feature_family.viewmodel

import androidx.annotation.DrawableRes

data class AppModeUiModel(
    @DrawableRes val logoRes: Int,
    val title: String,
    val features: List<String>,
    val tabSelectedFillColor: Long,
    val tabSelectedStrokeColor: Long,
    val bottomButtonText: String,
    val bottomButtonGradientColors: List<Long>,
)
