package com.quavalia.aicompanion.platform.business.model

/** The signed-in session as the platform sees it: the token and the user, if any. */
data class UserInfo(
    val token: String?,
    val user: User?,
)

data class User(
    val id: Long,
    val phone: String?,
    val nickname: String? = null,
    val avatarUrl: String? = null,
)
