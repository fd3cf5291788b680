package com.quavalia.feature_finance.ui.verify.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

/**
 * Clears keyboard focus when the user taps ordinary layout space (no child consumed the pointer).
 * Lets input selection and keyboard dismiss without stealing gestures from buttons, switches, or text fields.
 */
fun Modifier.clearFocusOnBlankTap(): Modifier = composed {
    // Keyed on Unit, so the detector is never restarted on recomposition and keeps the focus
    // manager and keyboard from its first run.
    val focusManager = LocalFocusManager.current
    // Can be null, hence hide() through a safe call.
    val keyboard = LocalSoftwareKeyboardController.current
    pointerInput(Unit) {
        detectTapGestures(
            onTap = {
                focusManager.clearFocus(force = true)
                keyboard?.hide()
            },
        )
    }
}
