/*
 * Turns a buy-now tap into one request for a grocery H5 link and reports the outcome to the screen
 * as one-shot side effects rather than state. Only isRequesting lives in the UI state; it is
 * raised before the call and lowered on both success and error. Blank links and failures end in a
 * toast, and API code 2401 gets a session-expired text.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.grocery

import com.quavalia.aicompanion.platform.business.domain.repository.TakeawayRepository
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class GroceryViewModel(
    private val repository: TakeawayRepository,
    private val logger: Logger,
) : UiViewModel<GroceryUiState, GrocerySideEffect>() {

    override val _uiState: MutableStateFlow<GroceryUiState> = MutableStateFlow(GroceryUiState())

    fun onAction(action: GroceryAction) {
        when (action) {
            GroceryAction.BuyNow -> loadH5Access()
        }
    }

    private fun loadH5Access() {
        // Ignores a repeat tap while a request is still running, so only one load is in flight at
        // a time.
        if (_uiState.value.isRequesting) return
        collectApiResult(
            flow = flowResult { repository.loadGroceryH5Access() },
            setLoading = {
                _uiState.update { it.copy(isRequesting = true) }
            },
            onSuccess = { access ->
                _uiState.update { it.copy(isRequesting = false) }
                val targetUrl = access.h5Url.trim()
                if (targetUrl.isBlank()) {
                    // The URL is trimmed first, so a link made only of spaces also lands here
                    // instead of being opened.
                    emitSideEffect(GrocerySideEffect.ShowToast(EMPTY_URL_MESSAGE))
                } else {
                    emitSideEffect(GrocerySideEffect.OpenH5(targetUrl, H5_PAGE_TITLE))
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadGroceryH5Access failed: ${error.message}" }
                _uiState.update { it.copy(isRequesting = false) }
                emitSideEffect(GrocerySideEffect.ShowToast(classifyError(error)))
            },
        )
    }

    private fun classifyError(error: Result.Error): String {
        // With the safe cast, any other throwable gives null, the code check fails, and the raw
        // error message is shown instead.
        val exception = error.throwable as? BusinessException.ApiError
        return if (exception?.code == TOKEN_EXPIRED_CODE) SESSION_EXPIRED_MESSAGE else error.message
    }

    private companion object {
        const val TOKEN_EXPIRED_CODE = 2401
        const val SESSION_EXPIRED_MESSAGE = "登录已过期，请重新登录"
        const val EMPTY_URL_MESSAGE = "获取失败，请稍后重试"
        const val H5_PAGE_TITLE = "送菜"
    }
}
