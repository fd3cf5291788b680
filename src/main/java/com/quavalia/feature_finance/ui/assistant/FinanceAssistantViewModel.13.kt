package com.quavalia.feature_finance.ui.assistant

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.data.FinanceAssistantUiState
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FinanceAssistantViewModel : ViewModel() {

    private val financeApi = FinanceApi()

    private val gson = com.google.gson.Gson()

    private var sessionId: String = ""

    private var lastSseEventId: String = ""
    private var pendingDeferredAction: Map<String, Any>? = null
    private var pendingDeferredSubmittedPayload: Map<String, String> = emptyMap()
    private var agentSessionClosed = false
    private var pageHidden = false
    @Volatile
    private var sseRecovering = false
    private var deferredRetryAttempt = 0
    private var deferredRetryActionKey: String = ""
    private var deferredRetryJob: kotlinx.coroutines.Job? = null
    private val deferredActionLock = Any() // 保护 pendingDeferredAction/Payload 的 check-and-take，防并发重复提交
    private val deferredFlushInFlight = java.util.concurrent.atomic.AtomicBoolean(false) // 防同一条待发卡片被并发重复提交

    private fun submitCardAction(action: Map<String, Any>, submittedPayload: Map<String, String>) {
        val actionCardId = action["cardId"]?.toString().orEmpty()
        viewModelScope.launch {
            try {
            stopTts()
            val waitId = beginAssistantWait()
            _uiState.update { st ->
                st.copy(
                    isLoading = true,
                    inputText = ""
                )
            }
            if (sessionId.isNotBlank() && ensureSseConnected()) {
                try {
                    val body = gson.toJson(action)
                    withContext(Dispatchers.IO) {
                        submitCardActionRequest(body)
                    }
                    // Retry state is cleared only when this action is the one being retried.
                    clearDeferredRetryState(action)
                    // cardAction 请求已被服务端接收；这里确认成功后才采纳按钮提交态。
                    remapMessages { msgs ->
                        AssistantCardLogic.markCardSubmitted(msgs, actionCardId, submittedPayload)
                    }
                    startReplyTimeout(waitId)
                } catch (e: Exception) {
                    JLog.e("FinanceAssistantVM", "cardAction fail: ${e.message}", e)
                    val queued = requeueDeferredCardAction(action, submittedPayload)
                    rollbackWait()
                    _uiState.update { it.copy(isLoading = false, error = if (queued) "结果同步失败，正在自动重试" else "结果同步失败，请重新进入助手页重试") }
                }
            } else {
                val queued = requeueDeferredCardAction(action, submittedPayload)
                rollbackWait()
                _uiState.update { it.copy(isLoading = false, error = if (queued) "连接断开，正在自动同步结果" else "连接断开，请重新进入助手页同步结果") }
            }
            } finally {
                // Always releases the flush slot, even on failure, so a later flush or retry can
                // claim it again.
                deferredFlushInFlight.set(false)
            }
        }
    }

    private fun requeueDeferredCardAction(action: Map<String, Any>, submittedPayload: Map<String, String>): Boolean {
        val shouldScheduleRetry: Boolean
        val shouldRetry: Boolean
        synchronized(deferredActionLock) {
            val key = deferredActionKey(action)
            // A different action (a new type|cardId key) starts its own retry count from zero.
            if (deferredRetryActionKey != key) {
                deferredRetryActionKey = key
                deferredRetryAttempt = 0
            }
            pendingDeferredAction = action
            pendingDeferredSubmittedPayload = submittedPayload
            shouldRetry = !pageHidden && !agentSessionClosed && deferredRetryAttempt < 3
            // Only one retry job runs at a time. A new one is launched only when none exists or
            // the previous one has finished.
            shouldScheduleRetry = shouldRetry && (deferredRetryJob == null || deferredRetryJob?.isActive != true)
        }
        if (shouldScheduleRetry) {
            scheduleDeferredCardActionRetry()
        }
        // The caller uses this to decide between the "retrying automatically" message and the
        // "re-enter the page" message.
        return shouldRetry
    }

    private fun scheduleDeferredCardActionRetry() {
        deferredRetryJob = viewModelScope.launch {
            val attempt = synchronized(deferredActionLock) { deferredRetryAttempt }
            // The backoff grows with each attempt: 800 ms, then 1600 ms, then 2400 ms. Requeueing
            // stops scheduling once three attempts have been used.
            delay(800L * (attempt + 1))
            val canContinue = synchronized(deferredActionLock) {
                // Clears the job reference so a later requeue can schedule a new retry.
                deferredRetryJob = null
                if (pendingDeferredAction == null || pageHidden || agentSessionClosed) {
                    false
                } else {
                    // The attempt is counted before flushing, so a failed flush continues from the
                    // next delay step.
                    deferredRetryAttempt += 1
                    true
                }
            }
            if (canContinue) flushDeferredCardAction()
        }
    }

    private fun clearDeferredRetryState(action: Map<String, Any>) {
        synchronized(deferredActionLock) {
            if (deferredRetryActionKey == deferredActionKey(action)) {
                deferredRetryJob?.cancel()
                deferredRetryJob = null
                deferredRetryActionKey = ""
                deferredRetryAttempt = 0
            }
        }
    }

    private fun deferredActionKey(action: Map<String, Any>): String {
        // For example, type "confirm" and cardId "c1" give "confirm|c1". If a field is missing,
        // its segment is empty.
        return "${action["type"]?.toString().orEmpty()}|${action["cardId"]?.toString().orEmpty()}"
    }

    private fun flushDeferredCardAction() {
        // CAS 占位：同一条待发卡片只允许一个协程完成提交
        if (!deferredFlushInFlight.compareAndSet(false, true)) return

        val action: Map<String, Any>
        val submittedPayload: Map<String, String>
        synchronized(deferredActionLock) {
            // Nothing is queued, so the slot taken by the CAS is released before returning.
            action = pendingDeferredAction ?: run { deferredFlushInFlight.set(false); return }
            if (pageHidden || sseRecovering) { deferredFlushInFlight.set(false); return }
            if (!isSseConnectedForSend()) {
                // Reconnects and resumes from the last received event id before checking the
                // connection again.
                if (sessionId.isNotBlank()) connectSse(sessionId, lastSseEventId)
                if (!isSseConnectedForSend()) {
                    deferredFlushInFlight.set(false)
                    if (!pageHidden && !agentSessionClosed && deferredRetryAttempt < 3) {
                        if (deferredRetryJob == null || deferredRetryJob?.isActive != true) scheduleDeferredCardActionRetry()
                    }
                    return
                }
            }
            submittedPayload = pendingDeferredSubmittedPayload
            // Taking the pending action inside the lock means a second flush finds nothing to send
            // and cannot submit the same card twice.
            pendingDeferredAction = null
            pendingDeferredSubmittedPayload = emptyMap()
        }
        submitCardAction(action, submittedPayload)
    }

    private fun uploadIdCard(cardId: String, isFront: Boolean, uri: Uri, appContext: Context) {
        // The upload is skipped when the card can no longer be operated on.
        if (findOperableCard(cardId) == null) return
        _uiState.update { it.copy(idCardUploadStatus = "上传中...") }

        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) { uploadIdCardFile(appContext, uri) }
            // A missing or zero-length file ends the upload and clears the status text.
            if (file == null || file.length() <= 0) {
                _uiState.update { it.copy(error = "图片处理失败", idCardUploadStatus = null) }
                return@launch
            }

            val side = if (isFront) "portrait" else "emblem"

            financeApi.uploadIdCardImage(file, side).collect(uploadIdCardCollector(isFront, side, cardId))
        }
    }

    companion object

}
