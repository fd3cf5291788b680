/*
 * Drives the coupon list screen by turning coupon-count and per-tab coupon requests into one
 * CouponListUiState stream. At creation it fetches the counts and then the AVAILABLE list. Other
 * tabs are fetched the first time they are selected. pendingTabs tracks requests in flight, and
 * isLoading is always recomputed from whether the selected tab is among them. Counts from the
 * count request take precedence over list sizes once countLoaded is set.
 */
package com.quavalia.feature_finance.ui.coupon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CouponListViewModel(
    private val api: FinanceApi = FinanceApi(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(CouponListUiState())
    val uiState: StateFlow<CouponListUiState> = _uiState.asStateFlow()

    /**
     * Tab selection can start a second request while another is running, so loading is tracked per
     * tab rather than by a single flag.
     */
    private val pendingTabs = mutableSetOf<CouponTab>()

    init {
        viewModelScope.launch {
            // loadCouponCounts suspends until the count flow completes, so the AVAILABLE request
            // starts only after the counts have been handled.
            loadCouponCounts()
            loadCoupons(CouponTab.AVAILABLE)
        }
    }

    fun onTabSelected(tab: CouponTab) {
        if (tab == _uiState.value.selectedTab) return
        _uiState.update { it.copy(selectedTab = tab, isLoading = tab in pendingTabs) }
        // A tab is fetched only if it has not loaded and no request for it is running. A failed
        // load never reaches loadedStatuses, so selecting the tab again retries it.
        if (tab !in _uiState.value.loadedStatuses && tab !in pendingTabs) {
            loadCoupons(tab)
        }
    }

    fun onCouponTap(id: String) {
        // Searches only the selected tab's list, and an unknown id is ignored.
        val coupon = _uiState.value.visibleCoupons.firstOrNull { it.id == id } ?: return
        _uiState.update {
            it.copy(
                ruleVisible = true,
                activeCoupon = coupon,
            )
        }
    }

    fun onRuleClose() {
        _uiState.update { it.copy(ruleVisible = false) }
    }

    fun onUseTap() {
        _uiState.update { it.copy(toastMessage = "敬请期待") }
    }

    fun consumeToast() {
        // Clearing to null after display lets the same message text be emitted again later, since
        // StateFlow skips values equal to the current one.
        _uiState.update { it.copy(toastMessage = null) }
    }

    private suspend fun loadCouponCounts() {
        api.queryUserCouponCount().collect { result ->
            when (result) {
                is ApiResult.Success -> {
                    val counts = CouponTab.entries.associateWith {
                        // Uses the server count if present, else the previous count, else 0.
                        // Example: if the server reports only AVAILABLE as 3 and USED was 2, the
                        // result is AVAILABLE 3 and USED 2.
                        CouponMapper.countOf(result.data, it) ?: _uiState.value.counts[it] ?: 0
                    }
                    // If no tab has a server count, countLoaded stays false, so list sizes keep
                    // filling the counts.
                    if (CouponTab.entries.any { CouponMapper.countOf(result.data, it) != null }) {
                        _uiState.update { state ->
                            state.copy(
                                counts = counts,
                                countLoaded = true,
                            )
                        }
                    }
                }
                is ApiResult.Error -> Unit
                is ApiResult.Loading -> Unit
            }
        }
    }

    private fun loadCoupons(tab: CouponTab) {
        viewModelScope.launch {
            // The tab is marked pending before the request, so a tab switch during the request
            // shows loading.
            pendingTabs += tab
            _uiState.update { it.copy(isLoading = it.selectedTab in pendingTabs) }
            api.queryUserCoupons(1, 100, tab.apiStatus).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        pendingTabs -= tab
                        val coupons = CouponMapper.expandList(result.data.records, tab.label)
                        _uiState.update { state ->
                            state.copy(
                                couponsByStatus = state.couponsByStatus.toMutableMap().apply {
                                    put(tab, coupons)
                                },
                                counts = if (state.countLoaded) {
                                    state.counts
                                } else {
                                    state.counts.toMutableMap().apply {
                                        put(tab, coupons.size)
                                    }
                                },
                                loadedStatuses = state.loadedStatuses + tab,
                                isLoading = state.selectedTab in pendingTabs,
                            )
                        }
                    }
                    is ApiResult.Error -> {
                        // The error leaves the tab out of loadedStatuses. The toast falls back to
                        // a fixed message when the exception has none.
                        pendingTabs -= tab
                        _uiState.update { state ->
                            state.copy(
                                isLoading = state.selectedTab in pendingTabs,
                                toastMessage = result.exception.message ?: "优惠券加载失败，请稍后重试",
                            )
                        }
                    }
                    is ApiResult.Loading -> Unit
                }
            }
        }
    }
}
