/*
 * Holds the diet screen's state and fills it from two endpoints, then extends it page by page. On
 * creation, a preference request and the first history page are zipped and merged into one list
 * that replaces the state. Later history pages are appended by loadMore. Both paths share
 * currentPage and a fetch guard, so a loadMore call while the initial load runs does nothing.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import com.quavalia.feature_inspection.model.DietAttention
import com.quavalia.feature_inspection.model.DietPreference
import com.quavalia.feature_inspection.model.IDietListItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip

class HealthDietViewModel : ViewModel() {

    private val api = InspectionApi()
    /**
     * Single source of UI state. Every change goes through update with copy, so fields not named
     * in a copy keep their last value.
     */
    private val _uiState = MutableStateFlow(HealthDietUiState())
    val uiState: StateFlow<HealthDietUiState> = _uiState.asStateFlow()
    /**
     * Last history page merged into the list. It starts at 1 because the initial load always
     * requests page 1.
     */
    private var currentPage = 1
    private var isFetching = false

    // Runs the block unless another fetch is already in progress
    private fun fetchData(block: suspend () -> Unit) {
        viewModelScope.launch {
            // A call made while a fetch is running is dropped, not queued; the caller gets no
            // signal that it was skipped.
            if (isFetching) return@launch
            isFetching = true
            try {
                block()
            } finally {
                // Cleared in finally so an exception or cancellation inside the block cannot leave
                // later fetches blocked for good.
                isFetching = false
            }
        }
    }

    init {
        loadInitialData()
    }

    private fun loadInitialData() {
        fetchData {
            // zip pairs the two flows' emissions in order and stops when either flow completes.
            // Each pair builds a fresh list that replaces the state's list outright.
            api.fetchDietPreference().zip(
                api.fetchDietHistory(1)
            ) { preferenceResult, historyResult ->
                val newList = mutableListOf<IDietListItem>()
                // Only one message reaches the UI. A preference error takes precedence over a
                // history error.
                var firstError: String? = null

                // 处理饮食偏好/注意事项 (仅在 Success 时添加)
                when (preferenceResult) {
                    is ApiResult.Success -> {
                        val data = preferenceResult.data
                        // A preference section is added only if it has tags or a description, so
                        // an all-empty section shows no row.
                        if (!data.preferenceTags.isNullOrEmpty() || !data.preferenceDescription.isNullOrEmpty()) {
                            newList.add(DietPreference(data.preferenceTags, data.preferenceDescription))
                        }
                        if (!data.attentionTags.isNullOrEmpty() || !data.attentionDescription.isNullOrEmpty()) {
                            newList.add(DietAttention(data.attentionTags, data.attentionDescription))
                        }
                    }
                    is ApiResult.Error -> {
                        firstError = preferenceResult.exception.message
                    }
                    ApiResult.Loading -> {}
                }

                // 处理饮食记录历史
                var hasNext = false
                when (historyResult) {
                    is ApiResult.Success -> {
                        val responseData = historyResult.data
                        // 无论是否为 Empty，都添加其 list (可能为空)
                        newList.addAll(responseData.list)
                        hasNext = responseData.hasNext
                        // Reset only when page 1 succeeds. After a history error the page counter
                        // keeps its old value.
                        currentPage = 1
                    }
                    is ApiResult.Error -> {
                        firstError = firstError ?: historyResult.exception.message
                    }
                    ApiResult.Loading -> {}
                }

                // Preference items come first, then the history entries, so the sections lead the
                // list.
                Triple(newList, hasNext, firstError)
            }
                .onStart { _uiState.update { it.copy(isLoading = true, errorMessage = null) } }
                .onCompletion { _uiState.update { it.copy(isLoading = false) } }
                .catch { e ->
                    _uiState.update { it.copy(errorMessage = e.localizedMessage ?: "未知错误", hasNextPage = false) }
                }
                .collect { (newList, hasNext, firstError) ->
                    _uiState.update {
                        // On full success errorMessage becomes null; any earlier error clears.
                        it.copy(
                            list = newList,
                            hasNextPage = hasNext,
                            errorMessage = firstError
                        )
                    }
                }
        }
    }

    fun loadMore() {
        // After any error hasNextPage is false, so paging stays stopped until the state changes
        // again.
        if (!_uiState.value.hasNextPage) return
        fetchData {
            // For example, with currentPage 1 this requests page 2, and currentPage becomes 2 only
            // once that page arrives.
            val nextPage = currentPage + 1
            api.fetchDietHistory(nextPage).onStart {
                _uiState.update { it.copy(isLoadingMore = true, errorMessage = null) }
            }.onCompletion {
                // onCompletion sits before catch, so the loading flag also clears when the flow
                // throws.
                _uiState.update { it.copy(isLoadingMore = false) }
            }.catch { e ->
                _uiState.update {
                    it.copy(errorMessage = e.localizedMessage ?: "未知错误", hasNextPage = false)
                }
            }
                .collect { historyResult ->
                when (historyResult) {
                    is ApiResult.Success -> {
                        val responseData = historyResult.data
                        _uiState.update {
                            // Appends to the list already on screen rather than replacing it,
                            // which keeps earlier pages.
                            it.copy(list = it.list + responseData.list, hasNextPage = responseData.hasNext)
                        }
                        currentPage = nextPage
                    }
                    is ApiResult.Error -> {
                        _uiState.update {
                            // Paging stops on an error, and currentPage stays on the last page
                            // that loaded.
                            it.copy(errorMessage = historyResult.exception.message, hasNextPage = false)
                        }
                    }
                    ApiResult.Loading -> {}
                }
            }
        }
    }
}
