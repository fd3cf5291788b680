/*
 * Polls the cashier API for a payment result and publishes it through uiState. start parses the
 * order and stamps the start time; onPageVisible launches a loop that queries and waits until the
 * status is final, the page hides or the poll window since start ends.
 */
package com.quavalia.feature_finance.ui.cashier

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.feature_finance.api.CashierApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CashierResultViewModel(
    private val api: CashierApi = CashierApi()
) : ViewModel() {
    private val _uiState = MutableStateFlow(CashierResultUiState())
    val uiState: StateFlow<CashierResultUiState> = _uiState.asStateFlow()
    private var entry: CashierEntry? = null
    private var pollJob: Job? = null
    private var startedAt = 0L
    private var attemptId = ""
    private var visible = false

    fun start(orderId: String, attempt: String?) {
        // Later calls are ignored once an entry or a parse error exists, so the start time is
        // never reset.
        if (entry != null || _uiState.value.errorTitle != null) return
        val parsed = runCatching { parseCashierEntry(orderId) }
        if (parsed.isFailure) {
            _uiState.update { it.copy(status = "FAILED", pollStopped = true, errorTitle = "无法查询支付结果") }
            return
        }
        entry = parsed.getOrNull()
        // An id failing the pattern, such as one with a space, becomes empty and is sent as null.
        attemptId = attempt?.takeIf { id -> Regex("^[A-Za-z0-9_-]{1,128}$").matches(id) }.orEmpty()
        startedAt = System.currentTimeMillis()
    }

    fun onPageVisible() {
        visible = true
        if (!_uiState.value.terminal) startPolling()
    }

    fun onPageHidden() {
        visible = false
        pollJob?.cancel()
        pollJob = null
    }

    private fun startPolling() {
        val current = entry ?: return
        // Cancel first so only one loop polls.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (visible && !_uiState.value.terminal) {
                val elapsed = System.currentTimeMillis() - startedAt
                // Measured from start, so hiding and reshowing the page never extends the window.
                if (elapsed >= CashierContract.POLL_DURATION_MS) {
                    _uiState.update { it.copy(pollStopped = true) }
                    return@launch
                }
                _uiState.update { it.copy(querying = true) }
                var wait = 2000L
                try {
                    val response = api.result(current.cashierOrderId, attemptId.ifEmpty { null })
                    // A reply for another order throws and counts as a failed query.
                    require(response.cashierOrderId.isNullOrEmpty() || response.cashierOrderId == current.cashierOrderId) { "订单信息不匹配" }
                    // Clamped: 300 gives 1000, 8000 gives 5000, null gives 2000.
                    wait = response.pollIntervalMs?.coerceIn(1000, 5000) ?: 2000
                    _uiState.update { state ->
                        state.copy(
                            result = response,
                            status = cashierResultStatus(response),
                            querying = false,
                            redirectUrl = cashierSafeHttpUrl(response.redirectUrl)
                        )
                    }
                } catch (e: Exception) {
                    // A failed query keeps the last result and retries after the default 2000 ms.
                    _uiState.update { it.copy(querying = false) }
                }
                if (_uiState.value.terminal) return@launch
                // Sleeps at most the time left: 2000 wanted with 500 left sleeps 500, then the
                // window check stops the loop.
                delay(minOf(wait, CashierContract.POLL_DURATION_MS - (System.currentTimeMillis() - startedAt)))
            }
        }
    }
}
