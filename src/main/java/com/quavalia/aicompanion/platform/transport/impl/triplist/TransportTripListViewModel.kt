/*
 * Drives a paged list of trip orders and lets the user pay for an order from that list. All screen
 * state lives in one MutableStateFlow of TransportTripListUiState, and onAction is the single
 * entry point from the UI. It routes each action to paging, to payment, or to one-shot side
 * effects for navigation and toasts. Every repository call is wrapped in flowResult and run
 * through collectApiResult, whose callbacks update the state. A payment gets or creates payment
 * info, hands its action to WeChatPayService, and on success polls the order detail, with
 * isPayingOrderNo marking the order in flight until a branch clears it.
 */
package com.quavalia.aicompanion.platform.transport.impl.triplist

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.state.TransportOrderStateMachine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TransportTripListViewModel(
    private val repository: TransportRepository,
    private val weChatPayService: WeChatPayService,
    private val logger: Logger
) : UiViewModel<TransportTripListUiState, TransportTripListSideEffect>() {

    override val _uiState = MutableStateFlow(TransportTripListUiState())

    /**
     * Also serves as the end-of-list test: a page with fewer than 10 orders means there are no
     * further pages.
     */
    private val pageSize = 10

    /**
     * The first page loads as soon as the view model is created, so the UI does not need to send
     * an initial action.
     */
    init {
        loadTrips(page = 1)
    }

    fun onAction(action: TransportTripListAction) {
        when (action) {
            is TransportTripListAction.LoadMore -> loadMore()
            is TransportTripListAction.TapOrder -> emitSideEffect(TransportTripListSideEffect.OpenOrder(action.orderNo))
            is TransportTripListAction.RebookOrder -> emitSideEffect(TransportTripListSideEffect.RebookPlaceholder)
            is TransportTripListAction.PayOrder -> handlePayOrder(action.orderNo)
        }
    }

    /**
     * Replaces the whole list rather than appending to it. Clearing loadFailed first lets a retry
     * hide a previous error state.
     */
    private fun loadTrips(page: Int) {
        _uiState.update { it.copy(isLoading = true, loadFailed = false) }
        collectApiResult(
            flowResult {
                repository.getOrderList(pageNum = page, pageSize = pageSize)
            },
            onSuccess = { orders ->
                _uiState.update {
                    it.copy(
                        orders = orders,
                        isLoading = false,
                        hasMore = orders.size >= pageSize,
                        page = page,
                        loadFailed = false
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadTrips failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false, loadFailed = true) }
                emitSideEffect(TransportTripListSideEffect.ShowToast(error.message))
            }
        )
    }

    private fun loadMore() {
        val current = _uiState.value
        // Skips the call while a page request is already running or after the last page, so page
        // requests never overlap from this path.
        if (current.isLoadingMore || !current.hasMore) return
        _uiState.update { it.copy(isLoadingMore = true) }
        collectApiResult(
            flowResult {
                // The request reads the page from the snapshot, and success later increments from
                // the then-current state. Starting from page 2, it asks for page 3 and the state
                // moves to 3.
                repository.getOrderList(pageNum = current.page + 1, pageSize = pageSize)
            },
            onSuccess = { orders ->
                _uiState.update {
                    it.copy(
                        orders = it.orders + orders,
                        isLoadingMore = false,
                        hasMore = orders.size >= pageSize,
                        page = it.page + 1
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadMore failed: ${error.message}" }
                _uiState.update { it.copy(isLoadingMore = false) }
            }
        )
    }

    private fun handlePayOrder(orderNo: String) {
        // Records which order is being paid so the UI can show progress for that row. It must stay
        // set until a result branch clears it.
        _uiState.update { it.copy(isPayingOrderNo = orderNo) }
        collectApiResult(
            flowResult {
                repository.getOrCreatePayment(orderNo)
            },
            onSuccess = { paymentInfo ->
                val paymentAction = paymentInfo.paymentAction
                if (paymentAction == null) {
                    // Without a payment action there is nothing to hand to the pay service, so the
                    // flow ends here.
                    _uiState.update { it.copy(isPayingOrderNo = null) }
                    emitSideEffect(TransportTripListSideEffect.ShowToast("支付参数缺失"))
                } else {
                    // WeChatPayService.pay suspends, so it runs in viewModelScope and is cancelled
                    // along with the view model.
                    viewModelScope.launch {
                        val payResult = weChatPayService.pay(paymentAction)
                        // Only Success leaves isPayingOrderNo set, so polling can keep the row
                        // busy. Every other outcome clears it and shows a toast.
                        when (payResult) {
                            is WeChatPayResult.Success -> requeryAfterPay(orderNo)
                            is WeChatPayResult.Canceled -> {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                emitSideEffect(TransportTripListSideEffect.ShowToast("已取消支付"))
                            }
                            is WeChatPayResult.Failed -> {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                logger.e { "微信支付失败: code=${payResult.code}" }
                                emitSideEffect(TransportTripListSideEffect.ShowToast("支付失败"))
                            }
                            is WeChatPayResult.TimedOut -> {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                emitSideEffect(TransportTripListSideEffect.ShowToast("支付超时"))
                            }
                            is WeChatPayResult.Unavailable -> {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                emitSideEffect(TransportTripListSideEffect.ShowToast(payResult.reason))
                            }
                            is WeChatPayResult.Busy -> {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                emitSideEffect(TransportTripListSideEffect.ShowToast("支付请求进行中"))
                            }
                            is WeChatPayResult.Unknown -> {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                emitSideEffect(TransportTripListSideEffect.ShowToast("支付结果未知"))
                            }
                        }
                    }
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "getOrCreatePayment failed: ${error.message}" }
                _uiState.update { it.copy(isPayingOrderNo = null) }
                emitSideEffect(TransportTripListSideEffect.ShowToast(error.message))
            }
        )
    }

    /**
     * Polls at most 5 times. The delays are 1500, 2000, 2500, 3000 and 3500 ms, so the fifth query
     * starts about 12.5 s after payment.
     */
    private suspend fun requeryAfterPay(orderNo: String) {
        val maxAttempts = 5
        var attempts = 0
        // 轮询订单支付状态，每次等待时间递增 500ms
        while (attempts < maxAttempts) {
            attempts++
            val attempt = attempts
            // Bridges the callback-based collectApiResult back into this suspend loop. Each
            // callback path completes it so that await can resume.
            val done = CompletableDeferred<Unit>()
            delay(attempts * 500L + 1000L)
            collectApiResult(
                flowResult {
                    repository.getOrderDetail(orderNo)
                },
                onSuccess = { order ->
                    when {
                        TransportOrderStateMachine.isPaymentFinal(order) -> {
                            _uiState.update { it.copy(isPayingOrderNo = null) }
                            // Reloads page 1 so the list shows the paid status. This replaces any
                            // pages that were appended before.
                            loadTrips(page = 1)
                            done.complete(Unit)
                            return@collectApiResult
                        }
                        TransportOrderStateMachine.isPaymentPreparing(order) -> {
                            // While the order is still preparing, the flag stays set and the loop
                            // keeps polling. Only on the fifth attempt does it give up, clear the
                            // flag and show a toast.
                            if (attempt >= maxAttempts) {
                                _uiState.update { it.copy(isPayingOrderNo = null) }
                                emitSideEffect(TransportTripListSideEffect.ShowToast("支付处理中，请稍后查看"))
                            }
                        }
                        else -> {
                            // Any state that is neither final nor preparing is treated as unpaid,
                            // and polling stops.
                            _uiState.update { it.copy(isPayingOrderNo = null) }
                            emitSideEffect(TransportTripListSideEffect.ShowToast("支付未完成"))
                            done.complete(Unit)
                            return@collectApiResult
                        }
                    }
                    done.complete(Unit)
                },
                onError = { error ->
                    logger.e(error.throwable) { "requeryAfterPay failed: ${error.message}" }
                    if (attempt >= maxAttempts) {
                        _uiState.update { it.copy(isPayingOrderNo = null) }
                        emitSideEffect(TransportTripListSideEffect.ShowToast("查询支付结果失败"))
                    }
                    done.complete(Unit)
                }
            )
            done.await()
            // A cleared flag means some branch reached an end state, so the loop stops. A
            // still-set flag means preparing or an early error, so the next attempt runs.
            if (_uiState.value.isPayingOrderNo == null) return
        }
    }
}
