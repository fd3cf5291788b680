/*
 * Ends an agent session by closing its SSE stream, then the chat.
 */
package com.quavalia.feature_finance.ui.assistant

internal suspend fun FinanceAssistantViewModel.endAgentSession(sid: String) {
    agentApi.disconnectSse(sid)
    agentApi.endChat(sid)
}
