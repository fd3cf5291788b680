/*
 * Runs a demo screen that opens the cashier in one of two ways: as a URL in a finance web view, or
 * as a cashier order id through CashierGateway. Both launch paths first register the
 * "return_to_demo" exit action. When the cashier exits, that action restarts this activity with
 * order id and status extras. Those extras are read both at creation and in onNewIntent, then
 * handed to the view model as an exit result.
 */
package com.quavalia.feature_finance.ui.cashier

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.cashier.CashierGateway
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import kotlinx.coroutines.launch

@Route(path = "/finance/cashier_demo_act")
class CashierDemoAct : BaseComposeAct() {

    private val viewModel: CashierDemoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window setup runs before setContent, so the demo background is in place when the first
        // frame is drawn.
        setupCashierWindow(this, CashierColors.demoPageBg)
        // A cold start by the exit action carries the result in the launching intent, so it is
        // read here as well as in onNewIntent.
        consumeDemoExitResult(intent)
        setContent {
            QuavaLiaAppTheme {
                CashierDemoScreen(
                    { finish() },
                    { url ->
                        CashierDemoExitFeature.ensureRegistered()
                        // The exit action key passed here only resolves because ensureRegistered
                        // ran just before the launch.
                        startActivity(
                            FinanceWebViewAct.urlIntent(
                                this,
                                url,
                                "收银台",
                                "finance.cashier.exit.return_to_demo",
                            )
                        )
                    },
                    { cashierOrderId ->
                        CashierDemoExitFeature.ensureRegistered()
                        // The coroutine is tied to lifecycleScope, so it is cancelled if the
                        // activity is destroyed while the cashier is opening.
                        lifecycleScope.launch {
                            val result = CashierGateway.open(
                                this@CashierDemoAct,
                                cashierOrderId,
                                "finance.cashier.exit.return_to_demo"
                            )
                            // Only a failed result shows a toast, and its text falls back to a
                            // fixed message when the error has no message.
                            result.exceptionOrNull()?.let { error ->
                                Toast.makeText(
                                    this@CashierDemoAct,
                                    error.message ?: "收银台打开失败，请重试",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    },
                    viewModel
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the exit extras, not the
        // original launch intent.
        setIntent(intent)
        consumeDemoExitResult(intent)
    }

    private fun consumeDemoExitResult(intent: Intent) {
        // Without an order id the intent is not an exit return and is ignored, while a missing
        // status becomes an empty string.
        val cashierOrderId = intent.getStringExtra("cashierDemoExitOrderId") ?: return
        val cashierStatus = intent.getStringExtra("cashierDemoExitStatus").orEmpty()
        viewModel.acceptExitResult(cashierOrderId, cashierStatus)
        // Both extras are removed so a later call with this same intent object does not accept the
        // result again.
        intent.removeExtra("cashierDemoExitOrderId")
        intent.removeExtra("cashierDemoExitStatus")
    }
}
