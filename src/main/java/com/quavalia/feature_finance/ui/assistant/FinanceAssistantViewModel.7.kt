package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.RechargePaySession
import com.quavalia.feature_finance.data.AssistantRechargeCashierUi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel : ViewModel() {

    private val financeApi = FinanceApi()

    private var sessionId: String = ""

    private var pageHidden: Boolean = false

    private var awaitingExternalSdk: Boolean = false
    @Volatile private var externalPayInProgress: Boolean = false

    // 支付代次：与发起时不一致时放弃本次支付的后续处理
    private var rechargePayGeneration: Int = 0
    private var rechargeCashierRestoreOnAbandon: AssistantRechargeCashierUi? = null

    internal suspend fun payAssistantRechargeAlipay(cardId: String, amount: Double, generation: Int) {
        setCashierPaying(true)
        // 清除收银台的处理中提示
        fun resetCashierState() {
            _uiState.update {
                it.copy(
                    payStatusText = null,
                    rechargeErrorMessage = null
                )
            }
        }
        // 统一重置支付阻塞状态，必要时恢复会话
        fun resetPaymentState() {
            externalPayInProgress = false
            awaitingExternalSdk = false
            setCashierPaying(false)
            resetCashierState()
            // Reconnect only while visible, with a session and no live SSE connection.
            if (!pageHidden && sessionId.isNotBlank() && !isSseConnectedForSend()) {
                resumeSession()
            }
        }
        _uiState.update { it.copy(payStatusText = "处理中") }
        var session: RechargePaySession? = null
        var createError: String? = null
        externalPayInProgress = true
        try {
            financeApi.createAlipayAppRechargeOrder(amount).collect { chunk ->
                when (chunk) {
                    is StreamChunk.Done -> session = chunk.rechargePaySession
                    is StreamChunk.Error -> createError = chunk.message
                    else -> Unit
                }
            }
            // A newer payment may have started while the order stream ran; in that case this call
            // returns without touching state, and the finally block skips cleanup too.
            if (generation != rechargePayGeneration) return
            // Fail when the stream reported an error or delivered no Alipay parameters.
            if (createError != null || session?.alipay == null) {
                unlockRechargeAfterCreateFail(cardId, createError ?: "未获取到支付宝支付参数")
                return
            }
            lockRechargePayment(cardId)
            rechargeCashierRestoreOnAbandon = null
            resetCashierState()
            delay(280)
            if (generation != rechargePayGeneration) return
            awaitingExternalSdk = true
            val nativeOutcome = try {
                launchAssistantAlipayPay(session!!.alipay!!)
            } finally {
                // Clear the flag only for the current generation, because a newer payment owns it
                // otherwise.
                if (generation == rechargePayGeneration) awaitingExternalSdk = false
            }
            if (generation != rechargePayGeneration) return
            // From here an abandon must not restore the cashier.
            rechargeCashierRestoreOnAbandon = null
            when (nativeOutcome) {
                // Success and Failed both report with the flag false; only Cancelled passes true.
                AssistantPayOutcome.Success, is AssistantPayOutcome.Failed -> {
                    emitRechargePaymentAction(cardId, false, session)
                }
                AssistantPayOutcome.Cancelled -> {
                    emitRechargePaymentAction(cardId, true, session)
                }
            }
        } finally {
            // 仅在此支付仍为当前代时才清理全局标志
            if (generation == rechargePayGeneration) {
                resetPaymentState()
                // 稍作延迟后再处理积压的卡片动作
                if (!pageHidden) {
                    delay(80)
                    flushDeferredCardAction()
                }
            }
        }
    }

}
