package com.quavalia.aicompanion.platform.transport.impl.navigation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class TransportManageContactsPauseEffect internal constructor(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    // Nothing to undo when this page pauses or leaves composition.
    override fun runPauseOrOnDisposeEffect() {
    }
}
