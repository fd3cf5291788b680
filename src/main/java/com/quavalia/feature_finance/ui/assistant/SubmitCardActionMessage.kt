/*
 * Uses the same streaming send as the text messages for sessionId, adding the json argument.
 */
package com.quavalia.feature_finance.ui.assistant

/**
 * 按钮卡片提交：正文为空，由 json 携带操作内容。
 */
suspend fun FinanceAssistantViewModel.submitCardActionMessage(json: String) {
    agentApi.sendStreamMessage(sessionId, "", json)
}
