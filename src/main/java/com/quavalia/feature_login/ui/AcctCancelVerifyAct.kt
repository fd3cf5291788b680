/*
 * Shows the account-cancellation verification screen and wires it to a view model. State from the
 * view model feeds the screen, a send-code tap asks the view model for a code, and the next tap
 * opens the confirmation activity with the entered code.
 */
package com.quavalia.feature_login.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_login.ui.screen.settings.AcctCancelVerifyScreen
import com.quavalia.feature_login.ui.viewmodel.AcctCancelVerifyViewModel

/**
 * desc: 注销帐号
 */
class AcctCancelVerifyAct : BaseComposeAct() {
    /**
     * Created lazily on first use and scoped to this activity, so it survives configuration
     * changes.
     */
    private val viewModel by viewModels<AcctCancelVerifyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // Each collected flow recomposes the screen whenever it emits.
            val requestState by viewModel.requestState.collectAsState()
            val sendCode by viewModel.sendCodeSuccessVersion.collectAsState()
            QuavaLiaAppTheme {
                // The next-click callback drops its first argument and passes only the code on;
                // this activity stays open, so back returns here.
                AcctCancelVerifyScreen(
                    phone = UserManager.user()?.phone ?: "",
                    // request state 1 means a request is in progress
                    isLoading = requestState == 1,
                    sendCodeSuccessVersion = sendCode,
                    onBackClick = { finish() },
                    onSendCodeClick = {
                        viewModel.getDeactivateVerifyCode(it)
                    },
                    onNextClick = { _, verifyCode ->
                        AcctCancelConfirmAct.start(this, verifyCode)
                    }
                )
            }
        }
    }
}
