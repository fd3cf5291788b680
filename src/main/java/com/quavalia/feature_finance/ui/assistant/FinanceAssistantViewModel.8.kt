package com.quavalia.feature_finance.ui.assistant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_share_pay.AlipayProvider
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.AlipayPayRequest
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.business_voice.TTSProvider
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.AlipayAppPayParams
import com.quavalia.feature_finance.api.RechargePaySession
import com.quavalia.feature_finance.api.WechatAppPayParams
import com.quavalia.feature_finance.data.AssistantRechargeCashierUi
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update

class FinanceAssistantViewModel : ViewModel() {

    /** 页面是否已隐藏；隐藏期间卡片动作延迟提交。 */
    var pageHidden: Boolean = false

    /**
     * SSE 恢复期内置 true；期间卡片动作延迟提交。
     */
    @Volatile
    var sseRecovering: Boolean = false

    /**
     * This holds at most one card id. Locking a second card replaces the first.
     */
    private var lockedRechargeCardId: String? = null

    /** 放弃支付时用于恢复的充值收银台状态。 */
    private var rechargeCashierRestoreOnAbandon: AssistantRechargeCashierUi? = null

    private var ttsProvider: TTSProvider? = null

    private fun unlockRechargeAfterCreateFail(cardId: String, message: String) {
        // Dropping the restore snapshot stops a later abandon from bringing back a cashier whose
        // order was never created.
        rechargeCashierRestoreOnAbandon = null
        unlockRechargePaymentLock(cardId)
        _uiState.update {
            it.copy(
                alertMessage = message.ifBlank { "充值订单创建失败，请稍后重试" },
                paymentExitConfirm = null,
                rechargeCashier = null
            )
        }
    }

    private fun lockRechargePayment(cardId: String) {
        lockedRechargeCardId = cardId
        patchCard(cardId) { card ->
            card.copy(recharge = card.recharge.copy(paymentLocked = true, paymentInProgress = true))
        }
    }

    private fun unlockRechargePaymentLock(cardId: String) {
        // Only the card that holds the lock clears the lock id, but that card's flags are reset
        // either way.
        if (lockedRechargeCardId == cardId) {
            lockedRechargeCardId = null
        }
        patchCard(cardId) { card ->
            card.copy(recharge = card.recharge.copy(paymentLocked = false, paymentInProgress = false))
        }
    }

    private fun setCashierPaying(paying: Boolean) {
        // With no cashier shown, this does nothing.
        val cashier = _uiState.value.rechargeCashier ?: return
        _uiState.update {
            it.copy(rechargeCashier = cashier.copy(paying = paying))
        }
    }

    private fun emitRechargePaymentAction(
        cardId: String,
        cancelled: Boolean,
        paySession: RechargePaySession?
    ) {
        // The lock is released before the card lookup, so a card that has disappeared still leaves
        // no recharge lock behind.
        if (lockedRechargeCardId == cardId) lockedRechargeCardId = null
        val card = findCard(cardId) ?: return
        val chargeAmount = card.recharge.selectedAmount
        val action = AssistantCardLogic.buildRechargePaymentAction(
            card = card,
            cancelled = cancelled,
            actualMerId = paySession?.merId,
            onlineChannelOrderId = paySession?.onlineChannelOrderId,
            merOrderId = paySession?.merOrderId
        )
        val payload = card.payload.toMutableMap()
        // Amounts below 0.01 are treated as no selection, and the card's own payload keeps
        // whatever amount it already had.
        if (chargeAmount >= 0.01) {
            payload["amount"] = chargeAmount.toString()
        }
        enqueueOrSubmitCardAction(action, payload)
    }

    private fun enqueueOrSubmitCardAction(
        action: Map<String, Any?>,
        submittedPayload: Map<String, String> = emptyMap()
    ) {
        // A hidden page, an SSE recovery or a dropped connection each hold the action back; it is
        // requeued and not lost.
        val shouldDefer =
            pageHidden || sseRecovering || !isSseConnectedForSend()
        if (shouldDefer) {
            requeueDeferredCardAction(action, submittedPayload)
            JLog.i(
                "FinanceAssistantVM",
                "defer cardAction type=${action["type"]} pageHidden=$pageHidden recovering=$sseRecovering sseConnected=${isSseConnectedForSend()}"
            )
            return
        }
        submitCardAction(action, submittedPayload)
    }

    private suspend fun launchAssistantWechatPay(params: WechatAppPayParams): AssistantPayOutcome {
        val (launched, payResult) = WeChatProvider.payAndAwait(
            WeChatPayRequest(
                appId = params.appId,
                partnerId = params.partnerId,
                prepayId = params.prepayId,
                packageValue = params.packageValue,
                nonceStr = params.nonceStr,
                timeStamp = params.timeStamp,
                sign = params.sign,
                outTradeNo = params.merOrderId
            )
        )
        // When the WeChat launch fails, the result is ignored and the outcome is a failure.
        if (!launched) return AssistantPayOutcome.Failed("拉起微信支付失败")
        return when (payResult?.status) {
            PayStatus.SUCCESS -> AssistantPayOutcome.Success
            PayStatus.CANCELLED -> AssistantPayOutcome.Cancelled
            PayStatus.FAILED ->
                AssistantPayOutcome.Failed(payResult?.errStr?.ifBlank { null } ?: "支付失败")
            // A launched payment with no result is reported as a timeout, and the user is sent to
            // the bill to confirm.
            null -> AssistantPayOutcome.Failed("支付结果超时，请稍后在账单中确认")
        }
    }

    private suspend fun launchAssistantAlipayPay(params: AlipayAppPayParams): AssistantPayOutcome {
        val r = AlipayProvider.pay(
            AlipayPayRequest(
                orderString = params.orderString,
                jumpUrl = params.jumpUrl.ifBlank { null },
                outTradeNo = params.merOrderId
            )
        )
        // A null result means Alipay could not be launched at all.
        if (r == null) return AssistantPayOutcome.Failed("拉起支付宝失败")
        return when (r.status) {
            PayStatus.SUCCESS -> AssistantPayOutcome.Success
            PayStatus.CANCELLED -> AssistantPayOutcome.Cancelled
            PayStatus.FAILED ->
                AssistantPayOutcome.Failed(r.errStr?.ifBlank { null } ?: "支付失败")
        }
    }

    /** 点击已禁用的卡片时给出提示。 */
    fun toastDisabledCard(reason: String) {
        toast(reason.ifEmpty { "请使用最新卡片" })
    }

    fun copyMessage(messageId: String) {
        val content = _uiState.value.messages.find { it.id == messageId }?.content.orEmpty().trim()
        // Blank or unknown messages copy nothing and raise no alert.
        if (content.isEmpty()) return
        val clipboard = ToolApp.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("finance_assistant", content))
        _uiState.update { it.copy(alertMessage = "已复制") }
    }

    fun replayMessage(messageId: String) {
        val state = _uiState.value
        val currentPlaying = state.ttsPlayingMessageId
        // Tapping the message that is playing only stops it. Tapping another message stops the
        // current one and starts the new one.
        if (currentPlaying.isNotBlank()) {
            stopTts()
            _uiState.update { it.copy(ttsPlayingMessageId = "", ttsRegion = "") }
            if (currentPlaying == messageId) return
        }
        val content = _uiState.value.messages.find { it.id == messageId }?.content.orEmpty().trim()
        if (content.isEmpty()) return
        // The playing id is set before the TTS client is ready, so the UI marks the message at
        // once.
        _uiState.update { it.copy(ttsPlayingMessageId = messageId) }
        viewModelScope.launch(Dispatchers.IO) {
            ensureTts()
            val client = ttsProvider?.getTTSClient() ?: return@launch
            client.startTTS(content)
        }
    }

}
