/*
 * Fetches the SSE state snapshot for a sid through the view model's agent API.
 */
package com.quavalia.feature_finance.ui.assistant

import com.quavalia.feature_finance.api.FinanceSseStateSnapshot

internal suspend fun FinanceAssistantViewModel.fetchAgentSseSnapshot(sid: String): FinanceSseStateSnapshot? {
    return agentApi.getSseState(sid)
}
