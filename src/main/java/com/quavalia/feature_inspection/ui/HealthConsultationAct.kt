package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_inspection.viewmodel.HealthConsultationViewModel

class HealthConsultationAct : BaseComposeAct() {
    private val vm: HealthConsultationViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state = vm.uiState.collectAsState().value
            // Keyed on the loading flag, so the dialog is shown or hidden only when loading flips,
            // not on every recomposition.
            LaunchedEffect(state.loading) {
                if (state.loading) LoadingDialog.show(this@HealthConsultationAct, "加载数据中…", false)
                else LoadingDialog.hide()
            }
            HealthConsultationScreen(state, onBack = { finish() }, onRefresh = { vm.refresh() }, onLoadMore = { vm.loadNextPage() })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so the list reloads after leaving and coming
        // back.
        vm.refresh()
    }
}
