package com.quavalia.feature_session.data

/**
 * 切换角色提醒消息的 extra 字段
 */
data class AgentSwitchNotifyExtra(
    val tipImage: String?
)
