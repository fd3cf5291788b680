package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.RechargePayEvent
import com.quavalia.feature_finance.api.RechargePaySession
import com.quavalia.feature_finance.data.AssistantRechargeCashierUi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel : ViewModel() {

    private val financeApi = FinanceApi()

    internal var sessionId: String = ""

    /** 页面不可见时为 true；此时不恢复会话，也不处理延迟的卡片动作。 */
    internal var pageHidden: Boolean = false

    private var rechargePayGeneration = 0

    /** 正在等待微信 SDK 返回支付结果。 */
    private var awaitingExternalSdk: Boolean = false

    /** 从下单到收尾期间为 true。 */
    @Volatile
    private var externalPayInProgress: Boolean = false

    /** 放弃支付时用于恢复收银台的快照。 */
    private var rechargeCashierRestoreOnAbandon: AssistantRechargeCashierUi? = null

    /**
     * WeChat app recharge payment: marks the cashier as paying, creates the order, launches
     * WeChat pay with the returned parameters and restores the page state afterwards.
     */
    internal suspend fun payAssistantRechargeWechat(cardId: String, amount: Double, generation: Int) {
        setCashierPaying(true)
        _uiState.update { it.copy(statusText = "处理中") }
        var lastErr: String? = null
        var paySession: RechargePaySession? = null
        externalPayInProgress = true
        try {
            financeApi.createWechatAppRechargeOrder(amount).collect { event ->
                when (event) {
                    is RechargePayEvent.Progress -> Unit

                    is RechargePayEvent.Done -> {
                        if (event.error != null) {
                            lastErr = event.error
                            // This skips only this event; collection continues, but the recorded
                            // error still makes the check below fail.
                            return@collect
                        }
                        paySession = event.session
                    }
                }
            }
            // A changed generation means a newer attempt now owns the cashier, so this run stops
            // without touching state.
            if (generation != rechargePayGeneration) return

            val session = paySession
            // A missing error message falls back to a generic text so the unlock always has a
            // reason to show.
            if (lastErr != null || session?.wechat == null) {
                unlockRechargeAfterCreateFail(cardId, lastErr ?: "未获取到微信支付参数")
                return
            }
            lockRechargePayment(cardId)
            // Once the order exists, abandoning must no longer restore the old cashier.
            rechargeCashierRestoreOnAbandon = null
            _uiState.update { s ->
                s.copy(
                    statusText = null,
                    cashierActionCardId = null,
                )
            }
            delay(280)
            if (generation != rechargePayGeneration) return
            awaitingExternalSdk = true
            val outcome = try {
                // Non-null is guaranteed by the check above.
                launchAssistantWechatPay(session.wechat!!)
            } finally {
                // This clears the wait even if the launch throws or is cancelled.
                if (generation == rechargePayGeneration) {
                    awaitingExternalSdk = false
                }
            }
            if (generation != rechargePayGeneration) return
            rechargeCashierRestoreOnAbandon = null
            when (outcome) {
                // Failed is reported like Success, as not cancelled.
                AssistantPayOutcome.Success,
                is AssistantPayOutcome.Failed,
                ->
                    emitRechargePaymentAction(cardId, cancelled = false, session)

                AssistantPayOutcome.Cancelled ->
                    emitRechargePaymentAction(cardId, cancelled = true, session)
            }
        } finally {
            // Only the current attempt resets shared flags and restores the session, so a
            // superseded run never clears the state of a newer payment.
            if (generation == rechargePayGeneration) {
                externalPayInProgress = false
                awaitingExternalSdk = false
                setCashierPaying(false)
                _uiState.update { it.copy(statusText = null, cashierActionCardId = null) }
                // Reconnects only for a visible page with a session whose event stream is down.
                if (!pageHidden && sessionId.isNotBlank() && !isSseConnectedForSend()) {
                    resumeSession()
                }
                if (!pageHidden) {
                    delay(80)
                    flushDeferredCardAction()
                }
            }
        }
    }
}
