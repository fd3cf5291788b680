/*
 * Keeps a paged inspection list in one state flow that is both the screen's output and the source
 * of request parameters. refresh and loadNextPage write the flags and pageNum first; fetchPage
 * then reads them, collects the API results and replaces or appends items, or on error clears the
 * flags.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InspectionListViewModel : ViewModel() {

    private val api = InspectionApi()

    /**
     * Only one request runs at a time: each new fetch cancels this job, so a refresh drops any
     * append that is still in flight.
     */
    private var fetchJob: Job? = null

    private val _uiState = MutableStateFlow(InspectionListUiState())
    val uiState = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        _uiState.value = _uiState.value.copy(
            loading = true,
            loadingMore = false,
            pageNum = 1,
            items = emptyList()
        )
        fetchPage(reset = true)
    }

    fun loadNextPage() {
        val state = _uiState.value
        // Skips the call while any load is running or once the server has reported that no further
        // pages exist.
        if (state.loading || state.loadingMore || !state.hasNext) return

        _uiState.value = state.copy(
            loadingMore = true,
            pageNum = state.pageNum + 1
        )
        fetchPage(reset = false)
    }

    private fun fetchPage(reset: Boolean) {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // Read after the caller has already written the new pageNum, so the request uses it;
            // an error rolls back from this snapshot, so a failed page 4 sets pageNum back to 3.
            val state = _uiState.value

            api.fetchInspectionList(
                pageNum = state.pageNum,
                pageSize = state.pageSize
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val data = result.data
                        // A success with null data yields no items and, below, sets hasNext to
                        // false, which stops further paging.
                        val newItems = data?.list ?: emptyList()

                        // A reset replaces the list; paging appends to it
                        val mergedItems =
                            if (reset) newItems
                            else _uiState.value.items + newItems

                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            loadingMore = false,
                            hasNext = data?.hasNext ?: false,
                            items = mergedItems
                        )
                    }

                    is ApiResult.Error -> {
                        // Clearing both flags lets the guard in loadNextPage accept a later call,
                        // which asks for the failed page again.
                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            loadingMore = false,
                            pageNum = if (reset) state.pageNum else state.pageNum - 1
                        )
                    }

                    else -> Unit
                }
            }
        }
    }
}
