/*
 * Receives SSE callbacks for one connection version and drops them once the view model's version
 * has moved on. Events reach handleSseEvent on the main dispatcher. Close and error both mark this
 * version inactive, and an error on a visible page schedules a delayed resumeSession.
 */
package com.quavalia.feature_finance.ui.assistant

import androidx.lifecycle.viewModelScope

import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.FinanceSseClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SseListener(
    private val version: Int,
    private val viewModel: FinanceAssistantViewModel
) : FinanceSseClient.Listener {
    override fun onEvent(event: FinanceSseClient.SseEvent) {
        if (version != viewModel.sseConnectionVersion.get()) return
        viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
            viewModel.handleSseEvent(event)
        }
    }

    /**
     * This callback has no version check; instead, its version is passed to
     * markSseConnectionInactive.
     */
    override fun onClosed(statusCode: Int?) {
        JLog.i("FinanceAssistantVM", "sse closed code=$statusCode ver=$version")
        viewModel.markSseConnectionInactive(version)
    }

    override fun onError(error: Throwable) {
        // An error from a stale connection must not disturb the current one.
        if (version != viewModel.sseConnectionVersion.get()) return
        viewModel.markSseConnectionInactive(version)
        JLog.w("FinanceAssistantVM", "sse onError: ${error.message}")
        if (!viewModel.pageHidden) {
            viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
                // The retry notice shows only while the opening is still awaited.
                if (viewModel.awaitingOpeningComplete) {
                    viewModel._uiState.update { it.copy(loadingMessage = "连接异常，正在重试…") }
                }
                // Reconnect after a short pause, unless the page, session or connection changed meanwhile
                delay(800)
                if (!viewModel.pageHidden && !viewModel.agentSessionClosed &&
                    version == viewModel.sseConnectionVersion.get()
                ) {
                    viewModel.resumeSession()
                }
            }
        }
    }
}
