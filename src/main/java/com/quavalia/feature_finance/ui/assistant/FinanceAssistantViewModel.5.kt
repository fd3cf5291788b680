package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.RechargeAmountOptionDto
import com.quavalia.feature_finance.data.AssistantNavEvent
import com.quavalia.feature_finance.data.AssistantRechargeAmountUi
import com.quavalia.feature_finance.data.AssistantRechargeCashierUi
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import com.quavalia.feature_finance.ui.assistant.cards.isPageRedirectCardType
import com.quavalia.feature_finance.ui.balance.formatRechargeYuanLabel
import com.quavalia.feature_finance.ui.balance.sameRechargeAmount
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FinanceAssistantViewModel : ViewModel() {

    private var activeRechargePayJob: Job? = null
    private var rechargePayGeneration = 0
    private var externalPayRecoverJob: Job? = null
    /** 已调起三方收银台，等待用户返回 */
    private var awaitingExternalSdk = false
    private var rechargeCashierRestoreOnAbandon: AssistantRechargeCashierUi? = null

    private val financeApi = FinanceApi()

    fun openRedirectCard(cardId: String) {
        val card = findOperableCard(cardId, toastIfDisabled = true) ?: return
        if (!card.type.isPageRedirectCardType()) return
        val path = card.payload["targetPath"]?.trim().orEmpty()
        if (path.isEmpty()) {
            toast("页面打开失败，请稍后重试")
            return
        }
        // A leading slash is added so that "pages/x" and "/pages/x" resolve the same way.
        val normalizedPath = if (path.startsWith("/")) path else "/$path"
        // Paths with no in-app mapping are refused instead of being navigated to.
        if (AssistantCardLogic.mapMiniProgramPath(normalizedPath) == null) {
            toast("页面打开失败，请稍后重试")
            return
        }
        _uiState.update {
            it.copy(
                navEvent = AssistantNavEvent.Redirect(normalizedPath)
            )
        }
    }

    fun openContentLink(href: String, title: String, sourceType: String) {
        if (!sourceType.equals("agreement", ignoreCase = true)) return
        val url = href.trim()
        // Only http and https links are opened, matched case-insensitively.
        if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) {
            toast("链接不可用")
            return
        }
        _uiState.update {
            it.copy(
                navEvent = AssistantNavEvent.OpenUrl(url, title.trim())
            )
        }
    }

    fun ensureRechargeAmounts(cardId: String) {
        val card = findCard(cardId) ?: return
        if (card.type != "recharge_payment" || !card.operable) return
        // Amounts load only once per card. Use retryRechargeAmounts to reload them.
        if (card.recharge.amountsLoading || card.recharge.amountsLoaded) return
        loadRechargeAmounts(cardId)
    }

    fun retryRechargeAmounts(cardId: String) {
        val card = findOperableCard(cardId) ?: return
        if (card.type != "recharge_payment") return
        if (card.recharge.amountsLoading || card.recharge.paymentLocked) return
        // amountsLoaded is cleared here, which loadRechargeAmounts itself does not do.
        patchCard(cardId) {
            it.copy(
                recharge = it.recharge.copy(
                    amounts = emptyList(),
                    selectedAmount = 0.0,
                    amountsError = false,
                    amountsLoaded = false,
                ),
            )
        }
        loadRechargeAmounts(cardId)
    }

    fun selectRechargeAmount(cardId: String, amount: Double) {
        val card = findOperableCard(cardId) ?: return
        if (card.type != "recharge_payment") return
        if (card.recharge.submitting || card.recharge.paymentLocked) return
        val matched = card.recharge.amounts.firstOrNull { sameRechargeAmount(it.amount, amount) } ?: return
        patchCard(cardId) {
            // This stores the option's own amount rather than the caller's value, so
            // selectedAmount always equals a listed option exactly.
            it.copy(recharge = it.recharge.copy(selectedAmount = matched.amount))
        }
    }

    fun openRechargeCashier(cardId: String) {
        val card = findOperableCard(cardId, toastIfDisabled = true) ?: return
        if (card.type != "recharge_payment") return
        if (card.recharge.submitting || card.recharge.paymentLocked) return
        // Only one cashier may be open at a time.
        if (_uiState.value.rechargeCashier != null) return
        if (card.recharge.selectedAmount < 0.01) {
            toast("请选择充值金额")
            return
        }
        if (!AssistantCardLogic.rechargeCanSubmit(card)) return

        // Marking the card as submitting blocks amount changes and a second cashier until
        // dismissRechargeCashier clears it.
        patchCard(cardId) {
            it.copy(recharge = it.recharge.copy(submitting = true))
        }
        _uiState.update {
            it.copy(
                rechargeCashier = AssistantRechargeCashierUi(
                    cardId = cardId,
                    amount = card.recharge.selectedAmount,
                    method = "wechat",
                    paying = false,
                )
            )
        }
    }

    fun selectRechargeCashierMethod(method: String) {
        val cashier = _uiState.value.rechargeCashier ?: return
        if (cashier.paying) return
        _uiState.update {
            it.copy(rechargeCashier = cashier.copy(method = method))
        }
    }

    fun dismissRechargeCashier() {
        val cashier = _uiState.value.rechargeCashier ?: return
        // The cashier cannot be closed while a payment is in progress.
        if (cashier.paying) return
        rechargeCashierRestoreOnAbandon = null
        val card = findCard(cashier.cardId)
        // submitting is left set once payment is locked.
        if (card != null && !card.recharge.paymentLocked) {
            patchCard(cashier.cardId) {
                it.copy(recharge = it.recharge.copy(submitting = false))
            }
        }
        _uiState.update { it.copy(rechargePayResult = null, rechargeCashier = null) }
    }

    fun confirmRechargeCashierPay() {
        val cashier = _uiState.value.rechargeCashier ?: return
        if (cashier.paying) return
        // Amounts below 0.01 (one fen) are ignored.
        val amount = cashier.amount.takeIf { it >= 0.01 } ?: return
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
        // Each confirm takes a fresh generation number and cancels any earlier pay job, so at most
        // one pay job runs from this view model.
        val generation = ++rechargePayGeneration
        awaitingExternalSdk = false
        rechargeCashierRestoreOnAbandon = null
        activeRechargePayJob?.cancel()
        activeRechargePayJob = viewModelScope.launch {
            runRechargeCashierPay(
                cashier = cashier,
                amount = amount,
                loadingGeneration = generation,
            )
        }
    }

    private fun loadRechargeAmounts(cardId: String) {
        patchCard(cardId) {
            it.copy(
                recharge = it.recharge.copy(
                    amounts = emptyList(),
                    selectedAmount = 0.0,
                    amountsLoading = true,
                    amountsError = false,
                ),
            )
        }
        viewModelScope.launch {
            var options: List<AssistantRechargeAmountUi>? = null
            var errorMessage: String? = null
            // Loading emissions are ignored. A later Success or Error overwrites an earlier one,
            // and a non-empty list with an error still counts as a success.
            financeApi.queryRechargeAmountOptions().collect { result ->
                when (result) {
                    is ApiResult.Success -> options = result.data.mapNotNull { it.toAssistantAmount() }
                    is ApiResult.Error -> errorMessage = result.message
                    ApiResult.Loading -> Unit
                }
            }
            // The card is looked up again after collecting, because it may have been removed or
            // disabled while the request was in flight.
            val card = findCard(cardId) ?: return@launch
            if (!card.operable) return@launch
            val amounts = options.orEmpty()
            val preferred = AssistantCardLogic.preferredRechargeAmount(card.payload)
            // The preferred amount is used only if it matches a loaded option; otherwise nothing
            // is selected (0.0). For example, a preferred 50 with options 30 and 100 gives 0.0.
            val selected = preferred
                ?.let { preferredAmount ->
                    amounts.firstOrNull { sameRechargeAmount(it.amount, preferredAmount) }?.amount
                }
                ?: 0.0
            // Only an empty result that came with an error counts as a failed load
            val loadError = amounts.isEmpty() && errorMessage != null
            // An empty result without an error is still marked loaded, so ensureRechargeAmounts
            // will not request it again. A failed load leaves amountsLoaded false.
            patchCard(cardId) {
                it.copy(
                    recharge = it.recharge.copy(
                        amounts = amounts,
                        selectedAmount = selected,
                        amountsLoading = false,
                        amountsError = loadError,
                        amountsLoaded = !loadError,
                    ),
                )
            }
        }
    }

    private fun RechargeAmountOptionDto.toAssistantAmount(): AssistantRechargeAmountUi? {
        val value = amount ?: return null
        // Options with a missing amount or an amount below 0.01 are dropped from the list.
        if (value < 0.01) return null
        return AssistantRechargeAmountUi(
            amount = value,
            label = formatRechargeYuanLabel(value),
            bonusLabel = bonusLabel?.trim().orEmpty(),
        )
    }

}
