/*
 * Asks the agent API to open a chat and returns the resulting FinanceChatSession.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.api.FinanceChatSession

suspend fun FinanceAssistantViewModel.startChatSession(): FinanceChatSession = agentApi.startChat()
