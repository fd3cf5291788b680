package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ext.gson
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.ui.fragment.CameraLauncherFragment
import com.quavalia.feature_inspection.viewmodel.HealthDietViewModel

class HealthDietAct : BaseComposeAct() {

    private val vm: HealthDietViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiState by vm.uiState.collectAsState()

            // Keyed on isLoading, so the dialog is shown or hidden once per change rather than on
            // every recomposition; the first composition also runs it, calling hide() when not
            // loading.
            LaunchedEffect(uiState.isLoading) {
                if (uiState.isLoading) {
                    LoadingDialog.show(this@HealthDietAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            // Callbacks are positional: load more, back, then the camera entry.
            HealthDietScreen(
                uiState,
                { vm.loadMore() },
                { finish() },
                {
                    // 拍照记录饮食入口
                    CameraLauncherFragment.launch(
                        supportFragmentManager,
                        "请对准您的饮食\n轻点屏幕下方的大蓝点进行拍照\n我帮您识别热量和营养",
                        "轻点屏幕下方的大蓝点进行提交"
                    ) { imgUrl ->
                        if (imgUrl != null) {
                            // Serialises to {"type":"food-recognize"} for extraData. A null imgUrl
                            // routes nothing and leaves this screen open.
                            val jsonStr = gson.toJson(
                                mapOf(
                                    "type" to "food-recognize",
                                )
                            )
                            var url = "quavalia://session?extraData=$jsonStr"
                            url += "&imgUrl=$imgUrl"
                            ARouterUtils.openActivity("/main/act") {
                                withString("routeUrl", url)
                                withString("extra_target_tab_name", "health")
                            }
                            // Closed after routing, so going back from the main screen does not
                            // return here.
                            finish()
                        }
                    }
                }
            )
        }
    }
}
