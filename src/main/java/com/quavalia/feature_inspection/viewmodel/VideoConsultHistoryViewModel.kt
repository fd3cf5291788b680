/*
 * Pages through video consult history and starts a first-page load as soon as it is created.
 * refresh clears the list and fetches page 1, while loadNextPage fetches pageNum + 1 only when
 * nothing is in flight and hasNext holds. Both go through fetchPage, which keeps at most one
 * request job and merges its results into the shared uiState. Page number, page size and hasNext
 * are taken from the server response, so the next request follows what the server reported.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.VideoConsultApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VideoConsultHistoryViewModel : ViewModel() {

    private val api = VideoConsultApi()

    private var fetchJob: Job? = null

    private val _uiState = MutableStateFlow(VideoConsultHistoryUiState())
    val uiState: StateFlow<VideoConsultHistoryUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        val current = _uiState.value
        // A refresh already in flight is not restarted, but a pending page append does not block
        // it; fetchPage cancels that append's job.
        if (current.loading) return
        _uiState.value = current.copy(
            loading = true,
            loadingMore = false,
            items = emptyList(),
            pageNum = 1,
            hasNext = true,
            errorMessage = null
        )
        fetchPage(1, reset = true)
    }

    fun loadNextPage() {
        val current = _uiState.value
        // Guards against duplicate page requests: with pageNum 2 and hasNext true, one call
        // requests page 3, and further calls return early until the response clears loadingMore.
        if (current.loading || current.loadingMore || !current.hasNext) return
        _uiState.value = current.copy(loadingMore = true, errorMessage = null)
        fetchPage(current.pageNum + 1, reset = false)
    }

    fun clearErrorMessage() {
        if (_uiState.value.errorMessage != null) {
            _uiState.value = _uiState.value.copy(errorMessage = null)
        }
    }

    private fun fetchPage(pageNum: Int, reset: Boolean) {
        // Cancelling the previous job keeps a stale page from merging into a list that was just
        // reset.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            api.getVideoConsultHistory(pageNum, _uiState.value.pageSize).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val page = result.data
                        // A reset replaces the list with the new page; otherwise the page is
                        // appended after the items already held.
                        val merged = if (reset) page.list else (_uiState.value.items + page.list)
                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            loadingMore = false,
                            items = merged,
                            pageNum = page.pageNum,
                            pageSize = page.pageSize,
                            hasNext = page.hasNext,
                            errorMessage = null
                        )
                    }

                    is ApiResult.Error -> {
                        // On error the list and pageNum stay unchanged, so a later loadNextPage
                        // asks for the same next page again.
                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            loadingMore = false,
                            errorMessage = result.exception.message
                        )
                    }
                    ApiResult.Loading -> Unit
                }
            }
        }
    }
}
