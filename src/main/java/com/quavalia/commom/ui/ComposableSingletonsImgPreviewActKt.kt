package com.quavalia.commom.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Composable lambdas that capture nothing, kept as singletons
// so they are created only once.
internal object ComposableSingletonsImgPreviewActKt {
    // Empty content lambda used by ImgPreviewScreen
    val `lambda-1`: @Composable () -> Unit = {
    }

    // Back arrow icon used by ImgPreviewScreen
    val `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back", tint = Color.White)
    }
}
