/*
 * Copies each emitted page index into the selected index, except while a tap-driven switch is in
 * progress, when emissions are dropped rather than queued.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class WalletFeedSelectionCollector<T>(
    private val switchingByTap: MutableState<Boolean>,
    private val selected: MutableIntState,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (!switchingByTap.value) {
            selected.intValue = value
        }
    }
}
