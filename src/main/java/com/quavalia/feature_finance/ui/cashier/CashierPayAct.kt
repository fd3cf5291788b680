/*
 * Hosts the cashier payment screen. It starts the view model with the order id extra and forwards
 * resume and pause to it as page visibility. It then renders CashierPayScreen inside the app
 * theme. On navigation it opens CashierResultAct, passing on the exit-action name it was launched
 * with, and then finishes. The companion builds the launching intent.
 */
package com.quavalia.feature_finance.ui.cashier

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

@Route(path = "/finance/cashier_pay_act")
class CashierPayAct : BaseComposeAct() {
    private val viewModel: CashierPayViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupCashierWindow(this, CashierColors.pageBg)
        // getStringExtra returns null when the extra is absent, so start may receive a null order
        // id.
        viewModel.start(intent.getStringExtra(CashierExtras.CASHIER_ORDER_ID))
        // Each resume calls onPageVisible and each pause calls onPageHidden, so the view model
        // sees every return to the foreground.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                viewModel.onPageVisible()
            }

            override fun onPause(owner: LifecycleOwner) {
                viewModel.onPageHidden()
            }
        })

        setContent {
            QuavaLiaAppTheme {
                // Finishing after starting the result activity drops the pay page from the back
                // stack, so going back from the result does not return here.
                CashierPayScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    onNavigateToResult = { nav ->
                        startActivity(
                            CashierResultAct.intent(
                                this,
                                nav.entry,
                                nav.attemptId,
                                intent.getStringExtra(CashierExtras.EXIT_ACTION_NAME)
                            )
                        )
                        finish()
                    }
                )
            }
        }
    }

    companion object {
        internal fun intent(
            context: Context,
            cashierOrderId: String,
            exitActionName: String? = null
        ): Intent {
            // Only the parsed entry's cashierOrderId is stored, not the raw argument as given.
            val entry = parseCashierEntry(cashierOrderId)
            return Intent(context, CashierPayAct::class.java).apply {
                putExtra(CashierExtras.CASHIER_ORDER_ID, entry.cashierOrderId)
                // A null or blank name adds no extra, so the activity later reads null for it.
                exitActionName?.takeIf { it.isNotBlank() }?.let {
                    putExtra(CashierExtras.EXIT_ACTION_NAME, it)
                }
            }
        }
    }
}
