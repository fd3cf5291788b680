/*
 * Drives the screen for changing an order's destination: keyword input starts a debounced POI
 * search whose results fill the UI state, a tapped result becomes the pending selection, and
 * confirming sends it to the repository. All screen data lives in one MutableStateFlow, while
 * toasts, voice input and navigation go out as one-off side effects. The search job is replaced on
 * every keystroke and cancelled when the ViewModel is cleared.
 */
package com.quavalia.aicompanion.platform.transport.impl.destination

import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.ModifyDestinationRequest
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import com.quavalia.aicompanion.platform.transport.impl.location.TransportPoiSearcher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 修改目的地：onAction(UpdateKeyword) 实时搜索 →
 * onAction(SelectPlace) 选中 → onAction(Confirm) 调用接口 → 成功后 emit NavigateBack。
 */
internal class ModifyDestinationViewModel(
    private val repository: TransportRepository,
    private val poiSearcher: TransportPoiSearcher,
    private val orderNo: String,
    private val logger: Logger,
) : UiViewModel<ModifyDestinationUiState, ModifyDestinationSideEffect>() {

    /**
     * Seeded with the constructor's order number; every other field starts at its default until
     * the user types or selects.
     */
    override val _uiState: MutableStateFlow<ModifyDestinationUiState> =
        MutableStateFlow(ModifyDestinationUiState(orderNo = orderNo))

    /**
     * Holds the in-flight debounce-and-search coroutine so the next keystroke or onCleared can
     * cancel it.
     */
    private var searchJob: Job? = null

    fun onAction(action: ModifyDestinationAction) {
        when (action) {
            is ModifyDestinationAction.Load -> Unit
            is ModifyDestinationAction.UpdateKeyword -> updateKeyword(action.keyword)
            is ModifyDestinationAction.SelectPlace -> {
                // Selecting leaves the keyword and results untouched, so the list stays visible
                // and another place can still be picked.
                _uiState.update { it.copy(selectedNew = action.location) }
            }
            is ModifyDestinationAction.Confirm -> confirmModify()
            is ModifyDestinationAction.VoiceInput -> emitSideEffect(
                ModifyDestinationSideEffect.OpenVoiceInput,
            )
        }
    }

    private fun updateKeyword(keyword: String) {
        _uiState.update { it.copy(keyword = keyword) }
        // The trimmed text drives the search, but the raw keyword is stored first so the input
        // field shows exactly what was typed.
        val trimmed = keyword.trim()
        searchJob?.cancel()
        // Blank input clears the results at once instead of waiting for the debounce.
        if (trimmed.isEmpty()) {
            _uiState.update { it.copy(searchResults = emptyList(), isSearching = false) }
            return
        }
        _uiState.update { it.copy(isSearching = true) }
        // Example: typing "ab" then "abc" within 300 ms cancels the first job during its delay, so
        // only "abc" is searched.
        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MILLIS) // 防抖：避免每个输入字符都触发搜索
            try {
                val result = poiSearcher.search(trimmed)
                // Drops the result if the keyword changed meanwhile, so a late response cannot
                // overwrite the state for newer text.
                if (_uiState.value.keyword.trim() == trimmed) {
                    _uiState.update { it.copy(searchResults = result, isSearching = false) }
                }
            } catch (ce: CancellationException) {
                // Rethrown so cancellation from a newer keystroke or onCleared is not logged or
                // shown as a search failure.
                throw ce
            } catch (e: Exception) {
                logger.e(e) { "searchPoi failed: keyword=$trimmed" }
                if (_uiState.value.keyword.trim() == trimmed) {
                    _uiState.update { it.copy(isSearching = false) }
                    emitSideEffect(ModifyDestinationSideEffect.ShowToast("搜索失败，请稍后重试"))
                }
            }
        }
    }

    private fun confirmModify() {
        val target = _uiState.value.selectedNew
        if (target == null) {
            emitSideEffect(ModifyDestinationSideEffect.ShowToast("请选择新目的地"))
            return
        }
        // Stops before any network call when the order number is blank.
        if (orderNo.isBlank()) {
            emitSideEffect(ModifyDestinationSideEffect.ShowToast("订单号无效"))
            return
        }
        // isSaving is set back to false in both the success and the error callback below.
        _uiState.update { it.copy(isSaving = true) }
        collectApiResult(
            flowResult {
                repository.modifyDestination(
                    orderNo,
                    ModifyDestinationRequest(
                        target.latitude,
                        target.longitude,
                        target.name,
                        target.address,
                    ),
                )
            },
            onSuccess = {
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(ModifyDestinationSideEffect.ShowToast("目的地已修改"))
                emitSideEffect(ModifyDestinationSideEffect.NavigateBack)
            },
            onError = { error ->
                logger.e(error.throwable) { "modifyDestination failed: ${error.message}" }
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(ModifyDestinationSideEffect.ShowToast(error.message))
            },
        )
    }

    /**
     * Cancels any pending search before the base cleanup runs.
     */
    override fun onCleared() {
        searchJob?.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * Wait in milliseconds between the latest keystroke and the search request.
         */
        private const val SEARCH_DEBOUNCE_MILLIS = 300L
    }
}
