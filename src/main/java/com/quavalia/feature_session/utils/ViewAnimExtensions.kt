/*
 * View extensions that fade a view in after making it visible from zero alpha, or fade it out and
 * then set it GONE, resetting alpha to 1 so later shows are opaque.
 */
package com.quavalia.feature_session.utils

import android.view.View

fun View.fadeIn(duration: Long = 300, onStart: (() -> Unit)? = null) {
    alpha = 0f
    visibility = View.VISIBLE
    animate()
        .alpha(1f)
        .setDuration(duration)
        .withStartAction { onStart?.invoke() }
        .start()
}

fun View.fadeOut(duration: Long = 300, onEnd: (() -> Unit)? = null) {
    animate()
        .alpha(0f)
        .setDuration(duration)
        .withEndAction {
            visibility = View.GONE
            alpha = 1f
            onEnd?.invoke()
        }
        .start()
}
