/*
 * Backs the origin and destination picker. The page sends actions to onAction, which either
 * rewrites the shared uiState flow or emits side effects that return a chosen TransportLocation,
 * show a toast, or open hospital search. Keyword input drives a single cancellable, debounced POI
 * search job. The refresh and use-current-location paths share the isLocationLoading flag as a
 * guard against each other. On construction, the home address and hospital preview loaders fill
 * the quick-entry fields; their failures only log or set fallback text, so the rest of the page
 * still works.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.location.TransportLocationProvider
import com.quavalia.aicompanion.platform.transport.impl.location.TransportPoiSearcher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val DEFAULT_HOSPITAL_NAME = "正在搜索附近医院..."
private const val DEFAULT_HOME_NAME = "回家"

/**
 * 地点选择 ViewModel，面向出发地/目的地选择页。
 *
 * - 关键词变化 300ms 防抖后调用 POI 搜索。
 * - “使用当前位置”走定位；权限、定位失败等结果通过副作用通知页面。
 * - “我的家”通过仓库读取用户的家庭地址。
 * - 页面初始化时预加载附近首家医院作为快捷入口，搜索结果列表单独维护。
 */
class TransportSelectLocationViewModel(
    private val mode: TransportSelectMode,
    private val repository: TransportRepository,
    private val sessionManager: SessionManager,
    private val locationProvider: TransportLocationProvider,
    private val poiSearcher: TransportPoiSearcher,
    private val logger: Logger,
) : UiViewModel<TransportSelectLocationUiState, TransportSelectLocationSideEffect>() {
    /**
     * Starts with the mode passed in and placeholder quick-entry texts. homeLocation and
     * hospitalLocation stay null until the loaders started in init fill them, and those two fields
     * are what SelectHome and SelectHospital check.
     */
    override val _uiState = MutableStateFlow(
        TransportSelectLocationUiState(
            mode = mode,
            homeQuickAddress = "回家",
            hospitalQuickName = "正在搜索附近医院...",
        ),
    )

    /**
     * Holds at most one pending or running keyword search. Each new keyword cancels it before
     * launching another, so only the latest input can write results.
     */
    private var searchJob: Job? = null

    /**
     * Read from the session on every access. A value of 0 stands for no signed-in user and makes
     * loadQuickAddresses skip its request.
     */
    private val userId: Long
        get() = sessionManager.userInfo.value?.user?.id ?: 0L

    init {
        // Both loaders start here, so the quick entries fill in while the page is already usable.
        // The home lookup returns at once when there is no user, while the hospital preview always
        // runs.
        loadQuickAddresses()
        loadHospitalPreview()
    }

    fun onAction(action: TransportSelectLocationAction) {
        when (action) {
            is TransportSelectLocationAction.UpdateKeyword ->
                updateKeyword(action.keyword)

            is TransportSelectLocationAction.UseCurrentLocation ->
                useCurrentLocation()

            is TransportSelectLocationAction.RefreshCurrentLocation ->
                refreshCurrentLocation()

            // Only a toast is shown and no location state changes, so a later UseCurrentLocation
            // still tries to locate.
            TransportSelectLocationAction.LocationPermissionDenied ->
                emitSideEffect(TransportSelectLocationSideEffect.ShowToast("需要定位权限才能使用当前位置"))

            is TransportSelectLocationAction.SelectHome -> {
                // 未保存家庭地址时提示用户先设置。
                _uiState.value.homeLocation?.let { home ->
                    emitSideEffect(TransportSelectLocationSideEffect.SelectResult(home))
                } ?: emitSideEffect(TransportSelectLocationSideEffect.ShowToast("请先设置家庭地址"))
            }

            is TransportSelectLocationAction.SelectHospital -> {
                // Reads a snapshot of state. A tap that arrives before the preview finishes takes
                // the navigate branch, even if the preview completes right after.
                val hospital = _uiState.value.hospitalLocation
                if (hospital != null) {
                    // 预加载完成后点击首家医院直接作为结果返回。
                    emitSideEffect(TransportSelectLocationSideEffect.SelectResult(hospital))
                } else {
                    // 预加载未完成或失败时仍允许进入医院搜索兜底链路。
                    emitSideEffect(TransportSelectLocationSideEffect.NavigateToSelectHospital)
                }
            }

            is TransportSelectLocationAction.OnHospitalPicked -> {
                // 医院搜索页选中的地点直接作为地点选择结果返回。
                emitSideEffect(TransportSelectLocationSideEffect.SelectResult(action.location))
            }

            is TransportSelectLocationAction.SelectPlace ->
                emitSideEffect(TransportSelectLocationSideEffect.SelectResult(action.location))
        }
    }

    private fun updateKeyword(keyword: String) {
        // The raw keyword goes into state so the field shows exactly what was typed, while the
        // trimmed form drives the search and the staleness checks; for example "  park " searches
        // for "park".
        val trimmed = keyword.trim()
        // Cancelling first means a search whose 300 ms delay has not elapsed never runs. Typing
        // "ho" then "hos" within that window leaves only the "hos" search.
        searchJob?.cancel()
        // Clearing old results and errors on every change keeps a previous keyword's results off
        // screen. isSearching becomes true only for non-blank input.
        _uiState.update {
            it.copy(
                keyword = keyword,
                isSearching = trimmed.isNotEmpty(),
                searchResults = emptyList(),
                searchError = null,
            )
        }
        // Blank input stops here with isSearching false and an empty list, so clearing the box
        // also ends any loading indicator.
        if (trimmed.isEmpty()) return

        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MILLIS)
            try {
                val results = poiSearcher.search(trimmed)
                // 校验关键词仍是当前输入，过滤掉旧关键词返回的过期结果。
                if (_uiState.value.keyword.trim() != trimmed) return@launch
                _uiState.update {
                    it.copy(isSearching = false, searchResults = results)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer keyword or by onCleared ends the
                // coroutine instead of being shown as a search failure.
                throw e
            } catch (exception: Exception) {
                logger.e(exception) { "searchPoi failed: keyword=$trimmed" }
                // Same staleness check as on success, so an error for an old keyword cannot
                // overwrite the state of a newer one.
                if (_uiState.value.keyword.trim() != trimmed) return@launch
                _uiState.update {
                    it.copy(isSearching = false, searchError = "地点搜索失败，请稍后重试")
                }
            }
        }
    }

    // 手动刷新当前位置；只更新定位相关状态，不影响搜索结果列表。
    private fun refreshCurrentLocation() {
        // Returns early while any location request is running, whether it was started here or by
        // useCurrentLocation.
        if (_uiState.value.isLocationLoading) return
        _uiState.update { it.copy(isLocationLoading = true) }
        viewModelScope.launch {
            // A failed fetch gives null, which also clears any earlier currentLocation, so the
            // next UseCurrentLocation locates again instead of reusing the old value.
            val location = fetchLocation()
            _uiState.update {
                it.copy(
                    isLocationLoading = false,
                    // 优先显示地址，其次名称，都为空时提示定位失败。
                    currentLocationText = location?.address.orEmpty().ifBlank {
                        // For example, a blank address with name "Station A" shows "Station A",
                        // and a null location shows the failure text.
                        location?.name.orEmpty().ifBlank { "定位失败，请重试" }
                    },
                    currentLocation = location,
                )
            }
        }
    }

    private fun useCurrentLocation() {
        // 已有当前位置时直接回传。
        val cached = _uiState.value.currentLocation
        // A location cached by an earlier refresh or use returns immediately without locating
        // again, so it can be older than the user's actual position.
        if (cached != null) {
            emitSideEffect(TransportSelectLocationSideEffect.SelectResult(cached))
            return
        }

        // 定位请求进行中时忽略重复调用，避免并发请求。
        if (_uiState.value.isLocationLoading) return
        // If a refresh was already running, the guard just above returns with no side effect, so
        // that tap yields neither a result nor a toast.
        _uiState.update { it.copy(isLocationLoading = true) }
        viewModelScope.launch {
            val location = fetchLocation()
            // State is written before the side effect, so the location text is updated even though
            // the page is about to receive the result.
            _uiState.update {
                it.copy(
                    isLocationLoading = false,
                    // 优先显示地址，其次名称，都为空时提示定位失败。
                    currentLocationText = location?.address.orEmpty().ifBlank {
                        location?.name.orEmpty().ifBlank { "定位失败，请重试" }
                    },
                    currentLocation = location,
                )
            }
            if (location != null) {
                // 用户已点击"使用当前位置"，定位成功直接回填上一个页面。
                emitSideEffect(TransportSelectLocationSideEffect.SelectResult(location))
            } else {
                emitSideEffect(TransportSelectLocationSideEffect.ShowToast("定位暂不可用，请稍后重试"))
            }
        }
    }

    /**
     * 触发一次定位并返回结果，供刷新和使用当前位置共用。
     * 定位失败时返回 null，调用方按各自场景处理。
     */
    private suspend fun fetchLocation(): TransportLocation? =
        try {
            // Only cancellation escapes; every other exception is logged and turned into null.
            locationProvider.getCurrentLocation()
        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            logger.e(exception) { "getCurrentLocation failed" }
            null
        }

    override fun onCleared() {
        // 退出页面时取消防抖等待中的搜索，避免页面销毁后继续搜索。
        searchJob?.cancel()
        super.onCleared()
    }

    // 页面初始化时读取用户的家庭地址，命中后直接填入 UI，
    // 失败时仅记录日志，不影响地点选择主流程。
    private fun loadQuickAddresses() {
        // No request is made without a user id. homeLocation then stays null, so SelectHome shows
        // the set-address toast.
        if (userId == 0L) return
        collectApiResult(
            flowResult { repository.getHomeAddress(userId) },
            onSuccess = { address ->
                // 未配置时返回 null，坐标为 0 也视为无效，跳过写入。
                if (address != null && address.latitude != 0.0) {
                    // 名称为空时兜底显示"家"。
                    val displayName = address.name.ifBlank { "家" }
                    // The label prefers the street address and falls back to the raw name, which
                    // may be blank, while the stored location uses the display name with its own
                    // fallback. Only latitude is checked, so a longitude of 0 with a nonzero
                    // latitude is still stored.
                    _uiState.update {
                        it.copy(
                            homeQuickAddress = address.address.ifBlank { address.name },
                            homeLocation = TransportLocation(displayName, address.address, address.latitude, address.longitude),
                        )
                    }
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadHomeAddress failed: ${error.message}" }
            },
        )
    }

    // 根据当前坐标搜索最近医院作为预设入口，失败不影响页面其它功能。
    private fun loadHospitalPreview() {
        // Locates on its own rather than through fetchLocation and never writes currentLocation,
        // so the current-location text is filled only by the refresh and use actions.
        viewModelScope.launch {
            val location = try {
                locationProvider.getCurrentLocation()
            } catch (e: CancellationException) {
                throw e
            } catch (exception: Exception) {
                logger.e(exception) { "loadHospitalPreview getCurrentLocation failed" }
                null
            }

            // Without a location, the preview shows the unavailable label and leaves
            // hospitalLocation null, so tapping the entry navigates to hospital search.
            if (location == null) {
                _uiState.update { it.copy(hospitalQuickName = HOSPITAL_UNAVAILABLE_NAME) }
                return@launch
            }

            try {
                // Takes the first result of a keyword search within HOSPITAL_PREVIEW_RADIUS_METERS
                // around the location, in whatever order the searcher returns results.
                val nearest = poiSearcher
                    .around(location, HOSPITAL_PREVIEW_RADIUS_METERS, HOSPITAL_KEYWORD)
                    .firstOrNull()
                // A hit with a blank name still sets hospitalLocation, so the label reads as
                // unavailable while a tap returns that hit directly. An empty result list leaves
                // both fields at their fallbacks.
                _uiState.update {
                    it.copy(
                        hospitalQuickName = nearest?.name?.takeIf { name -> name.isNotBlank() }
                            ?: HOSPITAL_UNAVAILABLE_NAME,
                        hospitalLocation = nearest?.let { n ->
                            TransportLocation(n.name, n.address, n.latitude, n.longitude)
                        },
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (exception: Exception) {
                logger.e(exception) { "loadHospitalPreview failed" }
                // Sets only the label. hospitalLocation keeps its previous value, which is null
                // because nothing else in this class writes it.
                _uiState.update { it.copy(hospitalQuickName = HOSPITAL_UNAVAILABLE_NAME) }
            }
        }
    }

    private companion object Companion {
        /**
         * Search radius in meters around the fetched location for the hospital preview.
         */
        const val HOSPITAL_PREVIEW_RADIUS_METERS = 5000
        const val HOSPITAL_KEYWORD = "医院"
        const val HOSPITAL_UNAVAILABLE_NAME = "点击选择附近医院"
        /**
         * Delay before a keyword search starts; every keystroke restarts it.
         */
        const val SEARCH_DEBOUNCE_MILLIS = 300L
    }
}
