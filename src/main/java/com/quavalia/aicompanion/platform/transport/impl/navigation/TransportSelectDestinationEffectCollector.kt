/*
 * Routes one-shot side effects from the location picker when it is used for the destination:
 * toasts are shown, a hospital request goes to the navigator, and a chosen location is written
 * field by field into TransportResultStore before the screen exits.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast

import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationSideEffect
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectResultKeys

import kotlinx.coroutines.flow.FlowCollector

/**
 * 目的地选择页的单次副作用收集器。
 *
 * 1. Toast 交给 Android UI；
 * 2. 选择结果写入导航结果通道并退出页面；
 * 3. 打开选择医院页的动作委托给统一 navigator。
 */
internal class TransportSelectDestinationEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit,
    private val navigator: TransportNavigator
) : FlowCollector<TransportSelectLocationSideEffect> {
    override suspend fun emit(effect: TransportSelectLocationSideEffect) {
        // Only SelectResult closes this page; the hospital request opens another page and leaves
        // this one open.
        when (effect) {
            is TransportSelectLocationSideEffect.ShowToast ->
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()

            is TransportSelectLocationSideEffect.NavigateToSelectHospital ->
                navigator.openSelectHospital()

            is TransportSelectLocationSideEffect.SelectResult -> {
                // All four fields are stored before onExit, so any reader after the exit finds
                // name, address and coordinates from the same pick; each put overwrites the
                // previous selection's value.
                TransportResultStore.put(TransportSelectResultKeys.destinationKey("name"), effect.location.name)
                TransportResultStore.put(TransportSelectResultKeys.destinationKey("address"), effect.location.address)
                TransportResultStore.put(TransportSelectResultKeys.destinationKey("latitude"), effect.location.latitude)
                TransportResultStore.put(TransportSelectResultKeys.destinationKey("longitude"), effect.location.longitude)
                onExit()
            }
        }
    }
}
