/*
 * Loops a Lottie animation loaded from a fixed finance folder in the app's assets, using the
 * caller's modifier and content scale.
 */
package com.quavalia.feature_finance.ui.verify.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/** 加载 assets 中 `finance/` 下的 Lottie 动画并循环播放。 */
@Composable
fun FinanceLottieAsset(
    relativePath: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // The path is the folder plus relativePath, so "done.json" becomes "finance/done.json";
    // relativePath should not start with a slash.
    val composition = rememberLottieComposition(
        LottieCompositionSpec.Asset("$FINANCE_ASSET_DIR$relativePath"),
    )
    // The composition stays null until loading finishes, so progress cannot advance before then.
    val progress = animateLottieCompositionAsState(
        composition = composition.value,
        iterations = LottieConstants.IterateForever,
    )
    LottieAnimation(
        composition = composition.value,
        progress = { progress.value },
        modifier = modifier,
        contentScale = contentScale,
    )
}

/**
 * The trailing slash is what separates the folder from relativePath.
 */
private const val FINANCE_ASSET_DIR = "finance/"
