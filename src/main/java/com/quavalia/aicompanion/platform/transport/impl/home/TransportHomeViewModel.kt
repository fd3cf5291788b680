/*
 * Runs the transport home screen: it holds one UI state flow with start, end, the active order and
 * locating flags, and turns user actions into state updates or one-shot side effects for
 * navigation and toasts. At construction it loads the last order, and the start is filled later by
 * device location, by a picked origin or by results left in TransportResultStore by selection
 * screens. Destination shortcuts (home, hospital) need a start first and otherwise show a toast.
 * Location lookup and repository calls run asynchronously, so their updates re-read the current
 * state instead of trusting values read before the call.
 */
package com.quavalia.aicompanion.platform.transport.impl.home

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportResultStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TransportHomeViewModel(
    private val repository: TransportRepository,
    private val locationProvider: TransportLocationProvider,
    private val sessionManager: SessionManager,
    private val logger: Logger
) : UiViewModel<TransportHomeUiState, TransportHomeSideEffect>() {

    /**
     * Set once per ViewModel and never reset here, so automatic location is tried at most once
     * even if the screen asks again.
     */
    private var hasAttemptedAutoLocation = false

    /**
     * The placeholder label stays until a location arrives, a location attempt fails, permission
     * is denied or a start is chosen.
     */
    override val _uiState: MutableStateFlow<TransportHomeUiState> = MutableStateFlow(
        TransportHomeUiState(currentLocationText = "正在获取位置...")
    )

    init {
        // Starts loading the last order at construction, so the active-order banner can show
        // before any user action.
        loadLastOrder()
    }

    fun refreshFromSelectResults() {
        // Applies any selection results waiting in the store; with none stored the state is left
        // unchanged.
        consumeSelectResults()
    }

    /**
     * 直接检查权限并请求定位。
     * 返回 true 表示需要 UI 层请求权限。
     */
    fun requestAutoLocation(): Boolean {
        // Returns false on every later call, including after a denial, so the UI asks for
        // permission at most once through this path.
        if (hasAttemptedAutoLocation) return false
        // A start already set or a lookup in flight skips the attempt without setting the flag, so
        // a later call can still try.
        if (_uiState.value.start != null || _uiState.value.isLocating) return false
        hasAttemptedAutoLocation = true
        // Returning true hands the permission request to the UI, which reports back via
        // UseCurrentLocation or LocationPermissionDenied.
        if (!locationProvider.hasLocationPermission()) return true
        // 已有权限，直接定位
        locateCurrentLocation()
        return false
    }

    fun onAction(action: TransportHomeAction) {
        when (action) {
            is TransportHomeAction.SelectOrigin ->
                emitSideEffect(TransportHomeSideEffect.NavigateToSelectOrigin)
            is TransportHomeAction.SelectDestination ->
                emitSideEffect(TransportHomeSideEffect.NavigateToSelectDestination)
            is TransportHomeAction.OnActiveOrderTap -> {
                // A missing order and a blank orderNo both become empty, and then no navigation is
                // emitted.
                val orderNo = _uiState.value.activeOrder?.orderNo.orEmpty()
                if (orderNo.isNotBlank()) {
                    emitSideEffect(TransportHomeSideEffect.NavigateToSafetyCenter(orderNo))
                }
            }
            is TransportHomeAction.GoHome -> goHome()
            is TransportHomeAction.GoHospital -> goHospital()
            is TransportHomeAction.UseCurrentLocation -> locateCurrentLocation()
            is TransportHomeAction.LocationPermissionDenied -> {
                _uiState.update {
                    // Clearing the label removes the placeholder so the start field no longer
                    // looks busy.
                    it.copy(currentLocationText = "")
                }
                emitSideEffect(TransportHomeSideEffect.ShowToast("需要定位权限才能使用当前位置"))
            }
            is TransportHomeAction.OnOriginSelected -> _uiState.update {
                // The label prefers the address and falls back to the name when the address is
                // blank, matching how located starts are shown.
                it.copy(start = action.location, currentLocationText = action.location.address.ifBlank { action.location.name })
            }
            is TransportHomeAction.OnDestinationSelected -> _uiState.update {
                it.copy(end = action.location)
            }
            is TransportHomeAction.ConfirmRide -> confirmRide()
            is TransportHomeAction.VoiceInput ->
                emitSideEffect(TransportHomeSideEffect.NavigateToVoiceInput("home"))
            is TransportHomeAction.GoToSafetyCenter -> {
                val orderNo = _uiState.value.activeOrder?.orderNo.orEmpty()
                emitSideEffect(TransportHomeSideEffect.NavigateToSafetyCenter(orderNo))
            }
            is TransportHomeAction.GoToHomeAddress ->
                emitSideEffect(TransportHomeSideEffect.NavigateToHomeAddress)
            is TransportHomeAction.CallCustomerService ->
                emitSideEffect(TransportHomeSideEffect.ShowToast("正在拨打客服电话"))
            is TransportHomeAction.GoToManageContacts ->
                emitSideEffect(TransportHomeSideEffect.ShowToast("紧急联系人管理"))
        }
    }

    private fun goHome() {
        // Both shortcuts need a start first, because they lead to route planning, which uses start
        // and end.
        if (_uiState.value.start == null) {
            emitSideEffect(TransportHomeSideEffect.ShowToast("正在获取位置，请稍候"))
            return
        }
        loadHomeAddressAndNavigate()
    }

    private fun goHospital() {
        if (_uiState.value.start == null) {
            emitSideEffect(TransportHomeSideEffect.ShowToast("正在获取位置，请稍候"))
            return
        }
        emitSideEffect(TransportHomeSideEffect.NavigateToSelectHospital)
    }

    private fun loadHomeAddressAndNavigate() {
        // No session, no user, or an id of 0 all skip the request and send the user to enter a
        // home address.
        val userId = sessionManager.userInfo.value?.user?.id ?: 0L
        if (userId == 0L) {
            emitSideEffect(TransportHomeSideEffect.NavigateToHomeAddress)
            return
        }
        collectApiResult(
            flowResult { repository.getHomeAddress(userId) },
            onSuccess = { home ->
                if (home != null && home.latitude != 0.0) {
                    _uiState.update { state ->
                        state.copy(
                            end = TransportLocation(
                                name = home.name.ifBlank { "家" },
                                address = home.address,
                                latitude = home.latitude,
                                longitude = home.longitude
                            )
                        )
                    }
                    emitSideEffect(TransportHomeSideEffect.NavigateToRoutePlanning)
                } else {
                    emitSideEffect(TransportHomeSideEffect.NavigateToHomeAddress)
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadHomeAddress failed: ${error.message}" }
                emitSideEffect(TransportHomeSideEffect.NavigateToHomeAddress)
            }
        )
    }

    private fun locateCurrentLocation() {
        // A second call during a lookup returns at once, so only one lookup runs at a time.
        if (_uiState.value.isLocating) return
        _uiState.update { it.copy(isLocating = true) }
        // The start is captured by reference; the later !== check treats any new selection as a
        // change, even one with equal fields.
        val startBefore = _uiState.value.start
        viewModelScope.launch {
            val location = try {
                locationProvider.getCurrentLocation()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so leaving the screen still stops the coroutine, and
                // only other failures become null.
                throw e
            } catch (e: Exception) {
                logger.e(e) { "getCurrentLocation failed" }
                null
            }
            if (location != null) {
                _uiState.update {
                    // A start picked while the lookup ran wins over the located one.
                    if (it.start !== startBefore) it.copy(isLocating = false) else it.copy(
                        start = location,
                        currentLocationText = location.address.ifBlank { location.name },
                        isLocating = false
                    )
                }
            } else {
                // An empty label replaces the "locating" placeholder, so the UI does not keep
                // showing progress after a failure; a start picked meanwhile keeps its label.
                _uiState.update {
                    // Example: the start is null and the user picks an origin while the lookup
                    // runs, then the lookup fails; the picked origin's label is kept rather than
                    // cleared.
                    it.copy(currentLocationText = if (it.start !== startBefore) it.currentLocationText else "", isLocating = false)
                }
                emitSideEffect(TransportHomeSideEffect.ShowToast("定位失败，请手动选择起点"))
            }
        }
    }

    private fun confirmRide() {
        val state = _uiState.value
        // Both ends must be set, and a missing one of either gives the same toast.
        if (state.start != null && state.end != null) {
            emitSideEffect(TransportHomeSideEffect.NavigateToRoutePlanning)
        } else {
            emitSideEffect(TransportHomeSideEffect.ShowToast("请先选择起终点"))
        }
    }

    private fun loadLastOrder() {
        _uiState.update { it.copy(isLoading = true) }
        // No order, or a blank orderNo, means there is no active order. Loading is cleared on both
        // success and error.
        collectApiResult(
            flowResult { repository.getLastOrderStatus() },
            onSuccess = { order ->
                _uiState.update { state ->
                    state.copy(
                        activeOrder = order?.takeIf { it.orderNo.isNotBlank() },
                        isLoading = false
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadLastOrder failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false) }
            }
        )
    }

    private fun consumeSelectResults() {
        // The origin result replaces the start and its label just like OnOriginSelected.
        readLocation("transport_origin_")?.let { loc ->
            _uiState.update { it.copy(start = loc, currentLocationText = loc.address.ifBlank { loc.name }) }
        }
        readLocation("transport_destination_")?.let { loc ->
            _uiState.update { it.copy(end = loc) }
        }
        // Hospital is read after destination, so if both are stored the hospital becomes the end.
        readLocation("transport_hospital_")?.let { loc ->
            _uiState.update { it.copy(end = loc) }
        }
    }

    private fun readLocation(prefix: String): TransportLocation? {
        val name = TransportResultStore.get("${prefix}name") as String? ?: ""
        // The name acts as the presence marker; without one the other keys are left unread and
        // stay in the store.
        if (name.isEmpty()) return null
        val address = TransportResultStore.get("${prefix}address") as String? ?: ""
        // A missing coordinate becomes 0.0 instead of failing the read.
        val latitude = TransportResultStore.get("${prefix}latitude") as Double? ?: 0.0
        val longitude = TransportResultStore.get("${prefix}longitude") as Double? ?: 0.0
        val location = TransportLocation(name = name, address = address, latitude = latitude, longitude = longitude)
        // All four keys are removed once read, so each stored result is applied only once, even
        // across repeated refreshes.
        TransportResultStore.remove("${prefix}name")
        TransportResultStore.remove("${prefix}address")
        TransportResultStore.remove("${prefix}latitude")
        TransportResultStore.remove("${prefix}longitude")
        return location
    }
}
