package com.quavalia.feature_session.data

/**
 * 会话消息角色类型
 * - SENDER (用户消息)
 * - ANSWER (AI回答)。该项为默认值
 */
enum class SessionRoleType {
    /**
     * These names must match the "role" JSON text exactly, because the deserializer uses valueOf.
     */
    SENDER,
    ANSWER
}
