/*
 * Holds the state for a screen where the user picks a location by moving a map. The chosen point
 * becomes the map center, and each new center starts a reverse-geocode lookup that fills in the
 * address text. The UI sends actions through onAction. The view model answers by updating _uiState
 * and by emitting one-off side effects for toasts, navigating back and confirming a
 * TransportLocation. Only one address lookup is active at a time, because each new center cancels
 * the previous job. Initialization works only once: it centers on the given coordinates, then on
 * the device location, then on a fixed default.
 */
package com.quavalia.aicompanion.platform.transport.impl.map

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import com.quavalia.aicompanion.platform.transport.impl.location.TransportGeocoder
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.location.isCoordinateValid
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Fallback map center used when no valid initial or current location is available.
private const val DEFAULT_MAP_CENTER_LATITUDE = 39.898286
private const val DEFAULT_MAP_CENTER_LONGITUDE = 116.422577

internal class TransportMapPickerViewModel(
    private val geocoder: TransportGeocoder,
    private val locationProvider: TransportLocationProvider,
    private val logger: Logger,
) : UiViewModel<TransportMapPickerUiState, TransportMapPickerSideEffect>() {

    /**
     * Starts with the state's default values until initialize or a camera move sets a center.
     */
    override val _uiState = MutableStateFlow(TransportMapPickerUiState())

    /**
     * Set before any async work starts, so a repeated Initialize action is ignored even while the
     * first device-location fetch is still running.
     */
    private var initialized = false
    /**
     * The in-flight reverse-geocode job, kept so a newer center can cancel it and a stale result
     * cannot overwrite the current address.
     */
    private var reverseJob: Job? = null

    fun initialize(latitude: Double?, longitude: Double?) {
        if (initialized) {
            return
        }
        initialized = true

        // Valid caller coordinates skip the device-location lookup completely.
        if (
            latitude != null &&
            longitude != null &&
            isCoordinateValid(latitude, longitude)
        ) {
            updateCenter(latitude, longitude)
            return
        }

        // Any failure to get the device location, whether it returns null or throws, falls back to
        // the default center, so the map always ends up centered.
        viewModelScope.launch {
            val myLocation = try {
                locationProvider.getCurrentLocation()
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so that clearing the view model stops this coroutine
                // instead of treating it as a failed lookup.
                throw exception
            } catch (exception: Exception) {
                logger.e(exception) { "initialize locateCurrent exception: ${exception.message}" }
                null
            }
            if (myLocation != null) {
                updateCenter(myLocation.latitude, myLocation.longitude)
            } else {
                updateCenter(DEFAULT_MAP_CENTER_LATITUDE, DEFAULT_MAP_CENTER_LONGITUDE)
            }
        }
    }

    fun onAction(action: TransportMapPickerAction) {
        when (action) {
            is TransportMapPickerAction.Initialize -> initialize(action.latitude, action.longitude)
            is TransportMapPickerAction.OnCameraMoved -> onCameraMoved(action.latitude, action.longitude)
            TransportMapPickerAction.LocateCurrent -> locateCurrent()
            TransportMapPickerAction.Confirm -> confirm()
            TransportMapPickerAction.NavigateBack -> emitSideEffect(
                TransportMapPickerSideEffect.NavigateBack,
            )
        }
    }

    private fun onCameraMoved(latitude: Double, longitude: Double) {
        // Confirm is enabled only if the new coordinates are valid and the transport SDK reports
        // itself initialized.
        _uiState.update {
            it.copy(
                latitude = latitude,
                longitude = longitude,
                isConfirmEnabled = isCoordinateValid(latitude, longitude) &&
                    TransportSdk.isInitialized(),
            )
        }
        resolveAddress(latitude, longitude)
    }

    private fun resolveAddress(latitude: Double, longitude: Double) {
        // Cancels the previous lookup before starting a new one, so only the latest center can
        // write addressText.
        reverseJob?.cancel()
        _uiState.update {
            it.copy(isResolvingAddress = true)
        }
        reverseJob = viewModelScope.launch {
            try {
                val location = geocoder.reverse(latitude, longitude)
                if (location != null) {
                    _uiState.update {
                        it.copy(
                            addressText = location.address.ifBlank { location.name },
                            isResolvingAddress = false,
                        )
                    }
                } else {
                    // When no place is found, the address shows the formatted coordinates instead.
                    _uiState.update {
                        it.copy(
                            addressText = formatCoordinateText(latitude, longitude),
                            isResolvingAddress = false,
                        )
                    }
                }
            } catch (exception: CancellationException) {
                // A newer lookup replaced this one; let the cancellation propagate.
                throw exception
            } catch (exception: Exception) {
                logger.e(exception) { "reverse geocode failed: ${exception.message}" }
                _uiState.update {
                    it.copy(
                        addressText = formatCoordinateText(latitude, longitude),
                        isResolvingAddress = false,
                    )
                }
            }
        }
    }

    private fun locateCurrent() {
        // Ignores repeat taps while a locate request is already pending.
        if (_uiState.value.isLocating) {
            return
        }
        _uiState.update { it.copy(isLocating = true) }
        viewModelScope.launch {
            val myLocation = try {
                locationProvider.getCurrentLocation()
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                logger.e(exception) { "locateCurrent exception: ${exception.message}" }
                _uiState.update { it.copy(isLocating = false) }
                // A thrown error and a null result both clear isLocating and show a toast; they
                // differ only in the message.
                emitSideEffect(TransportMapPickerSideEffect.ShowToast("定位失败，请稍后重试"))
                return@launch
            }
            if (myLocation != null) {
                _uiState.update {
                    it.copy(
                        latitude = myLocation.latitude,
                        longitude = myLocation.longitude,
                        isLocating = false,
                    )
                }
                // The new center goes through resolveAddress, so the address text follows the
                // located position.
                resolveAddress(myLocation.latitude, myLocation.longitude)
            } else {
                // The reason is picked in order: SDK not initialized first, then missing
                // permission, then a generic failure.
                val reason = when {
                    !TransportSdk.isInitialized() -> "定位暂不可用"
                    !locationProvider.hasLocationPermission() -> "定位权限被拒绝"
                    else -> "定位失败，请稍后重试"
                }
                logger.e { "locateCurrent failed: $reason" }
                _uiState.update { it.copy(isLocating = false) }
                emitSideEffect(TransportMapPickerSideEffect.ShowToast(reason))
            }
        }
    }

    private fun confirm() {
        val state = _uiState.value
        // Confirm checks only that the coordinates are valid.
        if (!isCoordinateValid(state.latitude, state.longitude)) {
            return
        }
        // If no address has been resolved yet, the coordinate text is used as the name.
        val name = state.addressText.ifBlank {
            formatCoordinateText(state.latitude, state.longitude)
        }
        emitSideEffect(
            TransportMapPickerSideEffect.Confirm(
                TransportLocation(
                    name,
                    name,
                    state.latitude,
                    state.longitude,
                ),
            ),
        )
    }

    /**
     * Used by initialize; it applies the same state update and address lookup as a camera move.
     */
    private fun updateCenter(latitude: Double, longitude: Double) {
        _uiState.update {
            it.copy(
                latitude = latitude,
                longitude = longitude,
                isConfirmEnabled = isCoordinateValid(latitude, longitude) &&
                    TransportSdk.isInitialized(),
            )
        }
        resolveAddress(latitude, longitude)
    }

    override fun onCleared() {
        // Cancels any pending address lookup before the base cleanup runs.
        reverseJob?.cancel()
        super.onCleared()
    }
}

private fun formatCoordinateText(latitude: Double, longitude: Double): String {
    // Locale.ROOT keeps the decimal separator a dot whatever the device locale is, and six
    // decimals are shown. For example, 116.4225774 is written as 116.422577.
    return "已选择位置(${"%.6f".format(Locale.ROOT, latitude)}, ${"%.6f".format(Locale.ROOT, longitude)})"
}
