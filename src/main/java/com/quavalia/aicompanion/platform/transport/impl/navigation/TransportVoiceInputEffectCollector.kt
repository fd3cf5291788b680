/*
 * Handles voice-input effects: recognised text is stored under a key scoped by the caller id and
 * then the page exits, while back only exits.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

import android.content.Context
import android.widget.Toast

import com.quavalia.aicompanion.platform.transport.impl.voice.VoiceInputSideEffect

import kotlinx.coroutines.flow.FlowCollector

/**
 * 语音输入页副作用收集器。
 *
 * 1. 渲染系统 Toast；
 * 2. 识别完成后把文本写入结果通道并退出页面；
 * 3. 返回时通过统一退出动作关闭当前页面。
 */
internal class TransportVoiceInputEffectCollector(
    private val context: Context,
    private val caller: String,
    private val onExit: () -> Unit
) : FlowCollector<VoiceInputSideEffect> {
    override suspend fun emit(effect: VoiceInputSideEffect) {
        when (effect) {
            is VoiceInputSideEffect.ShowToast ->
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()

            is VoiceInputSideEffect.ReturnResult -> {
                // With caller "address" the text is stored at "transport_voice_address_text";
                // NavigateBack writes nothing, so an earlier value under that key stays in place.
                TransportResultStore.put(TransportResultKeys.voiceKey(caller, TransportResultKeys.TEXT), effect.text)
                onExit()
            }

            VoiceInputSideEffect.NavigateBack ->
                onExit()
        }
    }
}
