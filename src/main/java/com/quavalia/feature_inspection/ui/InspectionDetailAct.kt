package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.tools.WeChatShareTool
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.feature_inspection.R
import com.quavalia.feature_inspection.viewmodel.InspectionDetailViewModel

/**
 * 望诊报告详情页。
 *
 * 职责：
 * - 由 viewModel 请求望诊报告
 * - InspectionDetailScreen 负责展示，本类仅负责绑定与导航回调
 */
@Route(path = "/inspection/detail_act")
class InspectionDetailAct : BaseComposeAct() {

    /**
     * Survives configuration changes, so detailState and shareTitle are kept when the activity is
     * recreated.
     */
    private val viewModel: InspectionDetailViewModel by viewModels()

    // 由 InspectionDetailAct$$ARouter$$Autowired 从 Intent extras 注入
    lateinit var reportId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If reportId was never injected or is empty, the page stays blank and nothing is loaded.
        setContent {
            // 未注入或为空时不渲染内容，避免崩溃
            if (::reportId.isInitialized && reportId.isNotEmpty()) {
                // Keyed on reportId, so load runs once per id instead of on every recomposition.
                // It runs again when the activity is recreated.
                LaunchedEffect(reportId) {
                    viewModel.load(reportId)
                }
                // Collection pauses while the activity is below STARTED, so no updates arrive in
                // the background.
                val state = viewModel.detailState.collectAsStateWithLifecycle()
                InspectionDetailScreen(
                    state = state.value,
                    onBack = { finish() },
                    onExplain = {
                        // 跳转首页并自动发送“解读望诊报告”
                        val messageData = mapOf(
                            "message" to "解读望诊报告",
                            "parameters" to mapOf("report_id" to reportId),
                            "type" to "tongue_diagnosis_report"
                        )
                        val extraData = Gson().toJson(messageData)
                        val encodedMessage = "解读望诊报告"
                        val routeUrl = "quavalia://session?query=$encodedMessage&extraData=$extraData"
                        
                        // 跳转到首页并关闭当前页面
                        ARouterUtils.openActivity("/main/act") {
                            withString("routeUrl", routeUrl)
                            withString("extra_target_tab_name", "health")
                        }
                        finish()
                    },
                    onShare = {
                        val coverDrawable =
                            ResourcesCompat.getDrawable(resources, R.drawable.report_share_covert, theme)
                        coverDrawable?.let { drawable ->
                            val reportPath = WeChatShareTool.generateInspectionReportPath(reportId)
                            // shareTitle can still be null before loading finishes, so the default
                            // title is used. If the cover drawable cannot be resolved, the tap
                            // does nothing.
                            val title = viewModel.shareTitle.value ?: "中医望诊报告"
                            WeChatProvider.shareMiniProgram(
                                path = reportPath,
                                title = title,
                                thumb = drawable.toBitmap()
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Stop speech before the page is hidden, so playback does not continue after navigating away.
     */
    override fun onStop() {
        viewModel.stopTTS()
        super.onStop()
    }
}
