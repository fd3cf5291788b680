/*
 * Holds one chip's label, selected flag and tap callback.
 */
package com.quavalia.feature_login.ui.screen.settings

internal data class ChipItem(
    val name: String,
    val selected: Boolean,
    val onClick: () -> Unit
)
