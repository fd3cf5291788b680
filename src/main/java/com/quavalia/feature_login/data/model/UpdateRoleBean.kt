package com.quavalia.feature_login.data.model

/**
 * Request body for deleting an assistant; it carries only the assistant id.
 */
data class UpdateRoleBean(
    val id: String
)
