/*
 * Fails the voice draft when starting voice input throws, using a fallback message.
 */
package com.quavalia.feature_finance.ui.assistant

internal fun FinanceAssistantViewModel.failVoicePressStart(e: Throwable) {
    failVoiceDraft(e.message ?: "语音识别启动失败")
}
