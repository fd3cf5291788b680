/*
 * Describes one menu row, whose content text defaults to empty.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.ui.graphics.vector.ImageVector

internal data class MineMenuEntry(
    val title: String,
    val icon: ImageVector,
    val content: String = "",
    val onClick: () -> Unit
)
