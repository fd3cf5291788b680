/*
 * Shows the outcome of one cashier payment attempt and hands control back when the user leaves.
 * Callers build the launch intent with intent(), which packs the order id, the attempt id and an
 * optional exit action name. onCreate reads them back, starts the view model, forwards resume and
 * pause to it, and renders the screen with a leave callback. leave acts only once per instance: it
 * sets the activity result, dispatches an exit request through CashierExitRegistry and finishes.
 */
package com.quavalia.feature_finance.ui.cashier

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.cashier.CashierExitRegistry
import com.quavalia.commom.cashier.CashierExitRequest
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

/**
 * 支付结果页。
 */
@Route(path = "/finance/cashier_result_act")
class CashierResultAct : BaseComposeAct() {

    private val viewModel: CashierResultViewModel by viewModels()

    /**
     * Assigned in onCreate before any content is set, so leave can always read cashierOrderId from
     * it.
     */
    private lateinit var entry: CashierEntry
    /** finish 重入保护，避免重复派发。 */
    private var leaving = false

    companion object {
        private const val EXTRA_CASHIER_ORDER_ID = "cashierOrderId"
        private const val EXTRA_ATTEMPT_ID = "attemptId"
        private const val EXTRA_CASHIER_EXIT_ACTION_NAME = "cashierExitActionName"

        internal fun intent(
            context: Context,
            entry: CashierEntry,
            attemptId: String,
            exitActionName: String? = null
        ): Intent {
            return Intent(context, CashierResultAct::class.java)
                .putExtra(EXTRA_CASHIER_ORDER_ID, entry.cashierOrderId)
                .putExtra(EXTRA_ATTEMPT_ID, attemptId)
                .apply {
                    // Null or blank names are not stored, so onCreate reads null for the action
                    // name; for example, a value of "  " is dropped.
                    exitActionName?.takeIf { it.isNotBlank() }?.let {
                        putExtra(EXTRA_CASHIER_EXIT_ACTION_NAME, it)
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupCashierWindow(this, CashierColors.pageBg)
        val rawEntry = intent.getStringExtra(EXTRA_CASHIER_ORDER_ID)
        // 入口参数解析失败时，退回为只含原始 id 的入口。
        entry = runCatching { parseCashierEntry(rawEntry) }.getOrElse { CashierEntry(rawEntry.orEmpty()) }
        // The view model receives the raw string rather than the parsed entry, plus the attempt
        // id, and either of them may be null.
        viewModel.start(rawEntry, intent.getStringExtra(EXTRA_ATTEMPT_ID))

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
                // Keyed on the activity, so recompositions reuse one callback instance.
                val result = remember(this) {
                    {
                        nextTarget: String?,
                        source: String ->
                        leave(nextTarget, source)
                    }
                }
                CashierResultScreen(viewModel, result)
            }
        }
    }

    /**
     * 关闭结果页：回传结果，并通过退出注册表派发退出请求。
     */
    private fun leave(nextTarget: String?, source: String) {
        // The flag is never reset, so a repeated tap or a second source after the first call does
        // nothing.
        if (leaving) return
        leaving = true
        setResult(RESULT_OK, Intent().putExtra("cashierOrderId", entry.cashierOrderId).putExtra("cashierStatus", source))
        val exitRequest = CashierExitRequest(
            entry.cashierOrderId,
            source,
            redirectUrl = nextTarget
        )
        // The exit action name is null when intent() received none or a blank one.
        CashierExitRegistry.dispatch(
            intent.getStringExtra(EXTRA_CASHIER_EXIT_ACTION_NAME),
            this,
            exitRequest
        )
        finish()
    }
}
