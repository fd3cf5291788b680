/*
 * Runs one transport order's stage screen. It loads the order detail, overlays realtime driver
 * position and event messages from the shared MQTT manager, and turns user actions into navigation
 * or toast side effects. Control runs from loadOrder into restoring cached messages, starting a
 * single message collector and connecting MQTT. setScreenActive acquires or releases the MQTT
 * manager and decides whether event messages may navigate. Payment runs handleSettlement,
 * launchSettlementPay, handlePayResult and then requeryAfterPay; isPaying is set at the start and
 * cleared by every branch that ends the flow.
 */
package com.quavalia.aicompanion.platform.transport.impl.order

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttManager
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttMessage
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttMessageType
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportResultKeys
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportResultStore
import com.quavalia.aicompanion.platform.transport.impl.state.TransportOrderStateMachine
import com.quavalia.aicompanion.platform.transport.impl.state.TransportPage
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * orderNo is fixed for the view model's lifetime, and every repository call, MQTT lookup and
 * navigation target uses it.
 */
class TransportOrderStageViewModel(
    private val repository: TransportRepository,
    private val mqttManager: TransportMqttManager,
    private val weChatPayService: WeChatPayService,
    private val orderNo: String,
    private val logger: Logger,
) : UiViewModel<TransportOrderStageUiState, TransportOrderStageSideEffect>() {
    /**
     * Set while this view model holds an acquire on mqttManager, so setScreenActive and onCleared
     * call release only after a matching acquire.
     */
    private var realtimeAcquired = false
    /**
     * Guards startCollectingMessages so only one collector is launched, even though loadOrder runs
     * again after a destination change.
     */
    private var messagesCollectionStarted = false
    /**
     * Event code that last produced a NavigateToPage. A repeat of the same code, such as the
     * cached event replayed by setScreenActive, emits nothing.
     */
    private var lastNavigatedEventCode: String? = null
    /**
     * True only while the screen is active and navigation is allowed. Events that arrive otherwise
     * still update the order's eventCode but do not set lastNavigatedEventCode, so a later replay
     * can still navigate.
     */
    private var navigationEnabled = false

    override val _uiState = MutableStateFlow(TransportOrderStageUiState())

    /**
     * Loading starts at construction. The MQTT connect waits for both a loaded order and an active
     * screen, whichever comes last.
     */
    init {
        loadOrder()
    }

    fun onAction(action: TransportOrderStageAction) {
        when (action) {
            TransportOrderStageAction.OpenMap -> emitSideEffect(
                TransportOrderStageSideEffect.NavigateToPickingMap(orderNo)
            )
            TransportOrderStageAction.SafetyCenter -> emitSideEffect(
                TransportOrderStageSideEffect.NavigateToSafetyCenter(orderNo)
            )
            TransportOrderStageAction.ModifyDestination -> emitSideEffect(
                TransportOrderStageSideEffect.NavigateToModifyDestination(orderNo)
            )
            TransportOrderStageAction.Cancel -> cancelOrder()
            TransportOrderStageAction.Pay -> handleSettlement()
        }
    }

    /**
     * Reads the flag stored under the modify-destination key. The entry is removed and the order
     * reloaded only when the flag is true; a false value stays in the store.
     */
    fun consumeDestinationModified() {
        val modified = TransportResultStore.get<Boolean>(
            TransportResultKeys.destinationModifiedKey("modified")
        ) ?: return
        if (!modified) return
        TransportResultStore.remove(TransportResultKeys.destinationModifiedKey("modified"))
        loadOrder()
    }

    private fun handleSettlement() {
        val order = _uiState.value.order
        // A missing order or a blank order number stops the flow before any payment status is
        // read.
        if (order == null || order.orderNo.isBlank()) {
            emitSideEffect(TransportOrderStageSideEffect.ShowToast("订单信息无效"))
            return
        }
        // The else branch covers any PaymentStatus value not listed above and only shows a toast.
        when (TransportOrderStateMachine.mapPaymentStatus(order)) {
            TransportOrderStateMachine.PaymentStatus.AVAILABLE -> {
                launchSettlementPay(order.orderNo)
            }
            TransportOrderStateMachine.PaymentStatus.PAID,
            TransportOrderStateMachine.PaymentStatus.SETTLED -> {
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("订单已支付"))
            }
            TransportOrderStateMachine.PaymentStatus.PREPARING -> {
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付处理中，请稍候"))
            }
            TransportOrderStateMachine.PaymentStatus.NOT_READY -> {
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("行程或费用未就绪，请稍后重试"))
            }
            else -> {
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("当前支付方式不可用，请稍后重试"))
            }
        }
    }

    private fun launchSettlementPay(orderNo: String) {
        // isPaying is set before the request. Each failure path below clears it, and a successful
        // pay keeps it set until requeryAfterPay decides.
        _uiState.update { it.copy(isPaying = true) }
        collectApiResult(
            flowResult { repository.getOrCreatePayment(orderNo) },
            onSuccess = { result ->
                val paymentAction = result.paymentAction
                if (paymentAction == null) {
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付参数缺失"))
                    return@collectApiResult
                }
                viewModelScope.launch {
                    val payResult = weChatPayService.pay(paymentAction)
                    handlePayResult(orderNo, payResult)
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "getOrCreatePayment failed: ${error.message}" }
                _uiState.update { it.copy(isPaying = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * Every result except Success clears isPaying and shows a toast. Success leaves isPaying true
     * so that polling can run.
     */
    private suspend fun handlePayResult(orderNo: String, payResult: WeChatPayResult) {
        when (payResult) {
            is WeChatPayResult.Success -> requeryAfterPay(orderNo)
            is WeChatPayResult.Canceled -> {
                _uiState.update { it.copy(isPaying = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("已取消支付"))
            }
            is WeChatPayResult.Failed -> {
                _uiState.update { it.copy(isPaying = false) }
                logger.e { "微信支付失败: code=${payResult.code}, message=${payResult.message}" }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付失败：${payResult.message}"))
            }
            is WeChatPayResult.TimedOut -> {
                _uiState.update { it.copy(isPaying = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付超时，请稍后重试"))
            }
            is WeChatPayResult.Unavailable -> {
                _uiState.update { it.copy(isPaying = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast(payResult.reason))
            }
            is WeChatPayResult.Busy -> {
                _uiState.update { it.copy(isPaying = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付请求进行中"))
            }
            is WeChatPayResult.Unknown -> {
                _uiState.update { it.copy(isPaying = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付结果未知"))
            }
        }
    }

    // Polls the order with a growing delay until the payment is final or attempts run out.
    private suspend fun requeryAfterPay(orderNo: String) {
        var attempt = 0
        val maxAttempts = 5
        while (attempt < maxAttempts) {
            attempt += 1
            // Delays grow by 500 ms per attempt: 1500, 2000, 2500, 3000 and 3500 ms for attempts 1
            // to 5, about 12.5 s before the last query.
            delay(1000L + attempt * 500L)
            // Bridges the callback-based collectApiResult into a suspension, so each attempt waits
            // for its own query to finish before the next delay.
            val queryDone = CompletableDeferred<Unit>()
            collectApiResult(
                flowResult { repository.getOrderDetail(orderNo) },
                onSuccess = { detail ->
                    val paymentStatus = TransportOrderStateMachine.isPaymentFinal(detail)
                    if (paymentStatus) {
                        _uiState.update { it.copy(order = detail, isPaying = false) }
                        emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付成功"))
                        queryDone.complete(Unit)
                        return@collectApiResult
                    }
                    val isPreparing = TransportOrderStateMachine.isPaymentPreparing(detail)
                    if (isPreparing) {
                        // A payment still preparing on attempts 1 to 4 leaves isPaying true, which
                        // makes the loop try again. Only on attempt 5 is the flag cleared and a
                        // toast shown.
                        if (attempt >= maxAttempts) {
                            _uiState.update { it.copy(isPaying = false) }
                            emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付处理中，请稍后查看"))
                        }
                        queryDone.complete(Unit)
                        return@collectApiResult
                    }
                    _uiState.update { it.copy(isPaying = false) }
                    emitSideEffect(TransportOrderStageSideEffect.ShowToast("支付未完成，请重试"))
                    queryDone.complete(Unit)
                },
                onError = { error ->
                    logger.e(error.throwable) { "requeryAfterPay failed: ${error.message}" }
                    if (attempt >= maxAttempts) {
                        _uiState.update { it.copy(isPaying = false) }
                        emitSideEffect(TransportOrderStageSideEffect.ShowToast("查询支付结果失败"))
                    }
                    queryDone.complete(Unit)
                },
            )
            queryDone.await()
            // Any branch that cleared isPaying ends polling here. Only a preparing status or an
            // error on a non-final attempt reaches the next iteration.
            if (!_uiState.value.isPaying) return
            if (attempt >= maxAttempts) {
                return
            }
        }
    }

    fun setScreenActive(active: Boolean, allowNavigation: Boolean) {
        // Recomputed on every call, so deactivating the screen or disallowing navigation takes
        // effect at once, even while already acquired.
        navigationEnabled = active && allowNavigation
        if (active && !realtimeAcquired) {
            realtimeAcquired = true
            mqttManager.acquire()
            // When the order has not loaded yet, loadOrder's success path connects instead,
            // because realtimeAcquired is already true by then.
            if (_uiState.value.order != null) {
                viewModelScope.launch {
                    connectMqtt()
                }
            }
        } else if (!active && realtimeAcquired) {
            realtimeAcquired = false
            mqttManager.release()
        }
        // Replays the cached latest event, so a stage change that arrived while navigation was
        // disabled can navigate now. lastNavigatedEventCode drops the replay if that code already
        // navigated.
        if (navigationEnabled && _uiState.value.order != null) {
            mqttManager.getLatestOrderEvent(orderNo)?.let { message ->
                applyMessage(message)
            }
        }
    }

    private fun loadOrder() {
        // A blank order number ends loading with a toast and starts no MQTT work at all.
        if (orderNo.isBlank()) {
            emitSideEffect(TransportOrderStageSideEffect.ShowToast("订单号无效"))
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        collectApiResult(
            flowResult { repository.getOrderDetail(orderNo) },
            setLoading = { _uiState.update { it.copy(isLoading = true) } },
            onSuccess = { detail ->
                _uiState.update { it.copy(order = detail, isLoading = false) }
                restoreCachedMessages()
                startCollectingMessages()
                if (realtimeAcquired) {
                    connectMqtt()
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadOrder failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false) }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * navigate is false, so cached position and event data only fill the UI on load and never
     * trigger a page change. Position is applied before the event.
     */
    private fun restoreCachedMessages() {
        mqttManager.getLatestOrderPosition(orderNo)?.let { message ->
            applyMessage(message, navigate = false)
        }
        mqttManager.getLatestOrderEvent(orderNo)?.let { message ->
            applyMessage(message, navigate = false)
        }
    }

    private suspend fun connectMqtt() {
        // isConnecting is cleared whether or not the connect succeeds. A Result.Error is only
        // logged, so the caller sees no failure.
        _uiState.update { it.copy(isConnecting = true) }
        val result = mqttManager.connect()
        if (result is Result.Error) {
            logger.e(result.throwable) { "connectMqtt failed: ${result.message}" }
        }
        _uiState.update { it.copy(isConnecting = false) }
    }

    private suspend fun collectMessages() {
        mqttManager.messageFlow.collectLatest { message ->
            if (message.orderNo != orderNo) return@collectLatest
            applyMessage(message)
        }
    }

    private fun startCollectingMessages() {
        if (messagesCollectionStarted) return
        messagesCollectionStarted = true
        // UNDISPATCHED runs collectMessages in the current thread until its first suspension, so
        // collection begins before this function returns.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            collectMessages()
        }
    }

    /**
     * Position messages replace the four driver-tracking fields together; null values in the
     * message overwrite earlier ones.
     */
    private fun applyMessage(message: TransportMqttMessage, navigate: Boolean = true) {
        when (message.type) {
            TransportMqttMessageType.ORDER_POSITION -> {
                _uiState.update {
                    it.copy(
                        driverLocation = message.driverLocation,
                        etaSecond = message.etaSecond,
                        remainDistanceMeter = message.remainDistanceMeter,
                        routePoints = message.routePoints,
                    )
                }
            }
            TransportMqttMessageType.ORDER_EVENT -> {
                // Computed before the state update. The order's eventCode is refreshed even when
                // the code repeats or navigation is suppressed.
                val same = message.eventCode == lastNavigatedEventCode
                _uiState.update {
                    // When no order is loaded, order stays null and the event code is not recorded
                    // in state.
                    it.copy(order = it.order?.copy(eventCode = message.eventCode))
                }
                if (same || !navigate || !navigationEnabled) return
                lastNavigatedEventCode = message.eventCode
                // Each stage page maps one-to-one to a TransportStagePage target. NONE emits
                // nothing, but lastNavigatedEventCode is already updated by then.
                val page = TransportOrderStateMachine.eventCodeToPage(message.eventCode)
                when (page) {
                    TransportPage.CALLING -> emitSideEffect(
                        TransportOrderStageSideEffect.NavigateToPage(TransportStagePage.CALLING, orderNo)
                    )
                    TransportPage.PICKING -> emitSideEffect(
                        TransportOrderStageSideEffect.NavigateToPage(TransportStagePage.PICKING, orderNo)
                    )
                    TransportPage.ON_TRIP -> emitSideEffect(
                        TransportOrderStageSideEffect.NavigateToPage(TransportStagePage.ON_TRIP, orderNo)
                    )
                    TransportPage.TRIP_END -> emitSideEffect(
                        TransportOrderStageSideEffect.NavigateToPage(TransportStagePage.TRIP_END, orderNo)
                    )
                    TransportPage.NONE -> Unit
                }
            }
            TransportMqttMessageType.UNKNOWN -> Unit
        }
    }

    private fun cancelOrder() {
        // Success navigates back without touching the UI state; failure logs and shows the error
        // message as a toast.
        collectApiResult(
            flowResult { repository.cancelOrder(orderNo) },
            onSuccess = {
                emitSideEffect(TransportOrderStageSideEffect.NavigateBack)
            },
            onError = { error ->
                logger.e(error.throwable) { "cancelOrder failed: ${error.message}" }
                emitSideEffect(TransportOrderStageSideEffect.ShowToast(error.message))
            },
        )
    }

    override fun onCleared() {
        // Releases only if still acquired, which balances the acquire from setScreenActive when
        // the screen never reported itself inactive.
        if (realtimeAcquired) {
            mqttManager.release()
        }
        super.onCleared()
    }
}
