/*
 * Supplies the pause-or-dispose half of a resume/pause lifecycle effect for the home address
 * screen; its callback does no work on pause or disposal.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * 家庭地址设置页的 pause-or-dispose 回调。
 */
class TransportSetHomeAddressPauseEffect(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {

    override fun runPauseOrOnDisposeEffect() {
        // 暂停或销毁时无需额外处理。
    }
}
