package com.quavalia.feature_login.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.InterestSaveRequest
import com.quavalia.feature_login.data.api.UserApi

/** 兴趣引导独立页：确认后提交兴趣资料，成功 openHomePage + finish */
class InterestSelectAct : BaseComposeAct() {

    private val userApi = UserApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars; dark status-bar icons suit a light background.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        // 屏蔽返回键
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Always enabled and empty, so back is consumed; leaving requires a successful
                // submit.
                override fun handleOnBackPressed() {
                }
            }
        )
        setContent {
            InterestSelectScreen(
                onConfirm = { gender, ageRange, interestIds ->
                    submitProfile(gender, ageRange, interestIds)
                }
            )
        }
    }

    /**
     * Suspends until the flow completes. On error the dialog is hidden and the page stays, so the
     * user can resubmit.
     */
    internal suspend fun submitProfile(gender: String, ageRange: String, interestIds: List<Int>) {
        userApi.saveInterest(
            InterestSaveRequest(gender, ageRange, interestIds, emptyList())
        ).collect { res ->
            when (res) {
                is ApiResult.Loading -> LoadingDialog.show(this@InterestSelectAct, "提交中…", false)
                is ApiResult.Success -> {
                    LoadingDialog.hide()
                    ARouterUtils.openHomePage()
                    // Finishing after opening home keeps this page off the back stack.
                    finish()
                }
                is ApiResult.Error -> {
                    LoadingDialog.hide()
                    ToastUtil.showShort(res.exception.message)
                }
            }
        }
    }
}
