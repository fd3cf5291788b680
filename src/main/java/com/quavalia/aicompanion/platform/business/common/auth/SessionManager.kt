/*
 * Exposes the current token with observable user info and login flag, plus suspend calls to load
 * saved login data, save user info and log out.
 */
package com.quavalia.aicompanion.platform.business.common.auth

import com.quavalia.aicompanion.platform.business.model.UserInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * 会话管理器接口，定义登录状态管理的通用契约。
 */
interface SessionManager {
    val token: String
    val userInfo: StateFlow<UserInfo?>
    val isLoggedIn: StateFlow<Boolean>

    /** 加载已保存的登录信息 */
    suspend fun loadSession()

    /** 保存登录信息 */
    suspend fun saveLoginInfo(userInfo: UserInfo)

    /** 退出登录 */
    suspend fun logout()
}
