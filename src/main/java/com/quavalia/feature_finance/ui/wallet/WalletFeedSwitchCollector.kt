/*
 * When an emitted page index differs from the last one, outside a tap-driven switch and while
 * active, cancels the running transition job and launches one that runs the current pin action.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class WalletFeedSwitchCollector<T>(
    private val previous: Ref.IntRef,
    private val active: Boolean,
    private val scope: CoroutineScope,
    private val switchingByTap: MutableState<Boolean>,
    private val transition: MutableState<Job?>,
    private val latestPin: State<suspend () -> Unit>,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (value != previous.element && !switchingByTap.value && active) {
            transition.value?.cancel()
            transition.value = scope.launch {
                latestPin.value()
            }
        }
        // Recorded for every emission, so pages reached during a tap switch don't trigger a
        // transition later.
        previous.element = value
    }
}
