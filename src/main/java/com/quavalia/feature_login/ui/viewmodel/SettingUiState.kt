/*
 * Keeps raw profile and app fields plus a phone-visibility flag, and the display getters recompute
 * the shown text on every read, so a copy with new values needs no extra sync.
 */
package com.quavalia.feature_login.ui.viewmodel

/**
 * 设置页 UI 状态。持有原始数据 + 手机号可见开关，展示用派生值（脱敏手机号 / 默认昵称）由属性计算。
 */
data class SettingUiState(
    /** 用户昵称（为空时展示默认「未设置昵称」） */
    val nickname: String = "",
    /** 绑定手机号（为空时展示默认「未绑定手机号」） */
    val phone: String = "",
    /** 头像 URL */
    val avatarUrl: String? = null,
    /** 手机号是否明文展示（默认脱敏） */
    val phoneVisible: Boolean = false,
    /** App 版本名 */
    val versionName: String = "",
    /** 客服邮箱 */
    val supportEmail: String = "service@mail.example",
    /** 是否展示「环境切换」入口 */
    val showEnvSwitch: Boolean = false,
    /** 当前应用环境名（展示用） */
    val envName: String = "",
) {
    /** 展示用昵称：为空时默认「未设置昵称」 */
    val displayNickname: String
        get() = nickname.ifBlank { "未设置昵称" }

    /** 展示用手机号：为空默认「未绑定手机号」；默认脱敏，开关打开时明文 */
    val displayPhone: String
        get() = when {
            // Checked first, so a blank phone shows the placeholder even when phoneVisible is
            // true.
            phone.isBlank() -> "未绑定手机号"
            phoneVisible -> phone
            else -> maskPhone(phone)
        }
}
