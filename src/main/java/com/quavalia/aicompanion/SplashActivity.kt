/*
 * Launch screen that shows the experience screen, and once the user proceeds or the screen jumps
 * on its own, runs deferred initialization and routes onward. Both callbacks take the same path:
 * initialization and a default-role refresh on an IO coroutine, then a switch to the main thread
 * to pick the next screen and finish this one. Navigation still happens if initialization throws
 * an Exception.
 */
package com.quavalia.aicompanion

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.init.AppInitManager
import com.quavalia.aicompanion.push.PushUtils
import com.quavalia.aicompanion.ui.screens.ExperienceScreen
import com.quavalia.aicompanion.ui.viewmodels.PrivacyViewModel
import com.quavalia.commom.base.BaseLibAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.log.logD
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/splash/splash_act")
class SplashActivity : BaseLibAct() {

    private val TAG = "SplashActivity"

    private val viewModel: PrivacyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // When this activity starts from the launcher intent but is not the root of its task, it
        // finishes at once, so the existing stack is shown and no second splash is put on top.
        if (!isTaskRoot) {
            val intent = intent
            val isMainActivity = intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            if (isMainActivity) {
                finish()
                return
            }
        }

        setContent {
            ExperienceScreen(
                viewModel = viewModel,
                onAutoJump = {
                    initComponentsAndNavigate()
                    logD(TAG,"initComponentsAndNavigate2")
                },
                onNavigateToExperience = {
                    initComponentsAndNavigate()
                    logD(TAG,"initComponentsAndNavigate1")
                },
                onPrivacyClick = { url ->
                    QuavaLiaWebViewActivity.start(this, url,"")
                }
            )
        }

        // Set only when onCreate gets past the early finish.
        PushUtils.splashInit = true

    }

    /**
     * Runs on the IO coroutine from initComponentsAndNavigate, after initialization. Logged-out
     * users skip it, and the result of getDefaultRole is not kept here.
     */
    private fun updateRoleList() {
        if (UserManager.isLoggedIn()) {
            val loginService = ARouter.getInstance().build("/service/service_user")
                .navigation() as ILoginService
            loginService.getDefaultRole()
        }
    }

    private fun initComponentsAndNavigate() {

        val startTime = SystemClock.elapsedRealtime()

        // lifecycleScope ties the work to this activity's lifecycle, and Dispatchers.IO keeps
        // initialization off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Privacy has been agreed on this screen, so run the deferred initialization now
                AppInitManager.initAfterPrivacyConsent(getApplication())

                updateRoleList()

                // Opening activities and calling finish are done back on the main thread.
                withContext(Dispatchers.Main) {
                    handleNavigation()
                }
            } catch (e: Exception) {
                // Navigate on even if initialization failed
                logD(TAG,"Initialization failed", e)
                withContext(Dispatchers.Main) {
                    handleNavigation()
                }
            }
        }
    }

    /**
     * Logged out leads to login. Logged in leads to home if the profile is collected, otherwise to
     * profile collection. The early return keeps the login branch from reaching the second finish.
     */
    private suspend fun handleNavigation() {
        if (!UserManager.isLoggedIn()) {
            ARouterUtils.openActivity("/login/login_act")
            finish()
            return
        } else {
            val loginService = ARouter.getInstance().build("/service/service_user")
                .navigation() as ILoginService
            if (loginService.isProfileCollected()) {
                ARouterUtils.openHomePage()
            } else {
                ARouterUtils.openProfileCollect()
            }

        }

        finish()
    }
}
