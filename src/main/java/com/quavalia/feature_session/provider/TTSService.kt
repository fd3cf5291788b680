/*
 * Exposes push-mode TTS as a routed ITTSService. init takes the client from the TTSProvider
 * singleton using ToolApp.context rather than the given context. startTTS stops current speech so
 * that new text replaces it, and release drops the client so that later calls do nothing.
 */
package com.quavalia.feature_session.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.tts.ITTSClient
import com.quavalia.commom.service.ITTSService
import com.quavalia.commom.tools.ToolApp

@Route(path = "/voice/tts_service")
class TTSService : ITTSService {
    private var ttsClient: ITTSClient? = null

    override fun init(context: Context) {
        ttsClient = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.PUSH).ttsClient
    }

    override fun startTTS(text: String) {
        ttsClient?.stopCurrentTTS()
        ttsClient?.startTTS(text)
    }

    override fun stopTTS() {
        ttsClient?.stopCurrentTTS()
    }

    override fun release() {
        ttsClient?.release()
        ttsClient = null
    }
}
