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
import com.quavalia.feature_inspection.viewmodel.VideoConsultHistoryViewModel

/**
 * 【视频问诊页】历史记录
 *
 * - 首次加载（列表为空）时 show LoadingDialog，其余情况 hide
 */
class VideoConsultHistoryAct : BaseComposeAct() {

    private val vm: VideoConsultHistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by vm.uiState.collectAsState()

            // 1) 加载弹窗（show/hide）
            LaunchedEffect(state.loading, state.items.isEmpty()) {
                // Keyed on loading and emptiness, so the dialog appears only while the list is
                // still empty; a reload with items already shown hides it instead.
                if (state.loading && state.items.isEmpty()) {
                    LoadingDialog.show(this@VideoConsultHistoryAct, "加载中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            // 2) 错误 toast
            val err = state.errorMessage
            LaunchedEffect(err) {
                if (!err.isNullOrBlank()) {
                    ToastUtil.showShort(err)
                    // Clearing resets the effect key to null, so a later error with the same text
                    // changes the key again and shows another toast.
                    vm.clearErrorMessage()
                }
            }

            QuavaLiaAppTheme {
                VideoConsultHistoryScreen(
                    state = state,
                    onBack = { finish() },
                    onItemClick = { item ->
                        val videoId = item.id.orEmpty()
                        if (videoId.isBlank()) {
                            // A null id becomes an empty string through orEmpty, so missing and
                            // blank ids both stop here before navigation.
                            ToastUtil.showShort("缺少问诊记录ID")
                        } else {
                            ARouter.getInstance()
                                .build("/inspection/video_consult_detail_act")
                                .withString("id", videoId)
                                .navigation()
                        }
                    }
                )
            }
        }
    }
}
