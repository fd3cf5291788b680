/*
 * Drives the cashier pay screen. start parses the entry and loads the order detail, and
 * acceptDetail turns each fetched detail into payment state and a deadline. pay fetches the detail
 * again before it either resumes an accepted attempt or submits a request. An accepted attempt
 * then leads to the result page, an SMS challenge, or a WeChat or Alipay SDK call. Private fields
 * (selection, pendingRequest, lastAttempt, the SMS cooldown) live beside the uiState flow, and
 * changing the method or coupon clears the attempt and the cooldown together. payGeneration tags
 * each pay run so that a superseded run drops its results, and separate loops count down the order
 * deadline and the SMS resend cooldown.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_share_pay.AlipayProvider
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.PayResult
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.feature_finance.api.CashierApi
import com.quavalia.feature_finance.api.CashierDetail
import com.quavalia.feature_finance.api.CashierPayRequest
import com.quavalia.feature_finance.api.CashierPayResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * How long to wait after the page shows again before an SDK call still marked outstanding is
 * treated as abandoned. A result that clears the flag within this window skips recovery.
 */
private const val EXTERNAL_PAY_RECOVER_DELAY_MS = 700L

/**
 * api and _uiState are internal so that the loadDetailBody extension can reach them.
 */
internal class CashierPayViewModel(internal val api: CashierApi = CashierApi()) : ViewModel() {
    internal val _uiState = MutableStateFlow(CashierPayUiState())
    val uiState: StateFlow<CashierPayUiState> = _uiState.asStateFlow()
    /**
     * One buffered slot lets the non-suspending tryEmit hand a navigation to a collector that is
     * not ready yet. An emit while the slot is full is dropped, and an emit with no collector at
     * all is lost.
     */
    private val _navigateResult = MutableSharedFlow<CashierResultNav>(extraBufferCapacity = 1)
    val navigateResult: SharedFlow<CashierResultNav> = _navigateResult.asSharedFlow()

    /**
     * Set once by start, and most actions return early while it is null.
     */
    private var entry: CashierEntry? = null
    /**
     * The current method choice is kept outside uiState so that it survives refreshes.
     * cashierPaymentState checks it again against each accepted detail.
     */
    private var selection: CashierSelection? = null
    /**
     * A request built but not yet accepted. pay reuses it, so a retry after a failed submit
     * resends the same request id. It is cleared once an attempt id comes back or when the method
     * or coupon changes.
     */
    private var pendingRequest: CashierPayRequest? = null
    /**
     * While this is set, pay resumes the attempt through handleAccepted instead of submitting
     * again.
     */
    private var lastAttempt: CashierPayResponse? = null
    private var retryReason: String? = null
    private var ticker: Job? = null
    private var activePayJob: Job? = null
    /**
     * Incremented by each pay and by abandonment recovery. A pay coroutine compares the value it
     * captured with this one to detect that it has been superseded.
     */
    private var payGeneration = 0

    /**
     * True only while a WeChat or Alipay call of the current generation is outstanding.
     */
    private var awaitingExternalSdk = false
    private var visible = false
    private var externalPayRecoverJob: Job? = null

    /**
     * The wall-clock millis at which resending the SMS code unlocks.
     */
    private var smsResendDeadlineAt: Long? = null
    /**
     * The attempt that the cooldown belongs to. A challenge for any other attempt starts a fresh
     * 60 second cooldown.
     */
    private var smsCooldownAttemptId: String? = null
    private var smsCountdownJob: Job? = null
    /**
     * The last known phone tail and tip, used when a response leaves them blank.
     */
    private var smsMetaPhoneTail: String = ""
    private var smsMetaTip: String = ""

    fun start(orderId: String?) {
        // Repeated calls do nothing once an entry exists or a parse error is shown.
        if (entry != null || _uiState.value.error != null) return
        // A parse failure shows its message as the page error, and entry stays null, so retry does
        // nothing.
        runCatching { parseCashierEntry(orderId) }
            .onSuccess { entry = it; loadDetail(preserveContent = false) }
            .onFailure { _uiState.update { s -> s.copy(loading = false, error = it.message, refreshing = false) } }
    }

    fun onPageVisible() {
        visible = true
        startTicker()

        val current = _uiState.value
        // The silent refresh runs only when nothing is in flight and no coupon or SMS sheet is
        // open, so an open sheet is not replaced under the user.
        if (entry != null && current.detail != null && !current.busy && !current.couponVisible && current.sms == null) {
            loadDetail(preserveContent = true)
        }

        // If an SDK call is still outstanding when the page shows, recovery is scheduled.
        scheduleRecoverFromExternalPay()
    }

    fun onPageHidden() {
        visible = false
        // Stops the deadline ticker and any pending recovery; the SMS countdown keeps running.
        ticker?.cancel()
        ticker = null
        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null
    }

    private fun scheduleRecoverFromExternalPay() {
        // Cancels any earlier schedule so that at most one recovery is pending.
        externalPayRecoverJob?.cancel()

        if (!awaitingExternalSdk) {
            return
        }

        externalPayRecoverJob = viewModelScope.launch {
            delay(EXTERNAL_PAY_RECOVER_DELAY_MS)
            if (!awaitingExternalSdk) {
                return@launch
            }
            recoverFromAbandonedExternalPay()
        }
    }

    private fun recoverFromAbandonedExternalPay() {
        // Bumping the generation makes the pending pay run ignore its SDK result and skip its
        // finally cleanup, so the state is reset here instead.
        payGeneration++
        awaitingExternalSdk = false
        activePayJob?.cancel()
        activePayJob = null
        externalPayRecoverJob = null
        // busy must be cleared before loadDetail, because loadDetail refuses to run while busy.
        _uiState.update { it.copy(busy = false, paying = false) }
        loadDetail(preserveContent = true)
    }

    fun retry() {
        loadDetail(preserveContent = false)
    }

    /**
     * With preserveContent, the detail refreshes behind the current content and the existing error
     * is kept. Without it, the full loader shows and the error is cleared. Nothing happens without
     * an entry or while busy.
     */
    private fun loadDetail(preserveContent: Boolean) {
        val current = entry ?: return
        if (_uiState.value.busy) return

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    loading = !preserveContent || it.detail == null,
                    refreshing = preserveContent && it.detail != null,
                    error = if (preserveContent) it.error else null,
                    toastMessage = null
                )
            }
            runCatching {
                val fetched = api.detail(current.cashierOrderId)
                // A response for another order is rejected here, and acceptDetail checks this
                // again.
                if (fetched.cashierOrderId != current.cashierOrderId) error("订单信息不匹配，请重新进入")
                fetched
            }.mapCatching { fetched ->
                acceptDetail(fetched)
            }.onFailure { error ->
                _uiState.update {
                    // A failed silent refresh shows a fixed error. A failed first load shows the
                    // thrown message or a default. Throws from acceptDetail, such as a missing
                    // deadline, also end up here.
                    it.copy(
                        loading = false,
                        refreshing = false,
                        error = if (preserveContent) "订单刷新失败，请稍后刷新" else error.message ?: "收银台暂时无法加载"
                    )
                }
            }
        }
    }

    /**
     * Applies a fetched detail. It keeps a locally previewed coupon amount, resumes a persisted
     * SMS attempt, derives the payment state and deadline, and may navigate to the result page. It
     * throws on an order mismatch or on a payable order with no deadline.
     */
    internal fun acceptDetail(rawFetched: CashierDetail) {
        val current = entry ?: return
        if (rawFetched.cashierOrderId != current.cashierOrderId) error("订单信息不匹配，请重新进入")

        // 优惠券已在本地完成试算后，兜底保留本地金额。
        val previous = _uiState.value.detail
        // Example: the previous detail carried a bonus code with orderAmt 100.00, and the server
        // still reports 100.00. The local discount, payAmt and coupon are then kept. If orderAmt
        // had changed to 120.00, the server amounts would be used as they are.
        val fetched = if (
            previous != null &&
            !previous.bonusCode.isNullOrBlank() &&
            cashierCents(previous.orderAmt) == cashierCents(rawFetched.orderAmt)
        ) {
            rawFetched.copy(
                discountAmt = previous.discountAmt,
                bonusAmount = previous.bonusAmount,
                payAmt = previous.payAmt,
                bonusCode = previous.bonusCode,
                selectedCoupon = previous.selectedCoupon
            )
        } else {
            rawFetched
        }

        val deadline = cashierDeadline(fetched)
        // A payable order needs a deadline because canPay and the ticker both depend on it.
        if (fetched.payable == true && deadline == null) error("未获取到订单有效期，请重新加载")

        // Only a balance-pay attempt that needs SMS, on an order not in a final status, is
        // resumed.
        val persistedAttempt = fetched.lastAttempt?.takeIf { it.smsRequired == true && it.payMode == "BALANCE_PAY" }
            ?.takeIf { fetched.status !in setOf("SUCCESS", "FAILED", "EXPIRED", "CLOSED", "CANCELED") }
        // 切换支付方式后若上轮尝试带验证码，丢弃并走新草稿
        if (persistedAttempt != null && retryReason != "SWITCH_CHANNEL") {
            // lastAttempt is rebuilt only when the attempt id differs, so pay resumes this attempt
            // instead of submitting anew. A cached response for the same attempt is left intact.
            selection = CashierSelection(true)
            if (lastAttempt?.attemptId != persistedAttempt.attemptId) {
                lastAttempt = CashierPayResponse(
                    attemptId = persistedAttempt.attemptId,
                    smsRequired = true,
                    payMode = persistedAttempt.payMode,
                    paymentChannel = persistedAttempt.paymentChannel,
                    paymentTool = persistedAttempt.paymentTool
                )
            }
        }

        val payment = cashierPaymentState(fetched, selection)
        // Keeps the selection as cashierPaymentState corrected it, so later actions start from the
        // checked choice.
        selection = payment.selection

        _uiState.update {
            // remainingSeconds rounds up: a deadline 1500 ms away gives (1500 + 999) / 1000 = 2
            // seconds, and a past deadline clamps to 0.
            it.copy(
                loading = false,
                refreshing = false,
                error = null,
                detail = fetched,
                payment = payment,
                deadline = deadline,
                remainingSeconds = deadline?.let { value -> ((value - System.currentTimeMillis() + 999L) / 1000L).coerceAtLeast(0L) }
            )
        }
        // An order that should show its result navigates with the last attempt id, or an empty
        // one.
        if (cashierShouldShowResult(fetched, deadline)) {
            navigateToResult(fetched.lastAttemptId.orEmpty())
        }
        // Restarts the ticker against the new deadline; it does nothing while the page is hidden.
        startTicker()
    }

    /**
     * Cancels any earlier ticker and, while visible, recomputes the remaining seconds every
     * second. Reaching zero closes the overlays and navigates to the result once. The ticker stops
     * quietly when there is no deadline.
     */
    private fun startTicker() {
        ticker?.cancel()
        if (!visible) {
            return
        }
        ticker = viewModelScope.launch {
            while (true) {
                val deadline = _uiState.value.deadline ?: return@launch
                val remain = ((deadline - System.currentTimeMillis() + 999L) / 1000L).coerceAtLeast(0L)
                _uiState.update { it.copy(remainingSeconds = remain) }
                if (remain <= 0L) {
                    closeOverlays()
                    navigateToResult(lastAttempt?.attemptId.orEmpty())
                    return@launch
                }
                delay(1000)
            }
        }
    }

    /**
     * selectCashierMethod decides the next selection, and any error it returns becomes a toast. A
     * real change discards the attempt, the pending request and the SMS cooldown. It also marks
     * the next request as a channel switch, which stops acceptDetail from resuming a persisted SMS
     * attempt.
     */
    fun selectMethod(key: String) {
        val detail = _uiState.value.detail ?: return
        if (_uiState.value.busy) return
        val (nextSelection, error) = selectCashierMethod(detail, selection ?: CashierSelection(), key)
        if (error != null) {
            setToast(error)
            return
        }
        // Picking the current method again keeps the existing attempt.
        if (nextSelection == selection) return
        selection = nextSelection
        lastAttempt = null
        pendingRequest = null
        clearSmsCooldown()
        retryReason = "SWITCH_CHANNEL"
        _uiState.update { it.copy(payment = cashierPaymentState(detail, selection)) }
    }

    /**
     * Opens the sheet with the applied coupon preselected and loads the list. This is allowed only
     * when payment is possible and the sheet is closed.
     */
    fun openCoupons() {
        val current = _uiState.value
        val currentEntry = entry ?: return
        if (!current.canPay || current.couponVisible) return
        val usableCode = current.detail?.bonusCode.orEmpty()
        _uiState.update {
            it.copy(
                couponVisible = true,
                couponLoading = true,
                coupons = emptyList(),
                pendingCouponCode = usableCode,
                couponError = null
            )
        }
        viewModelScope.launch {
            try {
                val list = api.coupons(currentEntry.cashierOrderId)
                _uiState.update { it.copy(couponLoading = false, coupons = list) }
            } catch (e: Exception) {
                _uiState.update { state ->
                    state.copy(couponLoading = false, couponError = e.message ?: "优惠券加载失败，请稍后重试")
                }
            }
        }
    }

    /**
     * Toggles the pending code. Tapping the pending coupon clears it, while a different coupon is
     * taken only if it is usable, so a pending unusable coupon can still be deselected.
     */
    fun pickCoupon(code: String) {
        val current = _uiState.value
        if (current.busy) return
        val coupon = current.coupons.firstOrNull { it.bonusCode == code } ?: return
        if (current.pendingCouponCode != code && coupon.usable != true) return
        _uiState.update { it.copy(pendingCouponCode = if (it.pendingCouponCode == code) "" else code) }
    }

    /**
     * The applied coupon stays unchanged; pendingCouponCode is reset on the next open.
     */
    fun closeCoupons() {
        if (_uiState.value.busy) return
        _uiState.update { it.copy(couponVisible = false, couponError = null) }
    }

    /**
     * Runs the server preview for the pending code and merges the returned amounts into the
     * detail. Because the amount changed, it also drops any attempt, pending request and SMS
     * cooldown. The guard in acceptDetail then keeps these amounts across refreshes while orderAmt
     * stays the same.
     */
    fun confirmCoupon() {
        val currentEntry = entry ?: return
        val current = _uiState.value
        if (!current.couponVisible || current.busy || current.couponError != null) return
        viewModelScope.launch {
            _uiState.update { it.copy(busy = true) }
            try {
                val preview = api.previewAmount(currentEntry.cashierOrderId, current.pendingCouponCode)
                // Returning here still runs finally, so busy is cleared.
                val detail = _uiState.value.detail ?: return@launch
                // The coupon is matched by the code the server confirmed, not by the pending one.
                val coupon = current.coupons.firstOrNull { it.bonusCode == preview.coupon?.bonusCode }
                val updated = cashierDetailWithAmountPreview(detail, preview, coupon)
                selection = cashierPaymentState(updated, selection).selection
                pendingRequest = null
                lastAttempt = null
                clearSmsCooldown()
                retryReason = "COUPON_CHANGE"
                _uiState.update {
                    it.copy(
                        detail = updated,
                        payment = cashierPaymentState(updated, selection),
                        couponVisible = false
                    )
                }
            } catch (e: Exception) {
                // On failure the sheet stays open and the previous amounts remain.
                setToast(e.message ?: "优惠券试算失败")
            } finally {
                _uiState.update { it.copy(busy = false) }
            }
        }
    }

    /**
     * Fetches the detail first so that the submit works from current server state. It then resumes
     * lastAttempt, or submits pendingRequest, building and caching that request when none exists.
     * Each step after a suspension is checked against the captured generation.
     */
    fun pay() {
        val currentEntry = entry ?: return
        if (!_uiState.value.canPay) return

        externalPayRecoverJob?.cancel()
        externalPayRecoverJob = null

        // A new generation invalidates any earlier pay run, whose finally block then skips
        // cleanup.
        val generation = ++payGeneration
        awaitingExternalSdk = false

        activePayJob?.cancel()
        activePayJob = viewModelScope.launch {
            // paying is set only for an online-channel selection; balance pay sets busy alone.
            val onlinePay = _uiState.value.payment?.selection?.onlineKey != null
            _uiState.update {
                it.copy(
                    busy = true,
                    paying = onlinePay
                )
            }
            try {
                val fetched = api.detail(currentEntry.cashierOrderId)
                acceptDetail(fetched)
                // acceptDetail may navigate or throw, and a run superseded during the fetch stops
                // here.
                if (generation != payGeneration) return@launch

                val detail = _uiState.value.detail ?: return@launch
                // A final or expired order has already been routed to the result by acceptDetail.
                if (cashierShouldShowResult(detail, _uiState.value.deadline)) return@launch

                val accepted = lastAttempt
                if (accepted != null) {
                    handleAccepted(accepted, generation)
                } else {
                    // Reusing the cached request keeps its request id stable across retries after
                    // a failed submit.
                    val request = pendingRequest
                        ?: buildCashierPayRequest(detail, selection ?: CashierSelection(), newCashierRequestId(), retryReason).also {
                            pendingRequest = it
                        }
                    val payResponse = api.submit(request)
                    val attemptId = payResponse.attemptId
                    // A missing attempt id throws and leaves pendingRequest in place for the next
                    // try.
                    require(!attemptId.isNullOrBlank()) { "支付受理结果待确认，请稍后重试" }
                    lastAttempt = payResponse
                    pendingRequest = null
                    handleAccepted(payResponse, generation)
                }
            } catch (error: Exception) {
                // Only the current run reports errors; superseded runs stay silent.
                if (generation == payGeneration) {
                    setToast(error.message ?: "支付请求未完成，请继续确认")
                }
            } finally {
                // Cleanup belongs to the current run only, so an older run that ends late cannot
                // clear busy for a newer one.
                if (generation == payGeneration) {
                    awaitingExternalSdk = false
                    activePayJob = null
                    _uiState.update { it.copy(busy = false, paying = false) }
                }
            }
        }
    }

    /**
     * Routes an accepted attempt. Listed statuses and SMS-free balance pay go straight to the
     * result page, and SMS-required balance pay opens the challenge. WeChat and Alipay run their
     * SDK, then either navigate or, on cancel, refresh the detail.
     */
    private suspend fun handleAccepted(response: CashierPayResponse, generation: Int) {
        val attemptId = response.attemptId.orEmpty()
        // Order statuses 00, 30 and 32 are routed to the result page without any further client
        // step.
        if (response.orderStatus in setOf("00", "30", "32") || (response.payMode == "BALANCE_PAY" && response.smsRequired != true)) {
            navigateToResult(attemptId)
            return
        }
        if (response.smsRequired == true) {
            // SMS is accepted only for balance pay; otherwise the throw becomes a toast in pay.
            require(response.payMode == "BALANCE_PAY") { "当前支付方式需要额外验证，请返回订单重试" }
            presentSmsChallenge(response)
            return
        }

        var result: PayResult? = null
        when (response.paymentChannel) {
            "WECHAT" -> {
                // An unparsable payload goes to the result page instead of the SDK.
                val req = parseWechatCashierPayload(response) ?: run {
                    navigateToResult(attemptId)
                    return
                }
                // Marks the SDK call as outstanding so that showing the page again can trigger
                // recovery.
                awaitingExternalSdk = true
                val payOutcome = try {
                    WeChatProvider.payAndAwait(req)
                } finally {
                    // Only the current generation clears the flag, so a recovery that has already
                    // bumped the generation is left alone.
                    if (generation == payGeneration) {
                        awaitingExternalSdk = false
                    }
                }
                if (generation != payGeneration) return
                // A false first element means the SDK call did not start; the thrown error becomes
                // a toast.
                if (!payOutcome.first) error("拉起微信支付失败")
                result = payOutcome.second
            }
            "ALIPAY" -> {
                val req = parseAlipayCashierPayload(response) ?: run {
                    navigateToResult(attemptId)
                    return
                }
                awaitingExternalSdk = true
                try {
                    result = AlipayProvider.pay(req)
                } finally {
                    if (generation == payGeneration) {
                        awaitingExternalSdk = false
                    }
                }
            }
            else -> {
                navigateToResult(attemptId)
                return
            }
        }

        if (generation != payGeneration) return
        // A cancel refreshes the detail and stays on the page. Any other result, null included,
        // navigates to the result page.
        if (result?.status == PayStatus.CANCELLED) {
            refreshAfterCancel()
        } else {
            navigateToResult(attemptId)
        }
    }

    /**
     * Shows the SMS sheet for an attempt. A new attempt starts a 60 second cooldown without
     * calling the server. For the same attempt, an elapsed cooldown causes a resend and uses the
     * cooldown the server returns. The phone tail and tip fall back to the cached values when
     * blank.
     */
    private suspend fun presentSmsChallenge(response: CashierPayResponse) {
        val attemptId = response.attemptId.orEmpty()
        val amt = response.payAmount ?: _uiState.value.detail?.payAmt
        // The amount comes from the response, or else from the detail's payAmt, and is formatted
        // through cents.
        val payAmount = cashierMoney(cashierCents(amt))
        var phoneTail: String = response.smsPhoneTail?.takeIf { it.isNotBlank() } ?: smsMetaPhoneTail
        var tip: String = response.smsTip?.takeIf { it.isNotBlank() } ?: smsMetaTip
        // Example: reopening the same attempt 20 s into a 60 s cooldown resends nothing and shows
        // 40; reopening after 60 s resends.
        if (smsCooldownAttemptId != attemptId) {
            beginSmsCooldown(attemptId, 60)
        } else if (smsResendRemainingSeconds() <= 0) {
            // 同一尝试且冷却已过：主动重发，并采用后端返回的下一轮冷却
            val currentEntry = entry ?: return
            val resend = api.resendSms(currentEntry.cashierOrderId, attemptId, newCashierRequestId())
            resend.smsPhoneTail?.let { phoneTail = it }
            resend.smsTip?.let { tip = it }
            // A missing or non-positive server cooldown falls back to 60 seconds.
            val next = resend.resendCooldownSeconds?.takeIf { it > 0 } ?: 60
            beginSmsCooldown(attemptId, next)
        }
        smsMetaPhoneTail = phoneTail
        smsMetaTip = tip
        val sms = CashierSmsState(
            attemptId = attemptId,
            phoneTail = phoneTail,
            tip = tip,
            amountText = payAmount,
            resendSeconds = smsResendRemainingSeconds()
        )
        _uiState.update { it.copy(sms = sms) }
        startSmsCountdown()
    }

    /**
     * Only a fetch failure becomes this toast; an exception from acceptDetail propagates to the
     * caller.
     */
    private suspend fun refreshAfterCancel() {
        val currentEntry = entry ?: return
        runCatching { api.detail(currentEntry.cashierOrderId) }
            .onSuccess { acceptDetail(it) }
            .onFailure { setToast("订单刷新失败，请稍后重试") }
    }

    fun updateSmsCode(value: String) {
        // Keeps only digits, at most six. Example: "12a3456789" becomes 123456, which submits at
        // once.
        val clean = value.filter { it.isDigit() }.take(6)
        _uiState.update { state -> state.copy(sms = state.sms?.copy(code = clean, error = null)) }
        // verifySms skips while busy, so completing the code during a verification does not submit
        // twice.
        if (clean.length == 6) verifySms()
    }

    fun closeSms() {
        if (_uiState.value.busy) return
        // 关闭时不清除短信冷却，只保留文案，并记录 attemptId 作为下次冷却基线。
        _uiState.value.sms?.let { state ->
            smsMetaPhoneTail = state.phoneTail
            smsMetaTip = state.tip
            // The next challenge for this attempt then counts as a repeat. It resends once any
            // cooldown has run out instead of starting a new 60 second cooldown.
            if (smsCooldownAttemptId == null) smsCooldownAttemptId = state.attemptId
        }
        stopSmsCountdown()
        _uiState.update { it.copy(sms = null) }
    }

    /**
     * Runs only with exactly six digits and nothing in flight.
     */
    fun verifySms() {
        val currentEntry = entry ?: return
        val sms = _uiState.value.sms ?: return
        if (_uiState.value.busy || !sms.code.matches(Regex("^\\d{6}$"))) return
        viewModelScope.launch {
            _uiState.update { it.copy(busy = true) }
            try {
                val resp = api.verifySms(
                    currentEntry.cashierOrderId,
                    sms.attemptId,
                    sms.code,
                    newCashierRequestId()
                )
                // 仍需验证码且未成功时留在验证码弹窗，不跳转结果页
                if (resp.smsRequired == true && resp.orderStatus != "00") {
                    // Clears the code so that the user types it again, keeping the sheet open with
                    // the message.
                    _uiState.update {
                        it.copy(
                            sms = it.sms?.copy(
                                code = "",
                                error = resp.respMsg ?: "验证码校验未通过，请检查后重试"
                            )
                        )
                    }
                } else {
                    // Success, or an outcome that needs no SMS, ends the challenge and its
                    // cooldown before leaving for the result page.
                    clearSmsCooldown()
                    _uiState.update { it.copy(sms = null) }
                    navigateToResult(resp.attemptId ?: sms.attemptId)
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        sms = it.sms?.copy(code = "", error = e.message ?: "校验未完成，请重试")
                    )
                }
            } finally {
                _uiState.update { it.copy(busy = false) }
            }
        }
    }

    /**
     * Allowed only after the cooldown ends. The server's phone tail and tip replace the cached
     * ones, and the code and error are reset.
     */
    fun resendSms() {
        val currentEntry = entry ?: return
        val sms = _uiState.value.sms ?: return
        if (_uiState.value.busy || smsResendRemainingSeconds() > 0) return
        viewModelScope.launch {
            _uiState.update { it.copy(busy = true) }
            try {
                val resend = api.resendSms(currentEntry.cashierOrderId, sms.attemptId, newCashierRequestId())
                val next = resend.resendCooldownSeconds?.takeIf { it > 0 } ?: 60
                beginSmsCooldown(sms.attemptId, next)
                smsMetaPhoneTail = resend.smsPhoneTail ?: sms.phoneTail
                smsMetaTip = resend.smsTip ?: sms.tip
                _uiState.update {
                    it.copy(
                        sms = it.sms?.copy(
                            phoneTail = smsMetaPhoneTail,
                            tip = smsMetaTip,
                            code = "",
                            error = null,
                            resendSeconds = smsResendRemainingSeconds()
                        )
                    )
                }
                startSmsCountdown()
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        sms = it.sms?.copy(error = e.message ?: "验证码发送失败，请重试")
                    )
                }
            } finally {
                _uiState.update { it.copy(busy = false) }
            }
        }
    }

    /**
     * Negative seconds clamp to 0, which unlocks resend at once. Example: 60 sets the deadline to
     * now plus 60000 ms.
     */
    private fun beginSmsCooldown(attemptId: String, seconds: Int) {
        smsCooldownAttemptId = attemptId
        val safe = seconds.coerceAtLeast(0)
        smsResendDeadlineAt = System.currentTimeMillis() + safe * 1000L
    }

    /**
     * 清空短信冷却、缓存的手机尾号与提示语，并停止倒计时。
     */
    private fun clearSmsCooldown() {
        smsResendDeadlineAt = null
        smsCooldownAttemptId = null
        smsMetaPhoneTail = ""
        smsMetaTip = ""
        stopSmsCountdown()
    }

    /**
     * Rounds up like the order ticker: 59001 ms left gives (59001 + 999) / 1000 = 60.
     */
    private fun smsResendRemainingSeconds(): Int {
        val deadline = smsResendDeadlineAt ?: return 0
        return (((deadline - System.currentTimeMillis()) + 999L) / 1000L).coerceAtLeast(0L).toInt()
    }

    /**
     * Publishes the remaining seconds every second and stops after publishing 0, which unlocks
     * resending.
     */
    private fun startSmsCountdown() {
        stopSmsCountdown()
        smsCountdownJob = viewModelScope.launch {
            while (true) {
                val sec = smsResendRemainingSeconds()
                _uiState.update { it.copy(sms = it.sms?.copy(resendSeconds = sec)) }
                if (sec <= 0) break
                delay(1000)
            }
        }
    }

    private fun stopSmsCountdown() {
        smsCountdownJob?.cancel()
        smsCountdownJob = null
    }

    /**
     * Unlike closeSms, this drops the SMS cooldown, so a later challenge starts a fresh 60 seconds
     * without resending.
     */
    fun closeOverlays() {
        clearSmsCooldown()
        _uiState.update {
            it.copy(
                couponVisible = false,
                sms = null
            )
        }
    }

    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    internal fun setToast(message: String) {
        _uiState.update { it.copy(toastMessage = message) }
    }

    /**
     * Closes the overlays before emitting; without an entry nothing is emitted.
     */
    private fun navigateToResult(attemptId: String) {
        val currentEntry = entry ?: return
        closeOverlays()
        _navigateResult.tryEmit(CashierResultNav(currentEntry, attemptId))
    }
}
