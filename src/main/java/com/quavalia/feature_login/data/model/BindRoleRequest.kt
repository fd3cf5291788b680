/*
 * Holds the single digitalHumanId string that a role-binding request carries.
 */
package com.quavalia.feature_login.data.model

data class BindRoleRequest(
    val digitalHumanId: String
)
