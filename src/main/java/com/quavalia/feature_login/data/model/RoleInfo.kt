/*
 * Holds one assistant role with its counts, maximum and limit flag.
 */
package com.quavalia.feature_login.data.model

import com.quavalia.commom.model.Role

data class RoleInfo(
    val assistant: Role,
    val upperLimit: Boolean,
    var assistantCount: Int,
    var maxAssistantCount: Int,
)
