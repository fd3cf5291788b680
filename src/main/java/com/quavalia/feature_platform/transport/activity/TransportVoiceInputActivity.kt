/*
 * Hosts the voice input Compose screen for the voice_input route. onCreate reads the caller tag
 * from the intent and passes it, with a back callback that calls finish(), to
 * TransportVoiceInputPage.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportVoiceInputPage
import com.quavalia.commom.base.BaseComposeAct

/**
 * 语音输入独立页（Compose）。
 *
 * 来源场景标识通过 intent extra `transport_voice_caller` 传入，缺省为 "home"。
 */
@Route(path = "/platform/transport/voice_input")
class TransportVoiceInputActivity : BaseComposeAct() {

    private companion object {
        /** 默认的调用方来源场景标识 */
        @Deprecated(
            message = "仅供内部使用"
        )
        const val VOICE_CALLER_HOME = "home"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The key matches the one written by PlatformRouteUtil.routeToTransportVoiceInput. The
            // "home" fallback applies only when the extra is absent, not when it is an empty
            // string.
            val callerExtra = intent.getStringExtra("transport_voice_caller") ?: "home"
            TransportVoiceInputPage(
                callerExtra,
                onBack = { finish() }
            )
        }
    }
}
