/*
 * Backs a screen for viewing and saving the user's home address. On creation it loads any stored
 * address; UI actions then update one state flow and send one-off side effects such as toasts,
 * navigation and opening pickers. Typed text starts a debounced place search, while a map pick or
 * the current location supplies coordinates. Saving uses picked coordinates directly when they are
 * valid, otherwise it geocodes the address text first. Search, location and geocoding run in
 * viewModelScope, and each rethrows cancellation so that ending the scope stops the work.
 */
package com.quavalia.aicompanion.platform.transport.impl.address

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.TransportHomeAddress
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.TransportSdk
import com.quavalia.aicompanion.platform.transport.impl.location.TransportGeocoder
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.location.TransportPoiSearcher
import com.quavalia.aicompanion.platform.transport.impl.location.isCoordinateValid
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SetHomeAddressViewModel(
    private val repository: TransportRepository,
    private val sessionManager: SessionManager,
    private val locationProvider: TransportLocationProvider,
    private val poiSearcher: TransportPoiSearcher,
    private val geocoder: TransportGeocoder,
    private val logger: Logger
) : UiViewModel<SetHomeAddressUiState, SetHomeAddressSideEffect>() {

    override val _uiState = MutableStateFlow(SetHomeAddressUiState())

    /**
     * The pending debounced search. Each keystroke cancels it and replaces it, so only the latest
     * text is ever searched.
     */
    private var searchJob: Job? = null

    /**
     * Loading starts as soon as the view model exists; the Load action can run it again later.
     */
    init {
        loadAddress()
    }

    /**
     * A missing session, user info or user gives 0, which loadAddress and saveAddress both treat
     * as not logged in.
     */
    private fun getUserId(): Long {
        return sessionManager.userInfo.value?.user?.id ?: 0L
    }

    fun onAction(action: SetHomeAddressAction) {
        when (action) {
            is SetHomeAddressAction.Load -> loadAddress()
            is SetHomeAddressAction.UpdateName -> {
                // Only the state changes here; the name is not saved until Save.
                _uiState.update { it.copy(name = action.name) }
            }
            is SetHomeAddressAction.UpdateAddress -> {
                updateAddressWithSearch(action.address)
            }
            is SetHomeAddressAction.OnMapPickResult -> {
                // A map pick is the only place where hasPickedLocation becomes true, so only these
                // coordinates can skip geocoding at save time. The shown address falls back to the
                // place name when the place has no address text.
                _uiState.update {
                    it.copy(
                        address = action.location.address.ifBlank { action.location.name },
                        latitude = action.location.latitude,
                        longitude = action.location.longitude,
                        hasPickedLocation = true,
                        isSearching = false,
                        searchResults = emptyList(),
                        hasSearchKeyword = false
                    )
                }
            }
            is SetHomeAddressAction.Save -> saveAddress()
            is SetHomeAddressAction.VoiceInput -> emitSideEffect(SetHomeAddressSideEffect.OpenVoiceInput)
            is SetHomeAddressAction.OpenMapPicker -> emitSideEffect(SetHomeAddressSideEffect.OpenMapPicker)
            is SetHomeAddressAction.LocateCurrent -> locateCurrent()
            is SetHomeAddressAction.LocationPermissionDenied -> emitSideEffect(SetHomeAddressSideEffect.ShowToast("定位权限被拒绝"))
        }
    }

    private fun loadAddress() {
        // With no user, the load is skipped and the loading flag is cleared, so the screen does
        // not wait forever.
        if (getUserId() == 0L) {
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        // A null result means no address is stored: fields fall back to empty text and 0.0
        // coordinates, and hasExistingAddress becomes false.
        collectApiResult(
            flow = flowResult { repository.getHomeAddress(getUserId()) },
            onSuccess = { address ->
                _uiState.update { state ->
                    state.copy(
                        name = address?.name ?: "",
                        address = address?.address ?: "",
                        latitude = address?.latitude ?: 0.0,
                        longitude = address?.longitude ?: 0.0,
                        isLoading = false,
                        hasExistingAddress = address != null,
                        isSearching = false,
                        searchResults = emptyList()
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadAddress failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false) }
                emitSideEffect(SetHomeAddressSideEffect.ShowToast(error.message))
            }
        )
    }

    /**
     * The checks run in order. A blank address is rejected first, then a missing user. After that,
     * valid picked coordinates save directly and anything else is geocoded.
     */
    private fun saveAddress() {
        val current = _uiState.value
        if (current.address.isBlank()) {
            emitSideEffect(SetHomeAddressSideEffect.ShowToast("请输入地址"))
            return
        }
        val userId = getUserId()
        if (userId == 0L) {
            emitSideEffect(SetHomeAddressSideEffect.ShowToast("用户未登录"))
            return
        }
        // Typing or locating resets hasPickedLocation to false, so this path is taken only when
        // the coordinates still belong to the shown map pick.
        if (current.hasPickedLocation && isCoordinateValid(current.latitude, current.longitude)) {
            performSave(current.name, current.address, current.latitude, current.longitude)
            return
        }
        resolveCoordinatesAndSave(current.name, current.address)
    }

    private fun resolveCoordinatesAndSave(name: String, address: String) {
        // isSaving is set before the geocoding call so the screen shows progress during lookup.
        // Every failure path clears it again.
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // A thrown error is logged and treated like a null result, so both cases end in the
            // same toast.
            val geocoded = try {
                geocoder.geocode(address)
            } catch (ce: CancellationException) {
                throw ce
            } catch (ex: Exception) {
                logger.e(ex) { "geocode failed: ${ex.message}" }
                null
            }
            if (geocoded == null) {
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(SetHomeAddressSideEffect.ShowToast("请输入或选择正确的地址"))
                return@launch
            }
            // The resolved coordinates are written to the state before saving, so they stay
            // visible if the save fails.
            _uiState.update { it.copy(latitude = geocoded.latitude, longitude = geocoded.longitude) }
            performSave(name, address, geocoded.latitude, geocoded.longitude)
        }
    }

    private fun performSave(name: String, address: String, latitude: Double, longitude: Double) {
        // The flag is set again because the direct path from saveAddress reaches this method
        // without going through resolveCoordinatesAndSave.
        _uiState.update { it.copy(isSaving = true) }
        collectApiResult(
            flow = flowResult {
                // A blank name is replaced by a default name. The user id is read again here, at
                // save time, rather than passed in.
                val transportAddress = TransportHomeAddress(
                    name = name.ifBlank { "家" },
                    address = address,
                    latitude = latitude,
                    longitude = longitude
                )
                repository.saveHomeAddress(getUserId(), transportAddress)
            },
            onSuccess = {
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(SetHomeAddressSideEffect.ShowToast("保存成功"))
                emitSideEffect(SetHomeAddressSideEffect.NavigateBack)
            },
            onError = { error ->
                logger.e(error.throwable) { "saveAddress failed: ${error.message}" }
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(SetHomeAddressSideEffect.ShowToast(error.message))
            }
        )
    }

    private fun locateCurrent() {
        // This guard drops repeated taps while a lookup is in flight; isLocating is cleared on
        // every exit path.
        if (_uiState.value.isLocating) return
        _uiState.update { it.copy(isLocating = true) }
        viewModelScope.launch {
            val location = try {
                locationProvider.getCurrentLocation()
            } catch (ce: CancellationException) {
                throw ce
            } catch (ex: Exception) {
                logger.e(ex) { "locateCurrent exception: ${ex.message}" }
                _uiState.update { it.copy(isLocating = false) }
                emitSideEffect(SetHomeAddressSideEffect.ShowToast("定位失败，请稍后重试"))
                return@launch
            }
            if (location != null) {
                _uiState.update {
                    it.copy(
                        address = it.address.ifBlank { location.address.ifBlank { location.name } },
                        latitude = location.latitude,
                        longitude = location.longitude,
                        hasPickedLocation = false,
                        isLocating = false,
                        isSearching = false,
                        searchResults = emptyList()
                    )
                }
            } else {
                // A null location is explained by the first failing check: SDK not initialized,
                // then missing permission, then a generic failure.
                val errMsg = when {
                    !TransportSdk.isInitialized() -> "定位暂不可用"
                    !locationProvider.hasLocationPermission() -> "定位权限被拒绝"
                    else -> "定位失败，请稍后重试"
                }
                logger.e { "locateCurrent failed: $errMsg" }
                _uiState.update { it.copy(isLocating = false) }
                emitSideEffect(SetHomeAddressSideEffect.ShowToast(errMsg))
            }
        }
    }

    /**
     * Each call cancels any earlier search, so a run of keystrokes closer together than the
     * debounce delay ends in one search.
     */
    private fun updateAddressWithSearch(value: String) {
        val normalizedValue = value.trim()
        searchJob?.cancel()
        // The state keeps the raw text but searches with the trimmed text. For example, "  abc "
        // searches "abc", and all-blank input clears results without searching. isSearching
        // stays true until results or an error arrive.
        _uiState.update {
            it.copy(
                address = value,
                hasPickedLocation = false,
                isSearching = normalizedValue.isNotEmpty(),
                searchResults = emptyList(),
                hasSearchKeyword = normalizedValue.isNotEmpty()
            )
        }
        if (normalizedValue.isEmpty()) return

        searchJob = viewModelScope.launch {
            // A new keystroke during this delay cancels the job here, before any search request is
            // made.
            delay(SEARCH_DEBOUNCE_MILLIS)
            try {
                val results = poiSearcher.search(normalizedValue)
                // Ignore results if the input changed while searching
                val latestValue = _uiState.value.address.trim()
                if (latestValue == normalizedValue) {
                    _uiState.update { it.copy(searchResults = results, isSearching = false) }
                }
            } catch (ce: CancellationException) {
                throw ce
            } catch (ex: Exception) {
                logger.e(ex) { "searchPoi failed: keyword=$normalizedValue" }
                // The same staleness check covers errors, so a failure from an outdated keyword
                // neither clears newer state nor shows a toast.
                val latestValue = _uiState.value.address.trim()
                if (latestValue == normalizedValue) {
                    _uiState.update { it.copy(isSearching = false, searchResults = emptyList()) }
                    emitSideEffect(SetHomeAddressSideEffect.ShowToast("地址搜索失败，请稍后重试"))
                }
            }
        }
    }

    private companion object {
        /**
         * The debounce delay in milliseconds, used before each place search.
         */
        private const val SEARCH_DEBOUNCE_MILLIS = 300L
    }
}
