/*
 * Runs the balance recharge screen. It loads the amount tiers and the wallet balance, checks
 * agreement consent and whether the account is opened, and opens an in-page cashier. From there it
 * creates a WeChat or Alipay order and waits on the matching SDK provider. Screen state lives in
 * one BalanceRechargeUiState flow, while toasts and result-page navigation go out as one-off
 * events on buffered shared flows. Two counters guard async work: balanceRequestSeq drops stale
 * balance replies, and payGeneration stops older payment coroutines once a newer payment or a
 * recovery takes over.
 */
package com.quavalia.feature_finance.ui.balance

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_share_pay.AlipayProvider
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.AlipayPayRequest
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.commom.model.UserManager
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.AlipayAppPayParams
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.RechargeAmountOptionDto
import com.quavalia.feature_finance.api.RechargePaySession
import com.quavalia.feature_finance.api.WechatAppPayParams
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import com.quavalia.feature_finance.repository.FinanceUserRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Both dependencies have defaults, so the class can be built with no arguments or given
 * substitutes.
 */
class BalanceRechargeViewModel(
    private val api: FinanceApi = FinanceApi(),
    private val userRepository: FinanceUserRepository = FinanceUserRepository.getInstance(),
) : ViewModel() {
    /**
     * Every change goes through update with copy, an atomic read-modify-write, so coroutines
     * writing different fields do not overwrite each other.
     */
    internal val _uiState = MutableStateFlow(BalanceRechargeUiState())
    val uiState: StateFlow<BalanceRechargeUiState> = _uiState.asStateFlow()

    /**
     * With no replay, messages emitted while nothing collects are lost; the extra buffer lets
     * emits succeed without waiting on a slow collector.
     */
    private val _toast = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val toast: SharedFlow<String> = _toast.asSharedFlow()

    /**
     * The single buffer slot lets the non-suspending tryEmit in the navigate helpers succeed once;
     * a second event before collection makes tryEmit return false and is dropped.
     */
    private val _navigateToResult = MutableSharedFlow<BalanceRechargeResultNav>(extraBufferCapacity = 1)
    val navigateToResult: SharedFlow<BalanceRechargeResultNav> = _navigateToResult.asSharedFlow()

    /**
     * Set to true only when the latest tier request gave a non-empty list; onPageVisible uses it
     * to decide whether to retry.
     */
    private var amountsLoadedFromApi: Boolean = false
    /**
     * A prefill waiting for tiers to exist; tryApplySelection uses it and clears it once options
     * are present.
     */
    private var pendingPrefill: Double? = null
    /**
     * The coroutine of the current payWithWechat or payWithAlipay run; it is cancelled when
     * another payment is confirmed or a recovery runs.
     */
    private var activePayJob: Job? = null
    /** 支付代次；确认支付或回收外部支付时递增，旧代次的回调不再更新 UI。 */
    private var payGeneration: Int = 0
    /** 有效余额请求序号；仅最新一次 refreshBalance 的完成会更新 UI，避免显示被旧请求覆盖 */
    internal var balanceRequestSeq: Int = 0
    /**
     * True only after the post-order pause, while the current generation is waiting on the SDK; it
     * blocks onRecharge and lets the recovery job act.
     */
    private var awaitingExternalSdk: Boolean = false
    /**
     * The delayed recovery started by onPageVisible; it is cancelled on hide and when a new
     * payment is confirmed.
     */
    private var externalPayRecoverJob: Job? = null

    private var cashierRestoreOnAbandon: CashierRestoreSnapshot? = null

    private data class CashierRestoreSnapshot(
        val amount: Double,
        val payMethod: BalancePayMethod,
    )

    /**
     * Tier loading starts at construction, so options may already be on their way before the page
     * first becomes visible.
     */
    init {
        loadAmountOptions()
    }

    /** 页面进入前台：刷新余额；档位未从接口加载成功且未在加载中则重试拉取；若仍在等待外部 SDK，延迟纠偏一次 */
    fun onPageVisible() {
        refreshBalance()
        // Retries only when no non-empty tier list has loaded and no load is in flight, so
        // concurrent duplicate requests are avoided.
        if (!amountsLoadedFromApi && !_uiState.value.amountsLoading) {
            loadAmountOptions()
        }
        // Runs on every visit but does nothing unless the SDK wait flag is still set, for example
        // when the user comes back from the payment app with no callback.
        scheduleRecoverFromExternalPay()
    }

    /** 页面隐藏：作废进行中的余额请求并取消待执行的外部支付纠偏 */
    fun onPageHidden() {
        // Bumping the sequence makes any in-flight refreshBalance see a mismatched seq and drop
        // its result.
        balanceRequestSeq++
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
    }

    /**
     * 延迟后若仍在 SDK 等待态则强制回收，避免仍显示「提交中」。
     */
    private fun scheduleRecoverFromExternalPay() {
        // The earlier timer is cancelled first, so at most one recovery is pending.
        externalPayRecoverJob?.cancel()
        if (!awaitingExternalSdk) return
        externalPayRecoverJob = viewModelScope.launch {
            delay(EXTERNAL_PAY_RECOVER_DELAY_MS)
            // The flag is read again after the delay because the SDK result may have arrived in
            // the meantime and cleared it.
            if (awaitingExternalSdk) {
                recoverFromAbandonedExternalPay()
            }
        }
    }

    private fun recoverFromAbandonedExternalPay() {
        // The new generation makes the still-suspended pay coroutine ignore its outcome and skip
        // its finally cleanup, so this method resets submitting and the cashier itself.
        payGeneration++
        awaitingExternalSdk = false
        activePayJob?.cancel()
        activePayJob = null
        cashierRestoreOnAbandon = null
        _uiState.update { it.copy(submitting = false, showCashier = false) }
    }

    fun applyPrefillAmount(amount: Double?) {
        // Null or anything below 0.01 clears the prefill. If tiers are not loaded yet,
        // tryApplySelection returns early and leaves the value for the next load.
        pendingPrefill = amount?.takeIf { it >= 0.01 }
        tryApplySelection()
    }

    fun onSelectAmount(amount: Double) {
        // Values below 0.01 are ignored and the previous selection stays. The amount is not
        // checked against the loaded tiers.
        if (!(amount < 0.01)) {
            _uiState.update { it.copy(selectedAmount = amount) }
        }
    }

    fun onToggleAgreement() {
        // Consent cannot change while a submission is running.
        if (_uiState.value.submitting) return
        _uiState.update { it.copy(agreementChecked = !it.agreementChecked) }
    }

    fun onDismissOpenAccountGuide() {
        _uiState.update { it.copy(showOpenAccountGuide = false) }
    }

    fun onSelectPayMethod(method: BalancePayMethod) {
        if (_uiState.value.submitting) return
        _uiState.update { it.copy(payMethod = method) }
    }

    /** 关闭收银台（提交中不处理）。 */
    fun onLeaveCashier() {
        if (_uiState.value.submitting) return
        cashierRestoreOnAbandon = null
        // Resetting cashierAmount to 0.0 makes onConfirmCashierPay return early until onRecharge
        // opens the cashier again.
        _uiState.update { it.copy(showCashier = false, cashierAmount = 0.0) }
    }

    /**
     * 刷新顶部余额。仅已开户（见 [FinanceUserInfoMapper.isOpened]）时调用现金余额接口；
     * 未开户时直接显示 0.00，不请求余额。
     */
    fun refreshBalance() {
        // The pre-increment gives this call its own token; a later refresh or onPageHidden makes
        // it stale.
        val seq = ++balanceRequestSeq
        _uiState.update { it.copy(balanceLoading = true) }
        viewModelScope.launch {
            val user = userRepository.getCachedUserInfo()
            if (!FinanceUserInfoMapper.isOpened(user)) {
                // Checked on the not-opened path as well, so an older call cannot overwrite a
                // newer call's result.
                if (seq != balanceRequestSeq) return@launch
                _uiState.update { it.copy(balanceText = "0.00", balanceLoading = false) }
                return@launch
            }
            api.queryCashBalance().collect { result ->
                if (seq != balanceRequestSeq) return@collect
                when (result) {
                    is ApiResult.Success -> _uiState.update {
                        // If the balance cannot be resolved, the old text is kept. Loading
                        // emissions leave the spinner on, and any other result just turns it off.
                        it.copy(balanceText = FinanceApi.resolveWalletCashBalance(result.data) ?: it.balanceText, balanceLoading = false)
                    }
                    is ApiResult.Loading -> Unit
                    else -> _uiState.update { it.copy(balanceLoading = false) }
                }
            }
        }
    }

    fun onAmountsRetry() {
        loadAmountOptions()
    }

    private fun loadAmountOptions() {
        _uiState.update { it.copy(amountsLoading = true, amountsError = false) }
        viewModelScope.launch {
            try {
                val token = (UserManager.userInfo?.token ?: "")
                    .trim()
                    .removePrefix("Bearer ")
                    .trim()
                Log.i("FinanceApi", "loadAmountOptions tokenLen=${token.length}")

                // Results are gathered in locals during collect and applied once the flow
                // completes, so the last Success or Error emitted wins.
                var uiOptions: List<RechargeAmountOptionUi>? = null
                var failMessage: String? = null
                api.queryRechargeAmountOptions().collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            uiOptions = result.data.mapNotNull { it.toUiOption() }
                        }
                        is ApiResult.Error -> {
                            failMessage = result.exception.message
                        }
                        else -> Unit
                    }
                }
                val finalUiOptions = uiOptions
                // An empty success counts as not loaded, so the next onPageVisible retries.
                amountsLoadedFromApi = !finalUiOptions.isNullOrEmpty()
                // The error flag is set only when there are no options and a message was recorded.
                // An empty success, or an Error whose message is null, shows an empty list without
                // the error state.
                _uiState.update {
                    it.copy(
                        amountOptions = finalUiOptions.orEmpty(),
                        amountsLoading = false,
                        amountsError = finalUiOptions.isNullOrEmpty() && failMessage != null,
                    )
                }
                // Runs the selection again so a pending prefill or the previous pick is matched
                // against the new tiers.
                tryApplySelection()
            } catch (_: Exception) {
                amountsLoadedFromApi = false
                _uiState.update {
                    it.copy(
                        amountOptions = emptyList(),
                        amountsLoading = false,
                        amountsError = true,
                    )
                }
            }
        }
    }

    /**
     * A pending prefill takes priority, then the current selection, and otherwise the first tier.
     * With tiers 50, 100, 200: a prefill of 100 picks 100, while a prefill of 30 with 200
     * currently selected picks 50, because a prefill that misses does not fall back to the current
     * selection.
     */
    private fun tryApplySelection() {
        val options = _uiState.value.amountOptions
        // Returns before pendingPrefill is read, so a prefill set before tiers arrive survives
        // until loadAmountOptions calls this again.
        if (options.isEmpty()) return
        val want = pendingPrefill
        pendingPrefill = null
        val keepSelection = _uiState.value.selectedAmount
        val match = when {
            want != null -> options.find { it.amount.sameRechargeAmount(want) }
            keepSelection >= 0.01 ->
                options.find { it.amount.sameRechargeAmount(keepSelection) }
            else -> null
        }
        val pick = match?.amount ?: options.first().amount
        _uiState.update { it.copy(selectedAmount = pick) }
    }

    /**
     * Drops tiers whose amount is null or below 0.01; a null bonus label becomes an empty string.
     */
    internal fun RechargeAmountOptionDto.toUiOption(): RechargeAmountOptionUi? {
        val value = amount ?: return null
        if (value < 0.01) return null
        return RechargeAmountOptionUi(
            amount = value,
            bonusLabel = bonusLabel?.trim().orEmpty(),
        )
    }

    fun onRecharge() {
        val state = _uiState.value
        // Ignored while a check is running, while the cashier is open or while an SDK session is
        // pending, so repeated taps cannot start parallel flows.
        if (state.submitting || state.showCashier || awaitingExternalSdk) return
        if (!state.agreementChecked) {
            // Without consent only the dialog opens; onAgreementDialogAgree ticks the box and
            // continues through proceedRechargeAfterAgreement.
            _uiState.update { it.copy(showAgreementDialog = true) }
            return
        }
        proceedRechargeAfterAgreement()
    }

    fun dismissAgreementDialog() {
        _uiState.update { it.copy(showAgreementDialog = false) }
    }

    fun onAgreementDialogAgree() {
        _uiState.update { it.copy(showAgreementDialog = false, agreementChecked = true) }
        proceedRechargeAfterAgreement()
    }

    private fun proceedRechargeAfterAgreement() {
        val snapshot = _uiState.value
        // The guards are repeated here because onAgreementDialogAgree reaches this method without
        // going through onRecharge.
        if (snapshot.submitting || snapshot.showCashier || awaitingExternalSdk) return
        viewModelScope.launch {
            // submitting stays true for the whole check and is reset in finally on every exit,
            // cancellation included.
            _uiState.update { it.copy(submitting = true) }
            try {
                // Starts from the cached opened status; a successful fetch replaces it, while an
                // Error only sets fetchFailed.
                var opened = FinanceUserInfoMapper.isOpened(userRepository.getCachedUserInfo())
                var fetchFailed = false
                userRepository.fetchAndCacheUserInfo().collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            opened = FinanceUserInfoMapper.isOpened(result.data)
                        }
                        is ApiResult.Error -> {
                            fetchFailed = true
                        }
                        else -> Unit
                    }
                }
                when {
                    // A fetch error wins over the cached status, so the user gets a retry toast
                    // instead of the open-account guide.
                    fetchFailed -> _toast.emit("认证状态获取失败，请稍后重试")
                    !opened -> _uiState.update { it.copy(showOpenAccountGuide = true) }
                    else -> {
                        // The amount and the balance cap are checked here, before the cashier
                        // opens, and again when payment is confirmed.
                        val amount = _uiState.value.selectedAmount.takeIf {
                            it >= 0.01
                        }
                        when {
                            amount == null -> _toast.emit("请选择正确的充值金额")
                            wouldExceedAccountBalanceLimit(amount) ->
                                _toast.emit(accountBalanceLimitMessage())
                            else -> _uiState.update {
                                // Opening the cashier always resets the method to WeChat and fixes
                                // the amount in cashierAmount, so later tier taps do not change
                                // what is paid.
                                it.copy(
                                    showCashier = true,
                                    payMethod = BalancePayMethod.Wechat,
                                    cashierAmount = amount,
                                )
                            }
                        }
                    }
                }
            } finally {
                _uiState.update { it.copy(submitting = false) }
            }
        }
    }

    /**
     * 确认支付：按所选支付方式下单并拉起外部 SDK。
     */
    fun onConfirmCashierPay() {
        val state = _uiState.value
        if (!state.showCashier || state.submitting) return
        // A cashierAmount below 0.01, such as the 0.0 left by onLeaveCashier, returns without any
        // message.
        val amount = state.cashierAmount.takeIf { it >= 0.01 } ?: return
        if (wouldExceedAccountBalanceLimit(amount)) {
            // tryEmit is used because this method does not suspend.
            _toast.tryEmit(accountBalanceLimitMessage())
            return
        }
        val method = state.payMethod
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
        // The new generation, together with cancelling the old job below, makes any earlier pay
        // run skip its UI updates and cleanup.
        val generation = ++payGeneration
        awaitingExternalSdk = false
        cashierRestoreOnAbandon = null
        activePayJob?.cancel()
        activePayJob = viewModelScope.launch {
            when (method) {
                BalancePayMethod.Wechat -> payWithWechat(amount, generation)
                BalancePayMethod.Alipay -> payWithAlipay(amount, generation)
            }
        }
    }

    /**
     * Creates the order, closes the cashier, pauses briefly and then suspends in the SDK. Each
     * point where it resumes checks the generation again, so a superseded run returns without
     * touching state.
     */
    internal suspend fun payWithWechat(amount: Double, generation: Int) {
        _uiState.update { it.copy(submitting = true) }
        try {
            var session: RechargePaySession? = null
            var failMsg: String? = null
            api.createWechatAppRechargeOrder(amount).collect { result ->
                when (result) {
                    is ApiResult.Success -> session = result.data
                    is ApiResult.Error -> failMsg = result.exception.message
                    else -> Unit
                }
            }
            if (generation != payGeneration) return
            // Needs a session and no error message. A session without WeChat params, or any Error,
            // falls through to the toast branch.
            val sess = session?.takeIf { failMsg == null }?.wechat
            if (sess != null && session != null) {
                // 先收起收银台，延迟后再拉起微信
                cashierRestoreOnAbandon = null
                _uiState.update { it.copy(showCashier = false, submitting = false) }
                delay(280)
                if (generation != payGeneration) return
                // Set only after the pause and the generation check, so a run superseded during
                // the pause never marks an SDK session as pending.
                awaitingExternalSdk = true
                val outcome = try {
                    launchWechatPay(sess)
                } finally {
                    // Cleared only for the current generation, so a stale run cannot reset the
                    // flag of a newer payment.
                    if (generation == payGeneration) awaitingExternalSdk = false
                }
                when (outcome) {
                    PayLaunchOutcome.Success -> {
                        if (generation != payGeneration) return
                        navigateAfterPaySuccess(session!!, amount, "微信支付")
                    }
                    PayLaunchOutcome.Cancelled -> {
                        if (generation != payGeneration) return
                        /* 用户取消：已关闭收银台，直接停留当前页 */
                    }
                    is PayLaunchOutcome.Failed -> {
                        if (generation != payGeneration) return
                        // Failure reasons that look like a limit message are only toasted and keep
                        // the user on the page; other failures go to the result page.
                        if (isRechargeLimitError(outcome.reason)) {
                            _toast.emit(outcome.reason)
                        } else {
                            navigateAfterPayFailure(amount, "微信支付", outcome.reason)
                        }
                    }
                }
            } else {
                cashierRestoreOnAbandon = null
                _toast.emit(failMsg ?: "未获取到微信支付参数")
            }
        } finally {
            // Stale generations skip cleanup because a newer payment or
            // recoverFromAbandonedExternalPay now owns submitting and the wait flag.
            if (generation == payGeneration) {
                awaitingExternalSdk = false
                _uiState.update { it.copy(submitting = false) }
            }
        }
    }

    /**
     * Mirrors payWithWechat, using the session's alipay params and the Alipay provider.
     */
    internal suspend fun payWithAlipay(amount: Double, generation: Int) {
        _uiState.update { it.copy(submitting = true) }
        try {
            var session: RechargePaySession? = null
            var failMsg: String? = null
            api.createAlipayAppRechargeOrder(amount).collect { result ->
                when (result) {
                    is ApiResult.Success -> session = result.data
                    is ApiResult.Error -> failMsg = result.exception.message
                    else -> Unit
                }
            }
            if (generation != payGeneration) return
            val sess = session?.takeIf { failMsg == null }?.alipay
            if (sess != null && session != null) {
                cashierRestoreOnAbandon = null
                _uiState.update { it.copy(showCashier = false, submitting = false) }
                delay(280)
                if (generation != payGeneration) return
                awaitingExternalSdk = true
                val outcome = try {
                    launchAlipayPay(sess)
                } finally {
                    if (generation == payGeneration) awaitingExternalSdk = false
                }
                when (outcome) {
                    PayLaunchOutcome.Success -> {
                        if (generation != payGeneration) return
                        navigateAfterPaySuccess(session!!, amount, "支付宝")
                    }
                    PayLaunchOutcome.Cancelled -> {
                        if (generation != payGeneration) return
                    }
                    is PayLaunchOutcome.Failed -> {
                        if (generation != payGeneration) return
                        if (isRechargeLimitError(outcome.reason)) {
                            _toast.emit(outcome.reason)
                        } else {
                            navigateAfterPayFailure(amount, "支付宝", outcome.reason)
                        }
                    }
                }
            } else {
                cashierRestoreOnAbandon = null
                _toast.emit(failMsg ?: "未获取到支付宝支付参数")
            }
        } finally {
            if (generation == payGeneration) {
                awaitingExternalSdk = false
                _uiState.update { it.copy(submitting = false) }
            }
        }
    }

    /** SDK 回调成功后跳转结果页 */
    private fun navigateAfterPaySuccess(
        session: RechargePaySession,
        amount: Double,
        paymentMethodText: String,
    ) {
        cashierRestoreOnAbandon = null
        // 刷新顶部余额
        refreshBalance()
        _uiState.update { it.copy(showCashier = false, cashierAmount = 0.0) }
        // Only the success path carries the merchant and order ids for the result page.
        _navigateToResult.tryEmit(
            BalanceRechargeResultNav(
                merId = session.merId,
                merOrderId = session.merOrderId,
                onlineChannelOrderId = session.onlineChannelOrderId,
                amount = amount,
                paymentMethodText = paymentMethodText,
            ),
        )
    }

    private fun navigateAfterPayFailure(
        amount: Double,
        paymentMethodText: String,
        reason: String,
    ) {
        cashierRestoreOnAbandon = null
        _uiState.update { it.copy(showCashier = false, cashierAmount = 0.0) }
        // Failure navigation carries no order ids; a blank reason becomes the generic failure
        // text.
        _navigateToResult.tryEmit(
            BalanceRechargeResultNav(
                amount = amount,
                paymentMethodText = paymentMethodText,
                failureReason = reason.trim().ifBlank { "支付失败" },
            ),
        )
    }

    private suspend fun launchWechatPay(params: WechatAppPayParams): PayLaunchOutcome {
        // Server params are copied field for field into the SDK request, with merOrderId used as
        // outTradeNo.
        val request = WeChatPayRequest(
            appId = params.appId,
            partnerId = params.partnerId,
            prepayId = params.prepayId,
            packageValue = params.packageValue,
            nonceStr = params.nonceStr,
            timeStamp = params.timeStamp,
            sign = params.sign,
            outTradeNo = params.merOrderId,
        )
        // A launch that did not start and a missing response map to different Failed reasons. A
        // missing response tells the user to check the bill later, since the payment may still
        // have gone through.
        val (started, resp) = WeChatProvider.payAndAwait(request)
        if (!started) {
            return PayLaunchOutcome.Failed("拉起微信支付失败")
        }
        val result = resp ?: return PayLaunchOutcome.Failed("支付结果超时，请稍后在账单中确认")
        return when (result.status) {
            PayStatus.SUCCESS -> PayLaunchOutcome.Success
            PayStatus.CANCELLED -> PayLaunchOutcome.Cancelled
            // A null or blank SDK error string falls back to the generic failure text.
            PayStatus.FAILED -> PayLaunchOutcome.Failed(result.errStr?.takeIf { it.isNotBlank() } ?: "支付失败")
        }
    }

    private suspend fun launchAlipayPay(params: AlipayAppPayParams): PayLaunchOutcome {
        // A blank jumpUrl is passed on as null.
        val jumpUrl = params.jumpUrl.takeIf { it.isNotBlank() }
        val request = AlipayPayRequest(
            orderString = params.orderString,
            jumpUrl = jumpUrl,
            outTradeNo = params.merOrderId,
        )
        // A null provider result is treated as a failure to launch Alipay.
        val result = AlipayProvider.pay(request) ?: return PayLaunchOutcome.Failed("拉起支付宝失败")
        return when (result.status) {
            PayStatus.SUCCESS -> PayLaunchOutcome.Success
            PayStatus.CANCELLED -> PayLaunchOutcome.Cancelled
            PayStatus.FAILED -> PayLaunchOutcome.Failed(result.errStr?.takeIf { it.isNotBlank() } ?: "支付失败")
        }
    }

    private fun wouldExceedAccountBalanceLimit(amountYuan: Double): Boolean {
        // Thousands separators are removed before parsing: "4,900.00" becomes 4900.0, and 4900
        // plus a 200 recharge is compared with ACCOUNT_BALANCE_MAX. If the text does not parse,
        // only the recharge amount is compared.
        val current = _uiState.value.balanceText.replace(",", "").trim().toDoubleOrNull()
        return if (current != null) {
            current + amountYuan > ACCOUNT_BALANCE_MAX
        } else {
            amountYuan > ACCOUNT_BALANCE_MAX
        }
    }

    private fun accountBalanceLimitMessage(): String =
        "账户余额最高不能超过5000元"

    /**
     * A keyword check on the SDK's failure text. It matches fixed limit or cap wording, or any
     * text that contains both the word for exceeding and 5000.
     */
    private fun isRechargeLimitError(reason: String): Boolean {
        val text = reason.trim()
        return text.contains("限额") ||
            text.contains("上限") ||
            text.contains("最高余额") ||
            text.contains("余额限制") ||
            (text.contains("超过") && text.contains("5000"))
    }

}
