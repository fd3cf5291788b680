/*
 * Holds an assistant role list with its current and maximum counts.
 */
package com.quavalia.feature_login.data.model

import com.quavalia.commom.model.Role

data class RoleListInfo(
    val assistantList: List<Role>,
    var assistantCount: Int,
    var maxAssistantCount: Int,
)
