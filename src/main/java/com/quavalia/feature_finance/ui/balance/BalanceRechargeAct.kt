/*
 * Hosts the balance recharge Compose screen: ARouter injects an optional prefill amount, which is
 * cleaned into a number of at least 0.01 and handed with the view model to BalanceRechargeScreen.
 * Resume and pause are forwarded to the view model as page visible and hidden events. The screen's
 * callbacks come back here to finish, open consume records, the account application or a web page,
 * or start the recharge result page with order details as extras.
 */
package com.quavalia.feature_finance.ui.balance

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct

@Route(path = "/finance/balance_recharge_act")
class BalanceRechargeAct : BaseComposeAct() {

    @JvmField
    var prefillAmount: String? = null

    private val viewModel: BalanceRechargeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before prefillAmount is read below, since injection fills that field from the
        // launch extras.
        ARouter.getInstance().inject(this)
        window.statusBarColor = Color.White.toArgb()
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        // A non-blank injected value wins; otherwise the raw extra is used, and failing both, an
        // empty string, which yields no prefill.
        val inject = prefillAmount?.takeIf { it.isNotBlank() }
            ?: intent.getStringExtra(BalanceExtras.EXTRA_PREFILL_AMOUNT)
            ?: ""
        // Drops thousands separators and any other non-numeric characters, e.g. "1,200元" becomes
        // "1200".
        val normalized = inject.replace(",", "").filter { char ->
            char.isDigit() || char == '.'
        }
        // Unparseable input such as "1.2.3" or an amount below one cent gives null, meaning no
        // initial amount.
        val preFilledNumber = normalized.toDoubleOrNull()?.takeIf { it >= 0.01 }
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
                // Result navigation passes each nav field under the BalanceExtras keys, so the
                // result page has to read those same keys.
                BalanceRechargeScreen(
                    onBack = { finish() },
                    onRechargeDetail = { ARouterUtils.openActivity("/finance/consume_record_act") },
                    onNavigateRechargeResult = { nav ->
                        ARouter.getInstance()
                            .build("/finance/balance_recharge_result_act")
                            .withString(BalanceExtras.EXTRA_MER_ID, nav.merId)
                            .withString(BalanceExtras.EXTRA_MER_ORDER_ID, nav.merOrderId)
                            .withString(BalanceExtras.EXTRA_ONLINE_CHANNEL_ORDER_ID, nav.onlineChannelOrderId)
                            .withDouble(BalanceExtras.EXTRA_RECHARGE_AMOUNT, nav.amount)
                            .withString(BalanceExtras.EXTRA_PAYMENT_METHOD, nav.paymentMethodText)
                            .withString(BalanceExtras.EXTRA_FAILURE_REASON, nav.failureReason)
                            .navigation(this@BalanceRechargeAct)
                    },
                    onOpenRechargeCard = { ARouterUtils.openActivity("/finance/open_account_apply_act") },
                    onOpenWebContent = { title, url -> startActivity(FinanceWebViewAct.urlIntent(this@BalanceRechargeAct, url, title)) },
                    initialAmount = preFilledNumber,
                    viewModel = viewModel
                )
            }
        }
    }
}
