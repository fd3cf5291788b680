package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.components.UserInputFragmentDialog
import com.quavalia.feature_inspection.viewmodel.HealthHomeViewModel

class HealthHomeAct : BaseComposeAct() {
    private val vm: HealthHomeViewModel by viewModels()

    /**
     * Every chat entry opens the same session page; only the scene type extra tells it which chat
     * to start.
     */
    private fun navigateToSingleChatAct(sceneType: String) {
        ARouter.getInstance().build("/session/single_session_act")
            .withString("extra_scene_type", sceneType).navigation(this)
    }

    private fun navigateToInspection() {
        // 检查用户信息是否完整
        if (UserManager.checkInspectionUserInfo()) {
            // 用户信息完整，直接跳转到拍照页面
            ARouterUtils.openActivity("/inspection/camera_act")
        } else {
            // 用户信息不完整，弹出输入框
            val dialog = UserInputFragmentDialog.newInstance()
            // The callback result is not used; completing the form always leads to the guide page,
            // never straight to the camera page.
            dialog.setOnUserInputCompleted { result ->
                // 用户信息完成填写后跳转到引导页面
                ARouterUtils.openActivity("/inspection/guide_act")
            }
            dialog.show(supportFragmentManager, "UserInputFragmentDialog")
        }
    }

    private fun navigateToDietAct() {
        ARouter.getInstance().build("/inspection/diet_history_act")
            .navigation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state = vm.uiState.collectAsState()
            
            // 处理loading状态
            LaunchedEffect(state.value.loading) {
                // The effect restarts only when loading changes, so the dialog is shown or hidden
                // once per flip, not on every recomposition.
                if (state.value.loading) {
                    LoadingDialog.show(this@HealthHomeAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }
            
            HealthHomeScreen(
                state = state.value,
                onBack = { finish() },
                onAiClick = { navigateToSingleChatAct("profile_chat") },
                onListClick = { ARouterUtils.openActivity("/inspection/inspection_list_act") },
                onInspectionClick = { navigateToInspection() },
                onCalendarClick = { ARouterUtils.openActivity("/inspection/medical_calendar_act") },
                onMedicalRecordClick = { navigateToSingleChatAct("medical_add_memo_chat") },
                onOnlineClick = { navigateToSingleChatAct("health_profile") },
                onConsultationClick = { ARouterUtils.openActivity("/inspection/consultation_list_act") },
                onDietClick = { 
                    // 进入饮食记录页面
                    navigateToDietAct()
                }
            )
        }
    }

    /**
     * Reloads on every start, not only on creation, so the screen refreshes after returning from
     * any page opened here.
     */
    override fun onStart() {
        super.onStart()
        vm.load()
    }
}
