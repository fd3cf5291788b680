/*
 * Reads a mode string from the launch Intent, hands the matching parameters to FinanceWebViewModel
 * before any UI is set, then renders FinanceWebScreen with three callbacks. The companion
 * factories write the same extra keys that onCreate reads back, so a key renamed on one side
 * breaks the other. A password result returns RESULT_OK with password, random key and old password
 * extras. Back or cancel returns RESULT_CANCELED. A cashier redirect opens CashierGateway and
 * closes this page only when that succeeds.
 */
package com.quavalia.feature_finance.ui.webview

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.cashier.CashierGateway
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import kotlinx.coroutines.launch

/**
 * H5 容器（WebView）：纯展示 + UI 交互（backpress/title/回传结果），业务编排交给 [FinanceWebViewModel]。
 */
@Route(path = "/finance/web_act")
class FinanceWebViewAct : BaseComposeAct() {

    /**
     * viewModels() scopes the ViewModel to this activity, so it outlives configuration changes.
     */
    private val viewModel: FinanceWebViewModel by viewModels()

    companion object {
        /**
         * 密码页 Intent。
         */
         fun passwordIntent(activity: Activity, passwordScene: String, title: String? = null,payeeName: String? = null,amount: String? = null): Intent {
             return Intent(activity, FinanceWebViewAct::class.java).apply {
                 putExtra("finance_web_mode", "password")
                 putExtra("finance_web_password_scene", passwordScene)
                 // Blank optional values are left out rather than stored, so onCreate reads them
                 // back as null; a payeeName of "  " is simply absent.
                 if (!title.isNullOrBlank()) {
                     putExtra("finance_web_title", title)
                 }
                 if (!payeeName.isNullOrBlank()) {
                     putExtra("finance_web_payee_name", payeeName)
                 }
                 if (!amount.isNullOrBlank()) {
                     putExtra("finance_web_amount", amount)
                 }
             }
         }

        /**
         * H5 页 Intent。
         */
         fun urlIntent(activity: Activity, url: String, title: String? = null, cashierExitActionName: String? = null): Intent {
             return Intent(activity, FinanceWebViewAct::class.java).apply {
                 putExtra("finance_web_mode", "url")
                 putExtra("finance_web_url", url)
                 if (!title.isNullOrBlank()) {
                     putExtra("finance_web_title", title)
                 }
                 // When omitted, the cashier callback in onCreate falls back to
                 // "finance.cashier.exit.return_to_web".
                 if (!cashierExitActionName.isNullOrBlank()) {
                     putExtra("finance_web_cashier_exit_action_name", cashierExitActionName)
                 }
             }
         }

        /**
         * 口令 Payload Intent。
         */
        fun passwordPayloadIntent(
            activity: Activity,
            purpose: String,
            title: String?,
            payload: Map<String, String>
        ): Intent {
            return Intent(activity, FinanceWebViewAct::class.java).apply {
                putExtra("finance_web_mode", "password_payload")
                putExtra("finance_web_password_purpose", purpose)
                if (!title.isNullOrBlank()) {
                    putExtra("finance_web_title", title)
                }
                val bundle = Bundle()
                payload.forEach { (key, value) ->
                    if (key.isNotBlank() && value.isNotBlank()) {
                        bundle.putString(key, value)
                    }
                }
                putExtra("finance_web_password_payload", bundle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 强制状态栏适配：无论系统深浅色，通通白色背景 + 黑色文字
        window.statusBarColor = Color.White.toArgb()
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true
        // 从 Intent 解析容器参数，并让 ViewModel 负责模式启动。
        val mode = intent.getStringExtra("finance_web_mode") ?: "password"
        val entryTitle = intent.getStringExtra("finance_web_title")
        if (mode == "url") {
            val url = intent.getStringExtra("finance_web_url").orEmpty()
            if (url.isBlank()) {
                // No result is set here, so the caller receives Android's default RESULT_CANCELED.
                finish()
                return
            }
            viewModel.startUrl(url, entryTitle)
        } else if (mode == "password_payload") {
            // A missing or blank purpose both become "account".
            val purpose = intent.getStringExtra("finance_web_password_purpose").orEmpty()
                .ifBlank { "account" }
            val payloadUi = mutableMapOf<String, String>()
            intent.getBundleExtra("finance_web_password_payload")?.let { bundle ->
                bundle.keySet().forEach { key ->
                    val value = bundle.getString(key).orEmpty().trim()
                    if (value.isNotEmpty()) {
                        payloadUi[key] = value
                    }
                }
            }
            viewModel.startPasswordFromPayload(purpose, entryTitle, payloadUi)
        } else {
            // Missing scene defaults to "setting_password"; payee name and amount may stay null.
            val passwordScene = intent.getStringExtra("finance_web_password_scene")
                ?: "setting_password"
            val payeeName = intent.getStringExtra("finance_web_payee_name")
            val amount = intent.getStringExtra("finance_web_amount")
            viewModel.startPasswordScene(passwordScene, entryTitle, payeeName, amount)
        }

        setContent {
            QuavaLiaAppTheme {
                // Keyed on the activity so the lambda is not rebuilt on each recomposition.
                val onClose = remember(this) {
                    {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                }
                // All three fields are always written; oldPassword is "" unless the screen
                // supplied one.
                val onResult: (PasswordResultUi) -> Unit = remember(this) {
                    { result ->
                        val data = Intent().apply {
                            putExtra("finance_web_result_password", result.password)
                            putExtra("finance_web_result_random_key", result.randomKey)
                            putExtra("finance_web_result_old_password", result.oldPassword)
                        }
                        setResult(RESULT_OK, data)
                        finish()
                    }
                }
                val onCashierRedirect: (CashierOpenUi) -> Unit = remember(this) {
                    { redirect ->
                        // 调起收银台，成功后关闭当前页，失败时提示。
                        viewModel.consumeCashierOpen()
                        // Both a missing and a blank exit action name fall back to the default.
                        val exitAction = intent.getStringExtra("finance_web_cashier_exit_action_name")
                            ?.ifBlank { null }
                            ?: "finance.cashier.exit.return_to_web"
                        // lifecycleScope cancels this launch if the activity is destroyed before
                        // the open completes.
                        lifecycleScope.launch {
                            val res = CashierGateway.open(
                                this@FinanceWebViewAct,
                                redirect.cashierOrderId,
                                exitAction
                            )
                            // Success finishes without calling setResult, so a caller waiting for
                            // a result sees RESULT_CANCELED.
                            if (res.isSuccess) {
                                finish()
                            }
                            // On failure the page stays open and shows the exception message, or
                            // the fixed fallback text when the message is null.
                            res.exceptionOrNull()?.let {
                                Toast.makeText(this@FinanceWebViewAct, it.message ?: "收银台打开失败，请重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                // The screen drives navigation only through these three callbacks; the Intent
                // extras themselves are not passed to it.
                FinanceWebScreen(
                    viewModel = viewModel,
                    onBackCancelled = onClose,
                    onPasswordResult = onResult,
                    onCashierOpen = onCashierRedirect
                )
            }
        }
    }
}
