package com.quavalia.aicompanion.platform.transport.impl.navigation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class TransportOrderStagePauseEffect internal constructor(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    // Nothing to undo when this page pauses or leaves composition.
    override fun runPauseOrOnDisposeEffect() {
        // If the effect scope is not also a LifecycleOwner, this cast throws on every pause or
        // dispose.
        val lifecycleOwner = scope as LifecycleOwner
    }
}
