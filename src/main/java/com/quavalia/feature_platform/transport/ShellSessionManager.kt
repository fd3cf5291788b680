/*
 * Adapts the shell's UserManager to the platform SessionManager. userInfo starts from the current
 * UserManager user, converted with toPlatformUserInfo. It is recomputed on every emission of
 * isLoggedInFlow while scope is active, and loadSession forces the same refresh. isLoggedIn and
 * token read UserManager directly, while saveLoginInfo and logout change nothing.
 */
package com.quavalia.feature_platform.transport

import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.model.UserInfo
import com.quavalia.commom.model.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * shell 端 SessionManager 实现
 * 依赖 UserManager 获取用户信息
 */
class ShellSessionManager(private val scope: CoroutineScope) : SessionManager {

    /**
     * Seeded at construction time, so the value is correct before the collector below first runs.
     */
    private val _userInfo = MutableStateFlow<UserInfo?>(UserManager.userInfo.toPlatformUserInfo())
    override val userInfo: StateFlow<UserInfo?> = _userInfo.asStateFlow()

    override val isLoggedIn: StateFlow<Boolean> = UserManager.isLoggedInFlow

    init {
        // 登录状态每次变化时刷新用户信息
        scope.launch {
            UserManager.isLoggedInFlow.collect {
                _userInfo.value = UserManager.userInfo.toPlatformUserInfo()
            }
        }
    }

    override val token: String
        get() = UserManager.userInfo?.token.orEmpty()

    override suspend fun loadSession() {
        _userInfo.value = UserManager.userInfo.toPlatformUserInfo()
    }

    override suspend fun saveLoginInfo(userInfo: UserInfo) {
        // 此处占位，不做处理
    }

    override suspend fun logout() {
        // 此处占位，不做处理
    }
}
