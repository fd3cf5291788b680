package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_inspection.viewmodel.VideoConsultDetailViewModel

/**
 * 视频问诊详情 Activity（Compose）
 */
class VideoConsultDetailAct : BaseComposeAct() {

    // Filled from the intent extras by VideoConsultDetailAct$$ARouter$$Autowired
    lateinit var id: String

    val vm: VideoConsultDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val state by vm.uiState.collectAsState()

            // id is lateinit and stays unassigned when no "id" extra arrived. Reading it would
            // throw, so a blank fallback is used instead, and the screen then closes.
            val detailId = if (::id.isInitialized) id else ""
            // Keyed on the id so the load runs once rather than on every recomposition.
            LaunchedEffect(detailId) {
                if (detailId.isBlank()) {
                    ToastUtil.showShort("缺少问诊记录ID")
                    finish()
                } else {
                    vm.load(detailId)
                }
            }

            // Runs only when the loading flag flips, so the dialog is shown or hidden once per
            // change.
            LaunchedEffect(state.loading) {
                if (state.loading) {
                    LoadingDialog.show(this@VideoConsultDetailAct, "加载中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            LaunchedEffect(state.errorMessage) {
                val msg = state.errorMessage
                if (!msg.isNullOrBlank()) {
                    ToastUtil.showShort(msg)
                    // Clearing the message lets the same text toast again on a later failure.
                    // Otherwise the unchanged key would not rerun the effect.
                    vm.clearErrorMessage()
                }
            }

            QuavaLiaAppTheme {
                VideoConsultDetailScreen(
                    state = state,
                    onBackClick = { finish() },
                    onImageClick = { url ->
                        if (url.isBlank()) {
                            ToastUtil.showShort("暂无处方结果")
                        } else {
                            ARouter.getInstance()
                                .build("/common/img_preview_act")
                                .withStringArrayList(
                                    "images",
                                    arrayListOf(url)
                                )
                                .navigation()
                        }
                    },
                    onSummaryClick = {
                        ToastUtil.showShort("暂无完整总结")
                    }
                )
            }
        }
    }
}
