/*
 * Bundles the pager, request counter, running transition job, tap-switch flag and selection into a
 * no-argument function object, so a caller can trigger cancelPending with that state without
 * holding any of it.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class WalletFeedCancelPending(
    private val pager: PagerState,
    private val version: MutableIntState,
    private val transition: MutableState<Job?>,
    private val switchingByTap: MutableState<Boolean>,
    private val selected: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        cancelPending(
            pager = pager,
            version = version,
            transition = transition,
            switchingByTap = switchingByTap,
            selected = selected,
        )
    }
}
