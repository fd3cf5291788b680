/*
 * Shows the account and security page. It sets a white status bar with dark icons and refreshes
 * the view model whenever the page resumes. It hosts the Compose screen, passing three callbacks:
 * close, open the identity page and open the account application page, each by its ARouter path.
 * The other observer methods only call super.
 */
package com.quavalia.feature_finance.ui.accountsecurity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

/**
 * 账户与安全 Act
 */
@Route(path = "/finance/account_security_act")
class AccountSecurityAct : BaseComposeAct() {

    /**
     * Scoped to this activity, so the view model survives configuration changes.
     */
    private val viewModel: AccountSecurityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = Color.White.toArgb()
        // Dark status bar icons; without this, light icons would be invisible on the white bar.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
            }

            override fun onResume(owner: LifecycleOwner) {
                // onResume runs on first display and again on returning from the pages opened
                // below, so the screen state is reloaded after those flows.
                viewModel.onPageVisible()
            }
        })

        setContent {
            QuavaLiaAppTheme {
                // The callbacks are positional; swapping the two lambdas swaps which page each
                // action opens.
                AccountSecurityScreen(
                    viewModel,
                    this::finish,
                    {
                        // The path must match the @Route path registered on the target activity.
                        ARouterUtils.openActivity("/finance/identity_basic_act")
                    }
                    ,
                    {
                        ARouterUtils.openActivity("/finance/open_account_apply_act")
                    }
                )
            }
        }
    }
}
