/*
 * Hosts the Compose login screen and turns the view model's navigation events into page jumps.
 * After the content is set, a lifecycle-scoped coroutine collects navigationEvent. For a known
 * route, it opens the target page and finishes this activity. A back-press callback reads the
 * current loginState to step back through the login flow before closing.
 */
package com.quavalia.feature_login.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_login.ui.screen.auth.LoginScreen
import com.quavalia.feature_login.ui.viewmodel.LoginViewModel
import kotlinx.coroutines.launch

@Route(path = "/login/login_act")
class LoginActivity : BaseComposeAct() {

    private val viewModel: LoginViewModel by viewModels()
    private val tag = "AiLogin"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            QuavaLiaAppTheme {
                LoginScreen(
                    viewModel = viewModel,
                    modifier = Modifier.fillMaxWidth(),
                    onPrivacyClick = { url ->
                        QuavaLiaWebViewActivity.start(this, url, "")
                    }
                )
            }
        }

        // 监听导航事件，跳转到主页或画像采集页
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
            viewModel.navigationEvent.collect { route ->
                JLog.i(tag, "登录后路由跳转: $route")
                // Only "main" and "profileCollect" act. Any other route is logged and ignored, and
                // the activity stays open.
                when (route) {
                    "main" -> {
                        ARouterUtils.openHomePage()
                        finish()
                    }
                    "profileCollect" -> {
                        ARouterUtils.openProfileCollect()
                        finish()
                    }
                    else -> {}
                }
            }
        }

        backPressed()
    }

    private fun backPressed() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val state = viewModel.loginState.value
                    // Back steps out in order. A nonzero verifyCodeState is reset to 0 first.
                    // Next, login type 1 with a numberMask other than "-1" returns to type 0. Only
                    // then does the activity close.
                    when {
                        state.verifyCodeState != 0 -> viewModel.updateVerifyCodeState(0)
                        state.loginType == 1 && state.numberMask != "-1" -> viewModel.updateLoginType(0)
                        // 直接关闭当前界面
                        else -> {
                            // Disabling the callback first stops it from catching further back
                            // presses while the activity finishes.
                            isEnabled = false; finish()
                        }
                    }
                }
            }
        )
    }
}
