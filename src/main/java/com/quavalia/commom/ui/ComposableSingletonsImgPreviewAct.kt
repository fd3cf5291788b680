/*
 * Holds two composable lambdas, each built once inside an object so it can be reused: an empty
 * placeholder, and a white back-arrow icon.
 */
package com.quavalia.commom.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("FunctionName")
object ComposableSingletonsImgPreviewAct {
    val emptyPreview: @Composable () -> Unit = {}
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and "back" is the accessibility
     * description.
     */
    val backIcon: @Composable() () -> Unit =
        @Composable { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back", tint = Color.White) }
}
