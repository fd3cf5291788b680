package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.components.UserInputFragmentDialog
import com.quavalia.feature_inspection.viewmodel.InspectionListViewModel

class InspectionListAct : BaseComposeAct() {

    private val vm: InspectionListViewModel by viewModels()

    private fun navigateToInspection() {
        // The camera screen opens directly only when the stored inspection user info passes this
        // check. Otherwise the user must enter it first.
        if(UserManager.checkInspectionUserInfo()) {
            ARouterUtils.openActivity("/inspection/camera_act")
        }else {
            val dialog = UserInputFragmentDialog.newInstance()
            // After input completes, the guide screen opens instead of the camera screen. The
            // entered id is not passed along.
            dialog.setOnUserInputCompleted { userId ->
                ARouterUtils.openActivity("/inspection/guide_act")
            }
            dialog.show(supportFragmentManager, "UserInputFragmentDialog")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // 监听逻辑并打开对话框
            val state by vm.uiState.collectAsState()
            // Keyed on the flag, so the dialog is shown once when loading starts and hidden once
            // when it ends, not on every recomposition.
            LaunchedEffect(state.loading) {
                if (state.loading) {
                    LoadingDialog.show(this@InspectionListAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }
            InspectionListScreen(
                items = state.items,
                hasNext = state.hasNext,
                loadingMore = state.loadingMore,
                onBack = { finish() },
                onLoadMore = { vm.loadNextPage() },
                onItemClick = { item ->
                    // 跳转详情页
                    ARouter.getInstance()
                        .build("/inspection/detail_act")
                        .withString("reportId", item.id.toString())
                        .navigation(this@InspectionListAct)
                },
                onCreateInspection = {
                    //点击创建检查时候先判断是否有当前账号信息 如果没有就弹出输入页面 有的话就直接进入检查页
                    navigateToInspection()
                }
            )
        }
    }
}
