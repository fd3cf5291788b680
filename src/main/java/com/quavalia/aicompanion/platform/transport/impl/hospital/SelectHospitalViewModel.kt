/*
 * Drives a nearby-hospital picker by looking up the current location, searching points of interest
 * around it, and publishing the list or an error message through SelectHospitalUiState. Loading
 * starts on creation and again on each Load action. Each new load cancels the previous job, so
 * only one load runs at a time. Choosing a hospital does not change state; it is converted to a
 * TransportLocation and emitted once as a side effect.
 */
package com.quavalia.aicompanion.platform.transport.impl.hospital

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.location.TransportPoiSearcher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SelectHospitalViewModel(
    private val locationProvider: TransportLocationProvider,
    private val poiSearcher: TransportPoiSearcher,
    private val logger: Logger,
) : UiViewModel<SelectHospitalUiState, SelectHospitalSideEffect>() {

    override val _uiState: MutableStateFlow<SelectHospitalUiState> = MutableStateFlow(SelectHospitalUiState())

    /**
     * Handle to the in-flight load, kept so that a new load or onCleared can cancel it.
     */
    private var loadJob: Job? = null

    init {
        loadNearbyHospitals()
    }

    fun onAction(action: SelectHospitalAction) {
        when (action) {
            is SelectHospitalAction.Load -> loadNearbyHospitals()
            is SelectHospitalAction.SelectHospital ->
                emitSideEffect(SelectHospitalSideEffect.SelectResult(action.hospital.toLocation()))
        }
    }

    private fun loadNearbyHospitals() {
        // Cancelling first stops a slower earlier search from overwriting a newer result.
        loadJob?.cancel()
        // This clears any earlier error but keeps the previous hospital list while the new load
        // runs.
        _uiState.update { it.copy(isLoading = true, loadError = null) }
        loadJob = viewModelScope.launch {
            val center = try {
                locationProvider.getCurrentLocation()
            } catch (cause: CancellationException) {
                // Rethrowing lets cancellation from a newer load or a cleared scope propagate
                // instead of being logged and shown as a location failure.
                throw cause
            } catch (
                @Suppress("TooGenericExceptionCaught")
                cause: Exception,
            ) {
                logger.e(cause) { "getCurrentLocation failed" }
                // A failed lookup becomes null so that it takes the same no-location path as a
                // null result.
                null
            }
            // The load stops here without searching, and hospitals from an earlier successful load
            // stay in state.
            if (center == null) {
                _uiState.update { it.copy(isLoading = false, loadError = "定位失败，请稍后重试") }
                return@launch
            }
            try {
                // The search covers 5000 metres around the current position, using the hospital
                // keyword.
                val result = poiSearcher.around(center, SEARCH_RADIUS_METERS, HOSPITAL_KEYWORD)
                _uiState.update { it.copy(hospitals = result, isLoading = false) }
            } catch (cause: CancellationException) {
                throw cause
            } catch (
                @Suppress("TooGenericExceptionCaught")
                cause: Exception,
            ) {
                logger.e(cause) { "loadNearbyHospitals failed" }
                _uiState.update { it.copy(isLoading = false, loadError = "搜索失败，请稍后重试") }
            }
        }
    }

    /**
     * Builds the selection result from the hospital's name, address and coordinates.
     */
    private fun TransportHospital.toLocation(): TransportLocation = TransportLocation(
        name = name,
        address = address,
        latitude = latitude,
        longitude = longitude,
    )

    override fun onCleared() {
        loadJob?.cancel()
        super.onCleared()
    }

    companion object {
        private const val SEARCH_RADIUS_METERS = 5000
        private const val HOSPITAL_KEYWORD = "医院"
    }
}
