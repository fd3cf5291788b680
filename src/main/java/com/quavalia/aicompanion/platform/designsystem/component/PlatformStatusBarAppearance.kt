/*
 * While in composition, sets the host activity's status bar to light or dark appearance and
 * restores the earlier setting on disposal. When no activity is found in the context chain,
 * nothing is changed.
 */
package com.quavalia.aicompanion.platform.designsystem.component

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun PlatformStatusBarAppearance(
    lightStatusBars: Boolean = true
) {
    val view = LocalView.current

    // Because the effect is keyed on the view and the flag, a change disposes the old effect,
    // restoring the old value, before the new one is applied.
    DisposableEffect(view, lightStatusBars) {
        val activity = view.context.findActivity()
        val insetsController = activity?.let { hostActivity ->
            WindowCompat.getInsetsController(hostActivity.window, view)
        }
        val previousAppearance = insetsController?.isAppearanceLightStatusBars
        insetsController?.isAppearanceLightStatusBars = lightStatusBars

        // Restore the previous status bar appearance when leaving composition
        onDispose {
            if (insetsController != null && previousAppearance != null) {
                insetsController.isAppearanceLightStatusBars = previousAppearance
            }
        }
    }
}

/**
 * Unwraps ContextWrapper layers until an Activity turns up, and returns null once the chain
 * reaches a plain context.
 */
private fun Context.findActivity(): Activity? {
    var currentContext = this
    while (currentContext is ContextWrapper) {
        if (currentContext is Activity) {
            return currentContext
        }
        currentContext = currentContext.baseContext
    }
    return null
}
