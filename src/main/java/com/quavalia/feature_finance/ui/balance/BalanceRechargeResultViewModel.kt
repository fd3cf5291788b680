/*
 * Drives a recharge result screen. It seeds UI state from the amount and payment method, then
 * either shows an upfront failure or polls the unified order query until a terminal status arrives
 * or 30 seconds pass. startPolling launches one coroutine that calls pollOnce at once and then
 * about every second. pollOnce collects the query flow and hands parsed results to
 * applyOrderStatus, which writes the phase and texts into _uiState. The flags pollStopped and
 * querying are shared between the loop, pollOnce and onCleared, and companion helpers turn raw
 * responses and time strings into display values.
 */
package com.quavalia.feature_finance.ui.balance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.RechargeMainOrderData
import com.quavalia.feature_finance.api.RechargeOrderTimeFields
import com.quavalia.feature_finance.api.UnifiedOrderQueryData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.Calendar

/**
 * onlineChannelOrderId takes precedence over merOrderId for queries, and api defaults to a new
 * FinanceApi when none is injected.
 */
class BalanceRechargeResultViewModel(
    private val merId: String,
    private val merOrderId: String,
    private val onlineChannelOrderId: String,
    amountText: String,
    paymentMethodText: String,
    initialFailureReason: String = "",
    private val api: FinanceApi = FinanceApi(),
) : ViewModel() {
    /**
     * Only amount and payment method are set here, with a blank method replaced by a default
     * label. Phase and status texts keep the state's defaults until init or a poll overwrites
     * them.
     */
    private val _uiState = MutableStateFlow(
        BalanceRechargeResultUiState(
            amountText = amountText,
            paymentMethodText = paymentMethodText.ifBlank { "微信支付" }
        )
    )
    val uiState: StateFlow<BalanceRechargeResultUiState> = _uiState.asStateFlow()
    /**
     * Kept so a restart or onCleared can cancel the running poll loop.
     */
    private var pollJob: Job? = null
    /**
     * Set once a terminal status arrives or the ViewModel is cleared; the loop and pollOnce both
     * check it before querying.
     */
    private var pollStopped = false
    /**
     * True only while one query's flow is being collected; pollOnce refuses to start another
     * meanwhile.
     */
    private var querying = false

    init {
        // The reason passes through formatFailureReason first, so a bare "requestPayment:fail"
        // prefix becomes blank and polling starts instead of showing failure.
        val failureReason = formatFailureReason(initialFailureReason)
        if (failureReason.isNotBlank()) {
            _uiState.update {
                it.copy(
                    phase = RechargeResultPhase.Failure,
                    statusTitle = "充值失败",
                    rechargeStatusText = "充值失败",
                    failureReasonText = failureReason
                )
            }
        } else {
            startPolling()
        }
    }

    private fun startPolling() {
        pollJob?.cancel()
        pollStopped = false
        // With neither order id there is nothing to query, so failure is shown with no reason
        // text.
        if (onlineChannelOrderId.isBlank() && merOrderId.isBlank()) {
            _uiState.update {
                it.copy(
                    phase = RechargeResultPhase.Failure,
                    statusTitle = "充值失败",
                    rechargeStatusText = "充值失败",
                    failureReasonText = ""
                )
            }
            return
        }
        // The query needs merId, so a blank one ends the flow with an explanatory failure text.
        if (merId.isBlank()) {
            _uiState.update {
                it.copy(
                    phase = RechargeResultPhase.Failure,
                    statusTitle = "充值失败",
                    rechargeStatusText = "充值失败",
                    failureReasonText = "缺少商户号，无法确认支付结果"
                )
            }
            return
        }
        // Anchors the 30-second window that both time checks in the loop measure against.
        val startedAt = System.currentTimeMillis()

        // Query the order every second for at most POLL_DURATION_MS, until a terminal status arrives.
        pollJob = viewModelScope.launch {
            // The first query runs immediately, with no initial delay.
            if (!isActive || pollStopped) return@launch
            if (System.currentTimeMillis() - startedAt >= POLL_DURATION_MS) return@launch
            if (pollOnce()) return@launch

            while (!pollStopped) {
                // The last wait is cut to the time left. At 29 400 ms elapsed, remainingMs is 600,
                // so the loop waits 600 ms and then the check below exits without another query.
                // If time runs out, the state keeps whatever the last poll set.
                val remainingMs = POLL_DURATION_MS - (System.currentTimeMillis() - startedAt)
                if (remainingMs <= 0L) return@launch
                delay(minOf(POLL_INTERVAL_MS, remainingMs))
                if (!isActive || pollStopped) return@launch
                if (System.currentTimeMillis() - startedAt >= POLL_DURATION_MS) return@launch
                if (pollOnce()) return@launch
            }
        }
    }

    private suspend fun pollOnce(): Boolean {
        // Returning true makes the caller's loop exit, both when polling is already stopped and
        // when a query is still in flight.
        if (querying || pollStopped) return true
        querying = true
        var reachedTerminal = false
        try {
            // The merchant order id is sent only when no channel order id exists, and whichever id
            // is unused is passed as null.
            api.queryUnifiedOrder(
                merId = merId,
                merOrderId = merOrderId.takeIf { onlineChannelOrderId.isBlank() },
                onlineChannelOrderId = onlineChannelOrderId.takeIf { it.isNotBlank() }
            ).collect { result ->
                when (result) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Success -> {
                        // Every Success emission is applied, so reachedTerminal reflects the last
                        // one collected.
                        val parsed = parseOrderResult(result.data)
                        val transactionTimeText = formatRechargeTransactionTime(parsed.transactionTime)
                        reachedTerminal = applyOrderStatus(
                            status = parsed.orderStatus,
                            transactionTimeText = transactionTimeText,
                            message = parsed.message
                        )
                    }
                    is ApiResult.Error -> {
                        // A failed query is not terminal. It shows a "to be confirmed" state and
                        // the loop keeps polling.
                        _uiState.update {
                            it.copy(
                                phase = RechargeResultPhase.Processing,
                                statusTitle = "充值结果确认中",
                                rechargeStatusText = "待确认",
                                failureReasonText = ""
                            )
                        }
                        reachedTerminal = false
                    }
                }
            }
        } finally {
            // Reset even if collection throws or the coroutine is cancelled, so later polls are
            // not blocked.
            querying = false
        }
        if (reachedTerminal) {
            pollStopped = true
        }
        return reachedTerminal
    }

    private fun applyOrderStatus(
        status: String?,
        transactionTimeText: String?,
        message: String?
    ): Boolean {
        // Only a null or blank new time falls back to the current text. The formatter returns "—"
        // for a missing time, and that value replaces the previous text.
        val resolvedTransactionTime = transactionTimeText?.takeIf { it.isNotBlank() } ?: _uiState.value.transactionTimeText
        return when {
            // "00" means success. "30", "31" and "32" mean failure with the cleaned message. Any
            // other value, including an empty status, stays processing and keeps polling.
            status == "00" -> {
                _uiState.update {
                    it.copy(
                        phase = RechargeResultPhase.Success,
                        statusTitle = "充值成功",
                        rechargeStatusText = "充值成功",
                        failureReasonText = "",
                        transactionTimeText = resolvedTransactionTime
                    )
                }
                true
            }
            status in FAIL || status in REVOKED -> {
                _uiState.update {
                    it.copy(
                        phase = RechargeResultPhase.Failure,
                        statusTitle = "充值失败",
                        rechargeStatusText = "充值失败",
                        failureReasonText = formatFailureReason(message),
                        transactionTimeText = resolvedTransactionTime
                    )
                }
                true
            }
            else -> {
                _uiState.update {
                    it.copy(
                        phase = RechargeResultPhase.Processing,
                        statusTitle = "充值处理中",
                        rechargeStatusText = "处理中",
                        failureReasonText = "",
                        transactionTimeText = resolvedTransactionTime
                    )
                }
                false
            }
        }
    }

    /**
     * The flag is set before cancelling so a pollOnce that is between checks also sees the stop.
     */
    override fun onCleared() {
        pollStopped = true
        pollJob?.cancel()
        super.onCleared()
    }

    companion object {
        private const val POLL_INTERVAL_MS = 1_000L
        private const val POLL_DURATION_MS = 30_000L
        private val FAIL = setOf("30", "31")
        private val REVOKED = setOf("32")

        /**
         * Non-positive amounts show a dash; otherwise two decimals in the default locale, so 12.5
         * becomes "12.50".
         */
        fun formatAmountPlain(amount: Double): String {
            if (amount <= 0.0) return "—"
            return String.format("%.2f", amount)
        }

        /**
         * The pay order comes from the top-level list, or else from the main order's list. The
         * status is the first non-empty trimmed value among main order, pay order and top-level,
         * and is empty when none has one. The message falls back from message to msg.
         */
        private fun parseOrderResult(data: UnifiedOrderQueryData): ParsedRechargeOrder {
            val mainOrder = data.mainOrder
            val payOrder = data.payOrders?.firstOrNull() ?: mainOrder?.payOrders?.firstOrNull()
            val status = listOf(mainOrder?.orderStatus, payOrder?.orderStatus, data.orderStatus)
                .asSequence()
                .map { it?.toString()?.trim().orEmpty() }
                .firstOrNull { it.isNotEmpty() }
                .orEmpty()

            return ParsedRechargeOrder(
                orderStatus = status,
                transactionTime = pickTradeTime(mainOrder, payOrder),
                message = data.message ?: data.msg
            )
        }

        /**
         * All main-order fields are tried before any pay-order field, in the listed order. The
         * first non-empty trimmed value wins, and the result is null when every field is null or
         * blank.
         */
        private fun pickTradeTime(
            mainOrder: RechargeMainOrderData?,
            payOrder: RechargeOrderTimeFields? = null
        ): String? =
            sequenceOf(
                mainOrder?.tradeTime,
                mainOrder?.payTime,
                mainOrder?.transactionTime,
                mainOrder?.completeTime,
                mainOrder?.finishTime,
                mainOrder?.successTime,
                mainOrder?.updateTime,
                mainOrder?.orderTime,
                payOrder?.tradeTime,
                payOrder?.payTime,
                payOrder?.transactionTime,
                payOrder?.completeTime,
                payOrder?.finishTime,
                payOrder?.successTime,
                payOrder?.updateTime,
                payOrder?.orderTime
            )
            .map { it?.trim().orEmpty() }
            .firstOrNull { it.isNotEmpty() }

        /**
         * Normalises several time shapes to "yyyy-MM-dd HH:mm:ss" and returns "—" for anything it
         * cannot read.
         */
        internal fun formatRechargeTransactionTime(value: String?): String {
            val raw = value?.trim().orEmpty()
            if (raw.isEmpty()) return "—"

            // A 14-digit compact value is sliced 4-2-2-2-2-2 into its fields.
            val datetime14 = Regex("""^\d{14}$""")
            if (raw.matches(datetime14)) {
                val year = raw.substring(0, 4)
                val month = raw.substring(4, 6)
                val day = raw.substring(6, 8)
                val hour = raw.substring(8, 10)
                val minute = raw.substring(10, 12)
                val second = raw.substring(12, 14)
                return "$year-$month-$day $hour:$minute:$second"
            }

            // Date and time are separated by "T" or a space, and seconds are optional. The pattern
            // is anchored only at the start, so trailing zone or millisecond text is ignored.
            val dateTimeMatcher = Regex("""^(\d{4})-(\d{2})-(\d{2})[T\s](\d{2}):(\d{2})(?::(\d{2}))?""")
            val dateTimeMatch = dateTimeMatcher.find(raw)
            if (dateTimeMatch != null) {
                // Group 6 is empty when the seconds are absent, so "00" is used.
                val second = dateTimeMatch.groupValues.getOrNull(6)?.ifEmpty { "00" } ?: "00"
                return "${dateTimeMatch.groupValues[1]}-${dateTimeMatch.groupValues[2]}-${dateTimeMatch.groupValues[3]} " +
                    "${dateTimeMatch.groupValues[4]}:${dateTimeMatch.groupValues[5]}:$second"
            }

            // Thirteen digits are read as epoch milliseconds and ten digits as epoch seconds,
            // which are multiplied by 1000.
            val millis = when {
                raw.matches(Regex("""^\d{13}$""")) -> raw.toLongOrNull()
                raw.matches(Regex("""^\d{10}$""")) -> raw.toLongOrNull()?.times(1000)
                else -> null
            }

            if (millis != null) {
                // Calendar renders the instant in the device's default time zone.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = millis
                return buildString {
                    append(calendar.get(Calendar.YEAR))
                    append("-")
                    // Calendar.MONTH is zero-based, hence the +1.
                    append(pad(calendar.get(Calendar.MONTH) + 1))
                    append("-")
                    append(pad(calendar.get(Calendar.DAY_OF_MONTH)))
                    append(" ")
                    append(pad(calendar.get(Calendar.HOUR_OF_DAY)))
                    append(":")
                    append(pad(calendar.get(Calendar.MINUTE)))
                    append(":")
                    append(pad(calendar.get(Calendar.SECOND)))
                }
            }

            return "—"
        }

        /**
         * Left-pads to two digits, so 7 becomes "07".
         */
        private fun pad(value: Int): String = value.toString().padStart(2, '0')

        // Strips the "requestPayment:fail" prefix from payment error messages.
        private fun formatFailureReason(reason: String?): String =
            reason?.trim().orEmpty().replace(Regex("^requestPayment:fail(?:\\s*[:：]\\s*|\\s+)?", RegexOption.IGNORE_CASE), "").trim()
    }
}
