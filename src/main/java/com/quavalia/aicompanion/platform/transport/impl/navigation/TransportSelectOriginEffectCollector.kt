/*
 * Follows the same flow as the destination collector but for the origin picker: toasts are shown,
 * hospital selection is delegated to the navigator, and a picked location is saved through
 * originKey before the page exits.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast

import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectLocationSideEffect
import com.quavalia.aicompanion.platform.transport.impl.select.TransportSelectResultKeys

import kotlinx.coroutines.flow.FlowCollector

/**
 * 出发地选择页的副作用收集器。
 *
 * 1. Toast 交给 Android UI；
 * 2. 选择结果写入导航结果通道并退出页面；
 * 3. 打开选择医院页的动作委托给统一 navigator。
 */
internal class TransportSelectOriginEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit,
    private val navigator: TransportNavigator
) : FlowCollector<TransportSelectLocationSideEffect> {
    override suspend fun emit(effect: TransportSelectLocationSideEffect) {
        when (effect) {
            is TransportSelectLocationSideEffect.ShowToast ->
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()

            is TransportSelectLocationSideEffect.NavigateToSelectHospital ->
                navigator.openSelectHospital()

            is TransportSelectLocationSideEffect.SelectResult -> {
                // The four fields are stored before onExit, so a reader after the exit sees name,
                // address and coordinates from one pick; earlier values under these keys are
                // overwritten.
                TransportResultStore.put(TransportSelectResultKeys.originKey("name"), effect.location.name)
                TransportResultStore.put(TransportSelectResultKeys.originKey("address"), effect.location.address)
                TransportResultStore.put(TransportSelectResultKeys.originKey("latitude"), effect.location.latitude)
                TransportResultStore.put(TransportSelectResultKeys.originKey("longitude"), effect.location.longitude)
                onExit()
            }
        }
    }
}
