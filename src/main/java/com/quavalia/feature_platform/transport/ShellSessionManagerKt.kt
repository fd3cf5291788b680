/*
 * Converts the shell UserInfo into the platform UserInfo, always keeping the token.
 */
@file:JvmName("ShellSessionManagerKt")

package com.quavalia.feature_platform.transport

import com.quavalia.aicompanion.platform.business.model.User as PlatformUser
import com.quavalia.aicompanion.platform.business.model.UserInfo as PlatformUserInfo
import com.quavalia.commom.model.UserInfo

internal fun UserInfo?.toPlatformUserInfo(): PlatformUserInfo? {
    if (this == null) return null
    // Without a nested user, the result still carries the token, and user is set to null.
    val user = this.user ?: return PlatformUserInfo(token = this.token, user = null)
    return PlatformUserInfo(
        token = this.token,
        user = PlatformUser(
            id = user.id.toLong(),
            phone = user.phone,
            nickname = user.nickname,
            avatarUrl = user.defaultAssistant.avatarUrl
        )
    )
}
