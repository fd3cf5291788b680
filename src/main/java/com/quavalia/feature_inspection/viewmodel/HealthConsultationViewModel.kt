/*
 * Pages health consultation items into a single HealthConsultationUiState flow. refresh and
 * loadNextPage first update the flags and pageNum in the state. fetchPage then reads that state to
 * request the page, and it replaces the list on a refresh or appends to it otherwise. Only one
 * fetch is kept: each call to fetchPage cancels the previous job. On error, a next-page load rolls
 * pageNum back, so the same page is asked for again.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import com.quavalia.feature_inspection.model.HealthConsultationRes

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HealthConsultationViewModel : ViewModel() {

    private val api = InspectionApi()

    private var fetchJob: Job? = null

    private val _uiState = MutableStateFlow(HealthConsultationUiState())
    val uiState: StateFlow<HealthConsultationUiState> = _uiState.asStateFlow()

    fun refresh() {
        _uiState.value = _uiState.value.copy(
            loading = true,
            loadingMore = false,
            pageNum = 1,
            hasNext = true
        )
        fetchPage(reset = true)
    }

    fun loadNextPage() {
        val state = _uiState.value
        // Ignored while any load is running or when the server reported no further pages.
        if (state.loading || state.loadingMore || !state.hasNext) return

        // pageNum is advanced before the fetch because fetchPage reads the page number from state.
        _uiState.value = state.copy(
            loadingMore = true,
            pageNum = state.pageNum + 1
        )
        fetchPage(reset = false)
    }

    private fun fetchPage(reset: Boolean) {
        // Cancelling means a refresh discards a next-page result that is still in flight.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // This snapshot is taken at launch and is used both for the request and for the error
            // rollback; for example, a failed page 3 sets pageNum back to 2, so the next
            // loadNextPage asks for 3 again.
            val state = _uiState.value
            api.fetchHealthConsultationList(
                pageNum = state.pageNum,
                pageSize = state.pageSize
            ).collect { result ->
                if (result is ApiResult.Success) {
                    val page: HealthConsultationRes? = result.data
                    // A null page counts as an empty list and sets hasNext to false. Loading
                    // results match neither branch and leave the state unchanged.
                    val newList = page?.list ?: emptyList()
                    val mergedList =
                        if (reset) newList else _uiState.value.items + newList

                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        loadingMore = false,
                        items = mergedList,
                        hasNext = page?.hasNext ?: false
                    )
                } else if (result is ApiResult.Error) {
                    // 简单处理错误，可根据需要改成 Toast / 状态
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        loadingMore = false,
                        pageNum = if (reset) state.pageNum else state.pageNum - 1
                    )
                }
            }
        }
    }
}
