/*
 * Builds the settings state from two sources: a UserManager listener, registered in init and
 * removed in onCleared, merges each user change into uiState and into any loaded userDetail, while
 * refreshUserInfo replaces userDetail with a fetched one. uiState keeps phoneVisible and the other
 * fields across profile updates.
 */
package com.quavalia.feature_login.ui.viewmodel

import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.BaseViewModel
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserDetail
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.system.DeviceUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 设置页 ViewModel：展示用户个人信息（头像/昵称/手机号）+ App 版本号 + 客服邮箱，
 * 并承载「点击手机号行是否明文」状态。
 *
 * 数据来源：订阅 [UserManager] 的 `userInfo` 变更回调并在 [onCleared] 反注册（防内存泄漏）。
 * 另可主动调 [ILoginService.refreshUserInfoByToken] 拉取最新用户信息。
 */
class SettingViewModel : BaseViewModel() {

    private val userService: ILoginService =
        ARouter.getInstance().build("/service/service_user").navigation() as ILoginService

    /**
     * Version and environment names are read only here, at construction.
     */
    private val _uiState = MutableStateFlow(
        SettingUiState(
            versionName = DeviceUtils.getAppVersionName(),
            // 环境切换入口默认关闭
            showEnvSwitch = false,
            envName = HostConstant.currentEnv.name,
        )
    )
    val uiState: StateFlow<SettingUiState> = _uiState.asStateFlow()

    /**
     * Kept in a field so onCleared unregisters the same instance that init registered.
     */
    private val onUserInfoChanged: (UserInfo?) -> Unit = { userInfo ->
        val user = userInfo?.user
        applyProfile(user)
        // 同步全量 UserDetail 的 user 部分
        updateDetailUser(user)
    }

    /** 全量用户信息流 */
    private val _userDetail = MutableStateFlow<UserDetail?>(null)
    val userDetail: StateFlow<UserDetail?> = _userDetail.asStateFlow()

    init {
        // Declared after _userDetail, so the callback finds it initialized.
        UserManager.addUserInfoChangeListener(onUserInfoChanged)
    }

    /**
     * 主动拉取最新用户信息，成功后写入 [userDetail]。
     */
    fun refreshUserInfo() {
        // The callback's value overwrites userDetail wholesale, including any user the listener
        // patched in.
        userService.refreshUserInfoByToken { userDetail -> _userDetail.value = userDetail }
    }

    /** 点击手机号行：切换是否明文展示 */
    fun togglePhoneVisible() {
        // update reapplies the lambda on contention, so each toggle flips the latest value.
        _uiState.update { it.copy(phoneVisible = !it.phoneVisible) }
    }

    override fun onCleared() {
        // 反注册，避免内存泄漏
        UserManager.removeUserInfoChangeListener(onUserInfoChanged)
        super.onCleared()
    }

    /** 把 [User] 展示字段合入 [SettingUiState]（保留 phoneVisible / versionName / supportEmail 等） */
    private fun applyProfile(user: User?) {
        // A null user clears nickname, phone and avatar, so the nickname and phone getters show
        // their placeholders.
        _uiState.update {
            it.copy(
                nickname = user?.nickname?.takeIf { n -> n.isNotBlank() } ?: "",
                phone = user?.phone ?: "",
                avatarUrl = user?.displayAvatarUrl,
            )
        }
    }

    private fun updateDetailUser(user: User?) {
        // Before refreshUserInfo stores a detail, user changes are dropped here and reach only
        // uiState.
        val current = _userDetail.value ?: return
        _userDetail.value = current.copy(user = user)
    }
}
