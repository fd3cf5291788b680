/*
 * Turns one-shot effects from the home address screen into actions: a toast, closing via onExit,
 * or opening the map picker or voice input through the navigator.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.State

import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressSideEffect
import com.quavalia.aicompanion.platform.transport.impl.address.SetHomeAddressUiState

import kotlinx.coroutines.flow.FlowCollector

/**
 * 家庭地址设置页副作用收集器。
 *
 * 统一处理 Toast、返回、地图选点和语音输入四类一次性副作用。
 */
internal class TransportSetHomeAddressEffectCollector(
    private val context: Context,
    private val onExit: () -> Unit,
    private val navigator: TransportNavigator,
    private val uiStateDelegate: State<SetHomeAddressUiState>
) : FlowCollector<SetHomeAddressSideEffect> {
    override suspend fun emit(effect: SetHomeAddressSideEffect) {
        when (effect) {
            is SetHomeAddressSideEffect.ShowToast ->
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()

            SetHomeAddressSideEffect.NavigateBack ->
                onExit()

            // Latitude and longitude are read from the UI state at the moment the effect arrives,
            // so the picker receives the latest coordinates rather than those captured when the
            // collector was built.
            SetHomeAddressSideEffect.OpenMapPicker ->
                navigator.openMapPicker(
                    uiStateDelegate.value.latitude,
                    uiStateDelegate.value.longitude
                )

            // The fixed argument "address" is the caller id handed to the navigator for this voice
            // request.
            SetHomeAddressSideEffect.OpenVoiceInput ->
                navigator.openVoiceInput("address")
        }
    }

}
