/*
 * Hosts the account-opening apply screen in Compose and wires its callbacks to navigation. Back
 * finishes the activity. The ID-card step is opened by route, with the phone number passed as the
 * regPhone extra. The agreement link opens a web view activity. The view model is scoped to this
 * activity, and its voice playback is stopped whenever the activity pauses.
 */
package com.quavalia.feature_finance.ui.openaccount

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct

@Route(path = "/finance/open_account_apply_act")
class OpenAccountApplyAct : BaseComposeAct() {
    private val viewModel: OpenAccountApplyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A white status bar is paired with the light-appearance flag so the status icons are
        // drawn dark and stay visible.
        window.statusBarColor = Color.White.toArgb()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            QuavaLiaAppTheme {
                OpenAccountApplyScreen(
                    viewModel = viewModel,
                    onBack = ::finish,
                    onNavigateIdCard = { phone ->
                        ARouter.getInstance().build("/finance/open_account_id_card_act")
                            .withString("regPhone", phone)
                            .navigation(this)
                    },
                    onShowAgreement = {
                        startActivity(
                            FinanceWebViewAct.urlIntent(
                                activity = this,
                                title = "用户隐私政策",
                                url = "https://finance.example/crm/agreements/general/policy.html"
                            )
                        )
                    }
                )
            }
        }
    }

    override fun onPause() {
        // Called before super so voice playback stops as soon as the screen leaves the foreground
        // instead of continuing in the background.
        viewModel.onStopVoice()
        super.onPause()
    }
}
