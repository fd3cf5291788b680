/*
 * Forwards the given text to the agent API's streaming send for the current sessionId.
 */
package com.quavalia.feature_finance.ui.assistant

suspend fun FinanceAssistantViewModel.sendRecognizedTextMessage(text: String) {
    agentApi.sendStreamMessage(sessionId, text)
}
