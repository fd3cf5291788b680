package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.viewmodel.MedicalCalendarViewModel

// 就诊日历页面 Activity
// 承载 Compose 页面，管理 ViewModel 生命周期，处理导航逻辑
class MedicalCalendarAct : BaseComposeAct() {

    /**
     * viewModels() scopes the ViewModel to this Activity, so its state survives configuration
     * changes.
     */
    private val vm: MedicalCalendarViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by vm.uiState.collectAsState()

            // loading 效果
            LaunchedEffect(state.loading) {
                // The effect is keyed on state.loading, so show or hide runs only when the flag
                // changes, not on every recomposition.
                if (state.loading) {
                    LoadingDialog.show(this@MedicalCalendarAct, "加载数据中…", false)
                } else {
                    LoadingDialog.hide()
                }
            }

            MedicalCalendarScreen(
                curMonthLabel = state.curMonthLabel,
                curDateLabel = state.curDateLabel,
                calendarCells = state.calendarCells,
                selectedDate = state.selectedDate,
                medicinesForSelectedDate = state.medicinesForSelectedDate,
                onBack = { finish() },
                onPrev = { vm.prevMonth() },
                onNext = { vm.nextMonth() },
                onDateClick = { date -> vm.selectDate(date) },
                onOnlineTagUpdate = {
                    navigateToSingleChatAct("medical_update_memo_chat")
                },
                onOnlineAddMedicine = {
                    navigateToSingleChatAct("medical_add_memo_chat")
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, not just once in onCreate, so the month reloads when the
        // user returns from the chat page.
        vm.fetchMonth()
    }

    /**
     * 统一导航到单聊页面
     */
    private fun navigateToSingleChatAct(sceneType: String) {
        // Both chat entries use this one route; only extra_scene_type tells the two scenes apart.
        ARouter.getInstance()
            .build("/session/single_session_act")
            .withString("extra_scene_type", sceneType)
            .navigation(this)
    }
}
