/*
 * Configures one chip group; hint is optional and columns default to three.
 */
package com.quavalia.feature_login.ui.screen.settings

internal data class OptionSection(
    val title: String,
    val hint: String? = null,
    val showMark: Boolean = false,
    val columns: Int = 3,
    val chips: List<ChipItem>,
)
