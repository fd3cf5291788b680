/*
 * Handles one-shot effects from the hospital picker: toasts go to the system, and a chosen
 * hospital's name, address, latitude and longitude are stored under hospital-prefixed keys before
 * the screen exits.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast

import com.quavalia.aicompanion.platform.transport.impl.hospital.SelectHospitalSideEffect

import kotlinx.coroutines.flow.FlowCollector

/**
 * 选择医院页单次副作用收集器。
 *
 * 这个收集器只有两条职责：
 * 1. 渲染系统 Toast；
 * 2. 把一次性选择结果写入结果通道并退出页面。
 *
 * 这里没有导航分支，因为 `SelectHospitalSideEffect` 本身就没有这类事件。
 */
internal class TransportSelectHospitalEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit
) : FlowCollector<SelectHospitalSideEffect> {
    override suspend fun emit(effect: SelectHospitalSideEffect) {
        when (effect) {
            is SelectHospitalSideEffect.ShowToast ->
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()

            is SelectHospitalSideEffect.SelectResult -> {
                // Keys resolve through hospitalKey, for example NAME gives
                // "transport_hospital_name"; all four writes come before onExit, so the full
                // result is stored by the time the page closes.
                TransportResultStore.put(TransportResultKeys.hospitalKey(TransportResultKeys.NAME), effect.location.name)
                TransportResultStore.put(TransportResultKeys.hospitalKey(TransportResultKeys.ADDRESS), effect.location.address)
                TransportResultStore.put(TransportResultKeys.hospitalKey(TransportResultKeys.LATITUDE), effect.location.latitude)
                TransportResultStore.put(TransportResultKeys.hospitalKey(TransportResultKeys.LONGITUDE), effect.location.longitude)
                onExit()
            }
        }
    }
}
