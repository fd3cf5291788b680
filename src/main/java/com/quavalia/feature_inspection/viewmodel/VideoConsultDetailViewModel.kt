/*
 * Loads one video consult record by id and exposes it as a single StateFlow holding a loading
 * flag, the detail, its parsed summary and an error message. load sets loading, collects the API
 * flow, and then either replaces the state or patches it for each result. clearErrorMessage lets
 * the screen dismiss an error once it has been shown.
 */
package com.quavalia.feature_inspection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.ext.gson
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.VideoConsultApi
import com.quavalia.feature_inspection.model.VideoConsultDetailSummary
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VideoConsultDetailViewModel : ViewModel() {

    private val api = VideoConsultApi()

    private val _uiState = MutableStateFlow(VideoConsultDetailUiState())
    val uiState: StateFlow<VideoConsultDetailUiState> = _uiState.asStateFlow()

    /**
     * A blank id is rejected before any request, so no coroutine starts and any detail already
     * loaded stays in place with only the error set.
     */
    fun load(id: String) {
        if (id.isBlank()) {
            _uiState.value = _uiState.value.copy(loading = false, errorMessage = "问诊记录ID不能为空")
            return
        }
        _uiState.value = _uiState.value.copy(loading = true, errorMessage = null)

        viewModelScope.launch {
            api.getVideoConsultDetail(id).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val detail = result.data
                        // summaryInfo is a JSON string; unparseable content yields no summary
                        val summary = detail.summaryInfo?.let {
                            runCatching { gson.fromJson(it, VideoConsultDetailSummary::class.java) }.getOrNull()
                        }
                        // Success builds a fresh state instead of copying, so any earlier error is
                        // dropped along with the old detail and summary.
                        _uiState.value = VideoConsultDetailUiState(
                            loading = false,
                            detail = detail,
                            summary = summary,
                            errorMessage = null
                        )
                    }

                    is ApiResult.Error -> {
                        // An error keeps the detail and summary already loaded and only stores the
                        // exception message, which may be null.
                        _uiState.value = _uiState.value.copy(
                            loading = false,
                            errorMessage = result.exception.message
                        )
                    }
                    // Loading emissions are ignored because load already set loading before
                    // collecting.
                    ApiResult.Loading -> Unit
                }
            }
        }
    }

    /**
     * The check skips building a copy when no error is set.
     */
    fun clearErrorMessage() {
        if (_uiState.value.errorMessage != null) {
            _uiState.value = _uiState.value.copy(errorMessage = null)
        }
    }
}
