/*
 * Suspends while animating the given alpha to 1 (fully opaque) over a 200 millisecond tween.
 */
package com.quavalia.feature_finance.ui.assistant

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun suggestedActionChipFadeIn(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(1f, tween<Float>(200))
}
