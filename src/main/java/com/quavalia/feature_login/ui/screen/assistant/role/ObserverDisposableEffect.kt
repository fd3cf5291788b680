/*
 * Cleanup result for a Compose DisposableEffect that detaches a lifecycle observer from its owner
 * when the effect is disposed.
 */
package com.quavalia.feature_login.ui.screen.assistant.role

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Runs when the effect leaves composition or its keys change, so the observer stops
        // receiving lifecycle events.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
