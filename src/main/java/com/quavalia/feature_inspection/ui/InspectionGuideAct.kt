package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import java.util.UUID

/**
 * 拍摄前引导页。
 *
 * 进入时播报拍摄说明，点击「下一步」再进入拍摄页。
 */
@Route(path = "/inspection/guide_act")
class InspectionGuideAct : BaseComposeAct() {

    private val ttsProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)
    /**
     * One id per activity instance, so the stop call only cancels this page's guidance.
     */
    private val ttsRequestId = UUID.randomUUID().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runs in every onCreate, so a recreated activity speaks the guidance again.
        ttsProvider.ttsClient.startTTS(
            text = "为了检测的准确性，请在白天自然光下拍摄，避免背光拍，避免有色饮食、药物或特殊光线。饭后半小时内不要拍哦。",
            ttsRequestId = ttsRequestId
        )
        setContent {
            InspectionGuideScreen(
                onBack = { finish() },
                onNext = {
                    finish()
                    ARouterUtils.openActivity("/inspection/camera_act")
                }
            )
        }
    }

    /**
     * onNext finishes this page before opening the camera, so guidance stops when leaving either
     * way.
     */
    override fun onStop() {
        ttsProvider.ttsClient.stopCurrentTTS(true, ttsRequestId)
        super.onStop()
    }
}
