/*
 * Turns each home side effect into a Toast or a navigator call on the UI side. It is collected
 * from the home ViewModel's sideEffect flow inside the entry's LaunchedEffect, and it reads that
 * ViewModel's state again when it handles route planning.
 */
package com.quavalia.aicompanion.platform.transport.impl.home

import android.content.Context
import android.widget.Toast
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportNavigator
import kotlinx.coroutines.flow.FlowCollector

/**
 * TravelHome SideEffect 收集器。
 *
 * 把"发起导航"、Toast 等瞬时事件从 ViewModel 转发给 UI 层的 TransportNavigator 与 Toast。
 * 持有 Context 与 Navigator 等 UI 依赖，故放入口，ViewModel 不持有。
 *
 * @param context Toast 用，入口处取得的 Context。
 * @param navigator 业务导航器，发起路线规划等导航。
 * @param viewModel 首页 ViewModel，导航时读取起终点。
 */
//将内部消息中的”跳转/导航“这种事件，与”具体如何跳转”解耦
internal class TransportHomeSideEffectCollector(
    private val context: Context,
    private val navigator: TransportNavigator,
    private val viewModel: TransportHomeViewModel,
) : FlowCollector<TransportHomeSideEffect> {
    /**
     * Runs on the collecting coroutine, so events are handled one at a time, in the order they
     * were emitted.
     */
    override suspend fun emit(value: TransportHomeSideEffect) {
        // Route planning takes start and end from the ViewModel's current uiState at handling
        // time, not from the event. The safety center receives null instead of a blank order
        // number, and voice input passes its caller through unchanged.
        when (value) {
            is TransportHomeSideEffect.ShowToast -> Toast.makeText(
                context,
                value.message,
                Toast.LENGTH_SHORT,
            ).show()
            is TransportHomeSideEffect.NavigateToSelectOrigin ->
                navigator.openSelectOrigin()
            is TransportHomeSideEffect.NavigateToSelectDestination ->
                navigator.openSelectDestination()
            is TransportHomeSideEffect.NavigateToSelectHospital ->
                navigator.openSelectHospital()
            is TransportHomeSideEffect.NavigateToRoutePlanning ->
                navigateToRoutePlanning(viewModel.uiState.value.start, viewModel.uiState.value.end, navigator)
            is TransportHomeSideEffect.NavigateToSafetyCenter ->
                navigator.openSafetyCenter(
                    orderNo = value.orderNo.ifBlank { null }
                )

            is TransportHomeSideEffect.NavigateToHomeAddress ->
                navigator.openSetHomeAddress()
            is TransportHomeSideEffect.NavigateToVoiceInput ->
                navigator.openVoiceInput(
                    caller = value.caller
                )
        }
    }
}
