/*
 * Drives the route planning screen from a state built out of constructor arguments through to
 * payment. Construction starts a serviceability check, and an opened city with a kept car type
 * leads to a quote whose first item becomes the selected car type. ConfirmRide creates an order
 * for the selected item, and handleRideOrder then navigates, shows a toast or starts WeChat
 * payment. A successful payment is followed by polling the order detail until isPaying is cleared.
 * Results reach the screen only through _uiState updates and emitted side effects.
 */
package com.quavalia.aicompanion.platform.transport.impl.routeplanning

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.CreateQuoteRequest
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.state.TransportOrderStateMachine
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Returns "req_" followed by a random UUID with its four hyphens removed, 36 characters in all (4
 * + 32 hex digits). createQuote calls it once per request, so each quote gets a new id.
 */
fun generateClientRequestId(): String {
    return "req_" + UUID.randomUUID().toString().replace("-", "")
}

/**
 * Presentation logic for route planning: serviceability check, quoting, ride confirmation and payment requery.
 */
class TransportRoutePlanningViewModel(
    internal val repository: TransportRepository,
    private val weChatPayService: WeChatPayService,
    private val startName: String,
    private val endName: String,
    private val startAddress: String,
    private val endAddress: String,
    private val startLatitude: Double,
    private val startLongitude: Double,
    private val endLatitude: Double,
    private val endLongitude: Double,
    private val cityCode: String,
    private val logger: Logger,
) : UiViewModel<TransportRoutePlanningUiState, TransportRoutePlanningSideEffect>() {

    /**
     * Copies the constructor's coordinates, names and city code; the other fields keep their
     * defaults, so isLoading starts true and quote is null until the check and the quote finish.
     */
    override val _uiState = MutableStateFlow(
        TransportRoutePlanningUiState(
            startLatitude = startLatitude,
            startLongitude = startLongitude,
            startName = startName,
            endLatitude = endLatitude,
            endLongitude = endLongitude,
            endName = endName,
            cityCode = cityCode,
        ),
    )

    init {
        // Runs once per instance, so the check and any following quote start when the view model
        // is created, without any action from the screen.
        checkServiceability()
    }

    fun onAction(action: TransportRoutePlanningAction) {
        when (action) {
            is TransportRoutePlanningAction.SelectCarType -> {
                // Only records the code and does not check it against the quote, so a code with no
                // matching item makes a later confirmRide return without doing anything.
                _uiState.update { it.copy(selectedCarType = action.carType) }
            }

            is TransportRoutePlanningAction.ConfirmRide -> confirmRide()
        }
    }

    private fun checkServiceability() {
        // Only car types "2" and "3" are kept. If the city is not opened or nothing remains after
        // filtering, no quote is requested and quote stays unset.
        collectApiResult(
            flow = flowResult { repository.checkServiceability(startLatitude, startLongitude) },
            onSuccess = { value ->
                val availableCarTypes = value.availableCarTypes.filter { carType -> carType == "2" || carType == "3" }
                _uiState.update {
                    // isLoading is cleared on both success and error, so the check never leaves
                    // it set.
                    it.copy(
                        isServiceOpen = value.isOpened,
                        cityCode = value.cityCode.ifBlank { it.cityCode },
                        isLoading = false,
                    )
                }
                if (value.isOpened && availableCarTypes.isNotEmpty()) {
                    // Passes the filtered list, e.g. server types "1", "2", "3" become "2", "3". A
                    // blank city code in the response falls back to the constructor's cityCode.
                    createQuote(
                        cityCode = value.cityCode.ifBlank { cityCode },
                        carTypes = availableCarTypes,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "checkServiceability failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false) }
                emitSideEffect(TransportRoutePlanningSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * Sends both endpoints with the names, addresses and coordinates given at construction, not
     * those in the current state, plus a fresh client request id.
     */
    private fun createQuote(cityCode: String, carTypes: List<String>) {
        val request = CreateQuoteRequest(
            cityCode = cityCode,
            start = TransportLocation(
                name = startName,
                address = startAddress,
                latitude = startLatitude,
                longitude = startLongitude,
            ),
            end = TransportLocation(
                name = endName,
                address = endAddress,
                latitude = endLatitude,
                longitude = endLongitude,
            ),
            carTypes = carTypes,
            clientRequestId = generateClientRequestId(),
        )
        // On failure only a toast is shown and quote stays null, so confirmRide returns at its
        // first guard.
        collectApiResult(
            flow = flowResult { repository.createQuote(request) },
            onSuccess = { value ->
                val firstCarType = value.items.firstOrNull()?.carType.orEmpty()
                _uiState.update {
                    // selectedCarType is reset to the first item's car type, or to an empty string
                    // when the quote has no items, in which case confirmRide finds no match and
                    // does nothing.
                    it.copy(
                        quote = value,
                        selectedCarType = firstCarType,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "createQuote failed: ${error.message}" }
                emitSideEffect(TransportRoutePlanningSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * Creates the order for the selected quote item; the order is then handled by
     * [ConfirmRideHandleOrder] (prepay or the calling page) or the failure by [confirmRideError].
     */
    private fun confirmRide() {
        // Both guards return silently with no toast: either there is no quote yet, or no quote
        // item has a carType equal to the selected code.
        val quote = _uiState.value.quote ?: return
        val selected = quote.items.firstOrNull { it.carType == _uiState.value.selectedCarType } ?: return
        // The toast is emitted and isConfirming is set before the order request starts, so both
        // happen even if creation then fails.
        emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("正在通知附近车辆"))
        _uiState.update { it.copy(isConfirming = true) }
        // ConfirmRideHandleOrder receives this view model so it can update _uiState and call the
        // internal handleRideOrder.
        collectApiResult(
            flow = flowResult { ConfirmRideCreateOrder(this, quote, selected)() },
            onSuccess = { order -> ConfirmRideHandleOrder(this)(order) },
            onError = ::confirmRideError,
        )
    }

    /**
     * This is the failure path for creating an order. It clears the same isConfirming flag that a
     * successful order clears.
     */
    private fun confirmRideError(error: Result.Error) {
        logger.e(error.throwable) { "createOrder failed: ${error.message}" }
        _uiState.update { it.copy(isConfirming = false) }
        emitSideEffect(TransportRoutePlanningSideEffect.ShowToast(error.message))
    }

    /**
     * Holds the view model it was built with; confirmRide's success callback creates a new
     * instance for each order.
     */
    internal class ConfirmRideHandleOrder(
        private val model: TransportRoutePlanningViewModel,
    ) {
        /**
         * isConfirming is cleared before the order is handled, so it is already reset when a
         * prepay flow or navigation starts.
         */
        suspend operator fun invoke(order: TransportOrder) {
            model._uiState.update { it.copy(isConfirming = false) }
            // handleRideOrder does not suspend, so invoke returns once the follow-up is decided;
            // any payment runs in its own coroutine.
            model.handleRideOrder(order)
        }
    }

    /**
     * 根据订单状态决定后续动作
     */
    internal fun handleRideOrder(order: TransportOrder) {
        // The checks run in this order and the first match returns, so an order without an order
        // number never reaches the expiry, prepay or status checks.
        if (order.orderNo.isBlank()) {
            emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("订单创建成功，但未获取到订单号"))
            return
        }
        if (order.orderCreateStatus == "CONFIRM_EXPIRED") {
            emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("订单确认已过期，请重新下单"))
            return
        }
        // Prepay takes priority over the unsupported-payment check and the status switch;
        // TransportOrderStateMachine decides which orders qualify.
        if (TransportOrderStateMachine.needPrepay(order)) {
            launchPrepay(order)
            return
        }
        // 支付方式不支持时给出提示
        if (TransportOrderStateMachine.isPaymentActionUnsupported(order)) {
            // An order that reaches this point and is reported as unsupported stops here with a
            // toast, before the status switch.
            emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("当前支付方式不可用，请稍后重试"))
            return
        }
        // Reached only when no earlier check returned. Three statuses lead to the calling page,
        // and any other value, including an unknown one, only shows a toast.
        when (order.orderCreateStatus) {
            "CALLING_CREATED",
            "WAIT_FINAL_PAY",
            "CALLING_PENDING",
            -> emitSideEffect(TransportRoutePlanningSideEffect.NavigateToCalling(order.orderNo))

            "PREPAYING" -> {
                // 支付参数未生成完成
                emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付参数生成中，请稍后重试"))
            }

            else -> {
                // 默认情况：认为订单处理中
                emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("订单处理中，请稍后查看"))
            }
        }
    }

    /**
     * 启动微信支付
     */
    private fun launchPrepay(order: TransportOrder) {
        // A null action means the payment parameters could not be resolved; the method then shows
        // a toast and returns before isPaying is set, so the flag stays unchanged.
        val action = TransportOrderStateMachine.resolvePaymentAction(order)
        if (action == null) {
            emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付参数缺失"))
            return
        }
        // Set before launching so the screen shows payment at once. Every result other than
        // Success clears it in its own branch, while Success leaves that to requeryAfterPay.
        _uiState.update { it.copy(isPaying = true) }
        viewModelScope.launch {
            // pay suspends inside the launched coroutine, so launchPrepay itself returns to
            // handleRideOrder immediately.
            when (val result = weChatPayService.pay(action)) {
                is WeChatPayResult.Success -> {
                    // Does not clear isPaying here; polling decides when the flag is reset and
                    // whether to navigate.
                    requeryAfterPay(order.orderNo)
                }

                is WeChatPayResult.Canceled -> {
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("已取消支付"))
                }

                is WeChatPayResult.Failed -> {
                    _uiState.update { it.copy(isPaying = false) }
                    logger.e { "微信支付失败: code=${result.code}, message=${result.message}" }
                    emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付失败：${result.message}"))
                }

                is WeChatPayResult.TimedOut -> {
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付超时，请稍后重试"))
                }

                is WeChatPayResult.Unavailable -> {
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportRoutePlanningSideEffect.ShowToast(result.reason))
                }

                is WeChatPayResult.Busy -> {
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付请求进行中"))
                }

                is WeChatPayResult.Unknown -> {
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付结果未知"))
                }
            }
        }
    }

    /**
     * 支付后主动查询订单状态，最多轮询 5 次
     */
    private suspend fun requeryAfterPay(orderNo: String) {
        // Up to five polls with waits of 1.5, 2.0, 2.5, 3.0 and 3.5 seconds, about 12.5 seconds of
        // delay when all five run.
        val maxRetries = 5
        var retryCount = 0
        while (retryCount < maxRetries) {
            retryCount++
            // 线性退避：第1次1.5s，第2次2.0s，每次增加0.5s
            val delayMs = 1000L + 500L * retryCount
            delay(delayMs)
            // Both callbacks complete it, so the loop waits for this poll's result before it
            // checks isPaying and schedules the next poll.
            val answered = CompletableDeferred<Unit>()
            collectApiResult(
                flow = flowResult { repository.getOrderDetail(orderNo) },
                onSuccess = { detail ->
                    when {
                        // A final payment or any state other than preparing clears isPaying at
                        // once; preparing keeps it set so the loop polls again.
                        TransportOrderStateMachine.isPaymentFinal(detail) -> {
                            _uiState.update { it.copy(isPaying = false) }
                            emitSideEffect(TransportRoutePlanningSideEffect.NavigateToCalling(orderNo))
                        }

                        TransportOrderStateMachine.isPaymentPreparing(detail) -> {
                            // On the fifth poll retryCount equals maxRetries, so an order that is
                            // still preparing clears isPaying and tells the user to check later
                            // instead of ending silently.
                            if (retryCount >= maxRetries) {
                                _uiState.update { it.copy(isPaying = false) }
                                emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付处理中，请稍后查看"))
                            }
                            // 仍在处理中时继续轮询，不提示
                        }

                        else -> {
                            _uiState.update { it.copy(isPaying = false) }
                            emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("支付未完成，请重试"))
                        }
                    }
                    answered.complete(Unit)
                },
                onError = { error ->
                    logger.e(error.throwable) { "requeryAfterPay failed: ${error.message}" }
                    if (retryCount >= maxRetries) {
                        // Errors on polls one to four are only logged and polling continues; only
                        // a failure on the fifth poll clears isPaying and shows a toast.
                        _uiState.update { it.copy(isPaying = false) }
                        emitSideEffect(TransportRoutePlanningSideEffect.ShowToast("查询支付结果失败"))
                    }
                    answered.complete(Unit)
                },
            )
            answered.await()
            // isPaying is the loop's exit signal: any branch that cleared it ends polling early,
            // e.g. a final payment on poll 2 returns without running polls 3 to 5.
            if (!_uiState.value.isPaying) {
                return
            }
        }
    }
}
