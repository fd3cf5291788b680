/*
 * Carries tip text, an agent type string and optional AgentSwitchNotifyExtra.
 */
package com.quavalia.feature_session.data

data class SessionAgentSwitchNotifyResponse(
    val tip: String,
    val agentType: String,
    val extra: AgentSwitchNotifyExtra?
)
