/*
 * Suspends while animating the given horizontal offset back to 0 over a 200 millisecond tween.
 */
package com.quavalia.feature_finance.ui.assistant

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun suggestedActionChipOffsetReset(offsetX: Animatable<Float, AnimationVector1D>) {
    offsetX.animateTo(0f, tween<Float>(200))
}
