/*
 * Drives the wallet page from one StateFlow of WalletUiState that several independent loaders
 * write into: the user header (cached first, then network, then cash balance and coupon count),
 * insurance banners, two content feeds, weather and the entry grid. Each network source pairs a
 * Job with a counter that is captured at launch, and a result is applied only if that counter is
 * unchanged. That is how onPageHidden discards late results. Weather is driven by the caller in
 * order: check needsWeather, call weatherLoading, then either refreshWeather or weatherFailed.
 */
package com.quavalia.feature_finance.ui.wallet

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.InsuranceDisplayApi
import com.quavalia.feature_finance.api.WalletFeedApi
import com.quavalia.feature_finance.api.WalletHomeApi
import com.quavalia.feature_finance.api.walletNetworkRequest
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import com.quavalia.feature_finance.data.WalletHeaderUi
import com.quavalia.feature_finance.repository.FinanceUserRepository
import com.quavalia.feature_finance.ui.coupon.CouponMapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class WalletViewModel(
    private val repository: FinanceUserRepository = FinanceUserRepository.getInstance(),
    private val api: FinanceApi = FinanceApi(),
    private val feedLoader: suspend (String) -> WalletFeedState = { WalletFeedApi().fetch(it) }
) : ViewModel() {
    private val _uiState = MutableStateFlow(WalletUiState())
    private val feedJobs = mutableMapOf<String, Job>()
    // Each refresh of a feed key increments its counter, and the launched load keeps its result
    // only if the counter still equals the value it captured.
    private val feedVersions = mutableMapOf<String, Int>()
    // Image aspect ratios reported through feedImage, keyed by feed and then by cover URL, so a
    // reloaded feed keeps ratios that were already measured.
    private val feedImageRatios = mutableMapOf<String, MutableMap<String, Double>>()
    // Holds only keys whose load succeeded, so loadFeedsIfNeeded retries failed feeds on the next
    // page show.
    private val requestedFeeds = mutableSetOf<String>()
    // Lazy, so the controller is built on the first show or hide; its last callback writes the
    // entry configuration into the state.
    private val entryRefresh by lazy { WalletEntryRefreshController(viewModelScope, WalletEntryRepository::cached, WalletEntryRepository::query, WalletEntryRepository::cacheIcons, { config -> _uiState.update { it.copy(entries = config) } }) }

    val uiState: StateFlow<WalletUiState> = _uiState.asStateFlow()

    // Puts cached user info into the header before any network result arrives.
    init { applyCached() }

    fun loadFeedsIfNeeded() { listOf("recommend", "mall").forEach { if (it !in requestedFeeds) refreshFeed(it) } }

    fun refreshFeed(key: String) {
        // Only the two known feed keys are accepted; any other key is ignored.
        if (key !in listOf("recommend", "mall")) return
        val current = feedJobs[key]
        // A load already in flight is not restarted, so repeated calls do not stack requests.
        if (current?.isActive == true) return
        val version = (feedVersions[key] ?: 0) + 1
        feedVersions[key] = version
        val currentFeed = if (key == "recommend") _uiState.value.recommendFeed else _uiState.value.mallFeed
        // Marks the feed as loading and clears its error but keeps the current items visible.
        _uiState.update { state -> if (key == "recommend") state.copy(recommendFeed = currentFeed.copy(loading = true, error = "")) else state.copy(mallFeed = currentFeed.copy(loading = true, error = "")) }
        feedJobs[key] = viewModelScope.launch {
            try {
                val feed = feedLoader(key)
                if (feedVersions[key] != version) return@launch
                val ratios = feedImageRatios[key].orEmpty()
                // A stored ratio overrides the loaded one; for example, if cover "a" was measured
                // at 1.5 and the server returns 1.0, the item shows 1.5.
                val mergedFeed = feed.copy(items = feed.items.map { item ->
                    item.copy(ratio = ratios[item.cover] ?: item.ratio)
                })
                // Keep only the ratios whose cover is still present in the loaded feed
                feedImageRatios[key] = ratios.filterKeys { cover -> mergedFeed.items.any { it.cover == cover } }.toMutableMap()
                requestedFeeds.add(key)
                _uiState.update { state ->
                    if (key == "recommend") state.copy(recommendFeed = mergedFeed) else state.copy(mallFeed = mergedFeed)
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so a cancelled load ends quietly instead of showing the
                // failure message.
                throw error
            } catch (error: Exception) {
                // On failure the feed is replaced by an empty state with only the retry message,
                // so earlier items are dropped.
                if (feedVersions[key] == version) _uiState.update { state -> val f = WalletFeedState(error = "加载失败，请点击重试"); if (key == "recommend") state.copy(recommendFeed = f) else state.copy(mallFeed = f) }
            }
        }
    }

    // Only the item matching both id and cover changes, so a callback for a cover that has since
    // been replaced does nothing. Any key other than "recommend" updates the mall feed.
    fun feedImage(key: String, id: String, cover: String, ratio: Double?) {
        ratio?.let { feedImageRatios.getOrPut(key) { mutableMapOf() }[cover] = it }
        _uiState.update { state ->
            val feed = if (key == "recommend") state.recommendFeed else state.mallFeed
            val next = feed.copy(items = feed.items.map { item ->
                if (item.id != id || item.cover != cover) item else if (ratio == null) item.copy(cover = "", ratio = 1.0) else item.copy(ratio = ratio)
            })
            if (key == "recommend") state.copy(recommendFeed = next) else state.copy(mallFeed = next)
        }
    }

    fun needsWeather(manual: Boolean = false): Boolean {
        val state = _uiState.value
        // Elapsed realtime is monotonic. For example, with an update at 100000 ms and a current
        // time of 350000 ms, the gap is 250000, which is under 300000, so the result is false
        // unless the call is manual.
        return !state.weatherLoading && (manual || weatherUpdatedAt == 0L || SystemClock.elapsedRealtime() - weatherUpdatedAt >= BANNER_REFRESH_MS)
    }

    fun weatherLoading() { _uiState.update { it.copy(weatherLoading = true) } }

    // Resetting the timestamp makes the next needsWeather call return true. Available weather is
    // kept unless location was denied.
    fun weatherFailed(denied: Boolean) {
        weatherUpdatedAt = 0L
        _uiState.update { current ->
            val weather = if (current.weather.available && !denied) {
                current.weather
            } else {
                current.weather.copy(available = false, description = if (denied) "开启定位" else "点击重试")
            }
            current.copy(weather = weather, weatherLoading = false)
        }
    }

    fun refreshWeather(longitude: Double, latitude: Double, manual: Boolean, failure: (String) -> Unit) {
        // Bumping the counter and cancelling the previous job means that only the newest request
        // can write state.
        val sequence = ++weatherSequence
        weatherJob?.cancel()
        weatherJob = viewModelScope.launch {
            try {
                val weather = WalletHomeApi().weather(longitude, latitude)
                if (sequence != weatherSequence) return@launch
                // The time is recorded only for available weather, so an unavailable result lets
                // the next check fetch again.
                weatherUpdatedAt = if (weather.available) SystemClock.elapsedRealtime() else 0L
                _uiState.update { it.copy(weather = weather, weatherLoading = false) }
                // The failure callback runs only for manual refreshes; automatic ones fail
                // silently into the state.
                if (manual && !weather.available) failure("当前城市暂无天气数据")
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (sequence == weatherSequence) {
                    weatherFailed(false)
                    if (manual) failure(error.message ?: "天气获取失败，请重试")
                }
            }
        }
    }

    fun onPageVisible() {
        // The cached header is applied first so the page shows something before the silent refresh
        // replaces it.
        applyCached()
        refreshSilent()
        refreshBanners()
        loadFeedsIfNeeded()
        showEntries()
    }

    private fun showEntries() {
        entryRefresh.show()
    }

    // Each counter is bumped and each job cancelled so results that arrive after hiding are
    // discarded. Clearing weatherLoading keeps needsWeather from staying false.
    fun onPageHidden() {
        entryRefresh.hide()
        weatherSequence++
        weatherJob?.cancel()
        _uiState.update { it.copy(weatherLoading = false) }
        pageRequestSeq++
        refreshJob?.cancel()
        bannerRequestSeq++
        bannerJob?.cancel()
    }

    private var bannerJob: Job? = null
    private var bannerRequestSeq = 0

    private fun refreshBanners() {
        val current = bannerJob
        if (current?.isActive == true) return
        // Banners are throttled to one successful fetch per five minutes. A failure leaves
        // bannerUpdatedAt unchanged, so the next show retries.
        if (bannerUpdatedAt > 0 && SystemClock.elapsedRealtime() - bannerUpdatedAt < BANNER_REFRESH_MS) return
        bannerJob?.cancel()
        val sequence = ++bannerRequestSeq
        bannerJob = viewModelScope.launch {
            try {
                val banners = walletNetworkRequest { insuranceApi.banners() }
                // A sequence bumped by onPageHidden makes a late response do nothing.
                if (sequence != bannerRequestSeq) return@launch
                bannerUpdatedAt = SystemClock.elapsedRealtime()
                _uiState.update { it.copy(banners = banners) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w("WalletViewModel", "banner refresh failed: ${error.javaClass.simpleName}")
            }
        }
    }
    private var pageRequestSeq = 0
    private var weatherSequence = 0
    private val insuranceApi = InsuranceDisplayApi()

    companion object {
        private const val TAG = "WalletViewModel"
        // 300000 ms, shared by the banner throttle and the weather staleness check.
        private const val BANNER_REFRESH_MS = 5 * 60 * 1000L
    }
    private var refreshJob: Job? = null
    private var bannerUpdatedAt = 0L
    private var weatherUpdatedAt = 0L
    private var weatherJob: Job? = null

    // The rest of the header comes from the argument. Balance and coupon texts survive only for
    // opened users, and an empty coupon text falls back to "0张".
    private fun applyHeader(header: WalletHeaderUi) {
        _uiState.update { current ->
            val opened = header.isOpened
            current.copy(header = header.copy(
                balanceText = if (opened) current.header.balanceText else "0.00",
                couponText = if (opened && current.header.couponText.isNotEmpty()) current.header.couponText else "0张"
            ))
        }
    }

    private fun applyCached() {
        applyHeader(FinanceUserInfoMapper.buildWalletUserHeader(repository.getCachedUserInfo()))
    }

    private fun refreshSilent() {
        // Each call cancels the previous refresh and takes a new sequence, which the nested
        // balance and coupon loads check as well.
        refreshJob?.cancel()
        val requestSeq = ++pageRequestSeq
        refreshJob = viewModelScope.launch {
            repository.fetchAndCacheUserInfo().collect { result ->
                when (result) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Success -> {
                        // A stale success is skipped entirely, including the follow-up balance and
                        // coupon requests.
                        if (requestSeq != pageRequestSeq) return@collect
                        val ui = FinanceUserInfoMapper.buildWalletUserHeader(result.data)
                        _uiState.update {
                            val opened = ui.isOpened
                            it.copy(header = it.header.copy(
                                displayName = ui.displayName, isOpened = opened,
                                balanceText = if(opened) it.header.balanceText else "0.00",
                                couponText = if(opened) it.header.couponText else "0张"
                            ))
                        }
                        // Both calls suspend until their flows finish, so the coupon count is
                        // requested only after the balance flow completes.
                        refreshCashBalance(requestSeq)
                        refreshCouponCount(requestSeq)
                    }
                    is ApiResult.Error -> {
                        if (requestSeq != pageRequestSeq) return@collect
                        JLog.e(TAG, "refresh fail: ${result.exception.message}")
                    }
                }
            }
        }
    }

    private suspend fun refreshCashBalance(requestSeq: Int) {
        // The opened check reads the repository's cached info, not the result just received, and
        // forces "0.00" when the account is not opened.
        if (!FinanceUserInfoMapper.isOpened(repository.getCachedUserInfo())) { _uiState.update { it.copy(header = it.header.copy(balanceText = "0.00")) }; return }
        api.queryCashBalance().collect { result ->
            if (requestSeq != pageRequestSeq) return@collect
            when (result) {
                is ApiResult.Loading -> Unit
                is ApiResult.Success -> {
                    val s = FinanceApi.resolveWalletCashBalance(result.data)
                    // A null parsed balance keeps the previous text.
                    _uiState.update { it.copy(header = it.header.copy(balanceText = s ?: it.header.balanceText)) }
                }
                is ApiResult.Error -> JLog.e(TAG, "cash balance fail: ${result.exception.message}")
            }
        }
    }

    private suspend fun refreshCouponCount(requestSeq: Int) {
        if (!FinanceUserInfoMapper.isOpened(repository.getCachedUserInfo())) { _uiState.update { it.copy(header = it.header.copy(couponText = "0张")) }; return }
        api.queryUserCouponCount().collect { result ->
            if (requestSeq != pageRequestSeq) return@collect
            when (result) {
                is ApiResult.Loading -> Unit
                is ApiResult.Success -> {
                    val s = CouponMapper.availableCountText(result.data)
                    // A null count text leaves the previous coupon text in place.
                    if (s != null) _uiState.update { it.copy(header = it.header.copy(couponText = s)) }
                }
                is ApiResult.Error -> JLog.e(TAG, "coupon count fail: ${result.exception.message}")
            }
        }
    }

}
