/*
 * Reads the recharge order identifiers, amount, payment method and failure reason from the
 * launching Intent and builds a BalanceRechargeResultViewModel from them. It then renders
 * BalanceRechargeResultScreen inside the app theme, with a back callback that finishes the
 * activity. Any missing string extra becomes an empty string, so the view model never receives
 * null.
 */
package com.quavalia.feature_finance.ui.balance

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

/**
 * 充值结果页。
 */
@Route(path = "/finance/balance_recharge_result_act")
class BalanceRechargeResultAct : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.White.toArgb()
        // Light status bar appearance switches to dark icons, so they stay visible on the white
        // background set above.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        val merId = intent.getStringExtra("merId").orEmpty()
        val merOrderId = intent.getStringExtra("merOrderId").orEmpty()
        val onlineChannelOrderId = intent.getStringExtra("onlineChannelOrderId").orEmpty()
        // A missing amount extra falls back to 0.0, which is still formatted and shown.
        val amount = intent.getDoubleExtra("amount", 0.0)
        val amountDisplay = BalanceRechargeResultViewModel.formatAmountPlain(amount)
        // A missing or blank method falls back to 微信支付, the same default that
        // BalanceRechargeResultNav uses.
        val paymentMethodText = intent.getStringExtra("paymentMethod").orEmpty()
            .ifBlank { "微信支付" }
        val failureReason = intent.getStringExtra("reason").orEmpty()
        val viewModel = BalanceRechargeResultViewModel(
            merId,
            merOrderId,
            onlineChannelOrderId,
            amountDisplay,
            paymentMethodText,
            failureReason,
        )
        setContent {
            QuavaLiaAppTheme {
                // 按 Activity 实例记住返回回调
                val onBack = remember(this) { { finish() } }
                BalanceRechargeResultScreen(viewModel, onBack)
            }
        }
    }
}
