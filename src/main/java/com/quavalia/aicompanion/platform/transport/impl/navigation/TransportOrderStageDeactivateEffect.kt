/*
 * On pause or disposal of the order stage page, tells its TransportOrderStageViewModel the screen
 * is no longer active by calling setScreenActive with false for both arguments.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageViewModel

class TransportOrderStageDeactivateEffect internal constructor(
    private val scope: LifecycleResumePauseEffectScope,
    private val viewModel: TransportOrderStageViewModel
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        viewModel.setScreenActive(false, false)
    }
}
