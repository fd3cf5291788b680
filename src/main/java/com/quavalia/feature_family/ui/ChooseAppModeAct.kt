/*
 * Lets the user pick an app mode on a screen whose back action does nothing, then submits the
 * choice. onCreate starts two collectors before setting the Compose content. One collector shows
 * or hides a loading dialog from the view model's loading flow; the other opens the home page and
 * closes the activity on navigation events. The Compose content renders the collected UI model and
 * current mode, and sends both mode choices and submit back to the view model.
 */
package com.quavalia.feature_family.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.feature_login.ui.components.common.CenterTitleBackTopBar
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserAppMode
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_family.viewmodel.ChooseAppModeVM
import kotlinx.coroutines.launch

@Route(path = "/family/app_mode_choose_act")
class ChooseAppModeAct : BaseComposeAct() {
    private val viewModel: ChooseAppModeVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both collectors run in lifecycleScope, so they are cancelled when the activity is
        // destroyed.
        observeLoading()
        observeNavigation()

        // The top bar's back does nothing: the mode must be chosen.
        setContent {
            Column(Modifier.fillMaxSize()) {
                CenterTitleBackTopBar(LocalQuavaLiaColors.current, "选择APP模式", {})
                // Reading both flows with collectAsState recomposes the screen whenever the view
                // model emits a new UI model or mode.
                ChooseAppModeScreen(
                    viewModel.uiModel.collectAsState().value,
                    viewModel.mode.collectAsState().value,
                    { viewModel.switchTo(UserAppMode.ELDER) },
                    { viewModel.switchTo(UserAppMode.CHILD) },
                    { viewModel.submit() }
                )
            }
        }
    }

    private fun observeLoading() {
        lifecycleScope.launch {
            viewModel.loading.collect { isLoading ->
                if (isLoading) {
                    LoadingDialog.show(this@ChooseAppModeAct, "提交中...", false)
                } else {
                    LoadingDialog.hide()
                }
            }
        }
    }

    private fun observeNavigation() {
        lifecycleScope.launch {
            viewModel.navigationEvent.collect { event ->
                if (event == "HomePage") {
                    ARouterUtils.openHomePage()
                    finish()
                } else if (event == "ChildGuidePage") {
                    ARouterUtils.openHomePage()
                    finish()
                }
            }
        }
    }
}
