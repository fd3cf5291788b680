/*
 * A routed Compose screen that shows a success status and stops any speech from the PUSH_ALI
 * provider when created. The button and the back key both route by login state through
 * handleNavigation, then close the screen.
 */
package com.quavalia.aicompanion.push

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.ui.StatusScreen
import com.quavalia.commom.ui.StatusType
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

@Route(path = "/push/me_notify_act")
class PushMeNotifyActivity : BaseComposeAct() {
    /**
     * Lazy, so the provider is first obtained by the stopCurrentTTS call in onCreate.
     */
    val ttsProvider: TTSProvider by lazy {
        TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.PUSH_ALI)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            QuavaLiaAppTheme {

                StatusScreen(
                    type = StatusType.SUCCESS,
                    onButtonClick = {
                        handleNavigation()
                        finish()
                    })
            }
        }
        ttsProvider.ttsClient.stopCurrentTTS()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed already starts finishing the activity, and finishPage still opens
        // the next screen first.
        finishPage()
    }

    fun finishPage() {
        handleNavigation()
        finish()
    }

    /**
     * Logged in with no role or a blank role name opens the role page. Logged in with a role opens
     * the main screen. Logged out opens the login page. The activity finishes in every case.
     */
    private fun handleNavigation() {
        if (UserManager.isLoggedIn()) {
            if (UserManager.role() == null || UserManager.role()?.name.isNullOrEmpty()) {
                ARouterUtils.openActivity("/login/role") {}
                finish()
            } else {
                ARouterUtils.openActivity("/main/act") {}
                this@PushMeNotifyActivity.finish()
                finish()
                return
            }
        } else {
            ARouterUtils.openActivity("/login/login_act") {}
        }
        finish()
    }
}
