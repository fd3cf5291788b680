/*
 * Shows the account settings screen as edge-to-edge Compose content under the app theme; back
 * closes this activity, and the delete-account action starts AcctCancelVerifyAct.
 */
package com.quavalia.feature_login.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_login.ui.screen.settings.AccountSettingScreen

/**
 * 账号设置页面 Activity
 */
class AccountSettingAct : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContent {
            QuavaLiaAppTheme {
                // Starting the activity without flags leaves this one on the back stack beneath
                // the verification screen.
                AccountSettingScreen(
                    onBackClick = {
                        finish()
                    },
                    onDeleteAccountClick = {
                        // 跳转到账号注销验证页面
                        startActivity(Intent(this, AcctCancelVerifyAct::class.java))
                    }
                )
            }
        }
    }
}
