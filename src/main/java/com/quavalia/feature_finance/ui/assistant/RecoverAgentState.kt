/*
 * Restores an interrupted SSE chat by fetching the server's session state for sid on the IO
 * dispatcher and applying it to the view model. A shared sseResumeVersion counter tags each
 * attempt, and the caller's version is compared against it.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.commom.tools.log.JLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * 拉取服务端会话快照并应用到当前状态。
 *
 * 版本号已变化或会话已关闭时丢弃快照；拉取失败时提示错误。
 * 结束时若版本号未变，清除 sseRecovering 标记。
 */
suspend fun FinanceAssistantViewModel.recoverAgentState(
    version: Int,
    reason: String,
    sid: String
) {
    try {
        val snapshot = withContext(Dispatchers.IO) {
            agentApi.getSseState(sid)
        }
        // This check runs after the network call because a newer resume or a session close may
        // happen during the wait; a stale snapshot would otherwise overwrite newer state.
        if (version != sseResumeVersion.get() || agentSessionClosed) return

        applyAgentStateSnapshot(snapshot)
        JLog.i(
            "FinanceAssistantVM",
            "sse state recovery success reason=$reason bufferSeq=${snapshot.bufferSequenceId}"
        )
    } catch (e: Exception) {
        JLog.w("FinanceAssistantVM", "sse state recovery fail: ${e.message}")
        _uiState.update { it.copy(toastMessage = "会话恢复失败，请稍后重试") }
    } finally {
        // A newer attempt owns sseRecovering, so an outdated one leaves the flag alone.
        if (version == sseResumeVersion.get()) {
            sseRecovering = false
        }
    }
}
