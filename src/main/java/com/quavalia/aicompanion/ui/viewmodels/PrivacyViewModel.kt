/*
 * Holds the privacy-consent state as an Int flow that stays at STATE_CHECKING until
 * checkPrivacyAgreement reads the stored flag. Saving consent writes the flag and moves to
 * STATE_AGREED, while dismissing moves to STATE_RETENTION without storing anything.
 */
package com.quavalia.aicompanion.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.quavalia.commom.PrivacyAgreement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PrivacyViewModel : ViewModel() {
    companion object {
        const val STATE_CHECKING = -1    // 检查中
        const val STATE_SHOW_PRIVACY = 0 // 显示隐私弹窗
        const val STATE_AGREED = 1       // 已同意隐私协议
        const val STATE_RETENTION = 2    // 再次挽留弹窗
    }

    private val _showPrivacyDialog = MutableStateFlow(STATE_CHECKING)
    val showPrivacyDialog: StateFlow<Int> = _showPrivacyDialog

    // 检查隐私协议同意状态
    fun checkPrivacyAgreement(): Int {
        val agreed = PrivacyAgreement.hasAgreed()
        val state = if (agreed) STATE_AGREED else STATE_SHOW_PRIVACY
        // The state is both published and returned, so a caller can act on it at once without
        // collecting the flow.
        _showPrivacyDialog.value = state
        return state
    }

    // 存储用户同意状态
    fun savePrivacyAgreement() {
        PrivacyAgreement.setAgreed()
        _showPrivacyDialog.value = STATE_AGREED
    }

    // 关闭隐私弹窗
    fun dismissPrivacyDialog() {
        _showPrivacyDialog.value = STATE_RETENTION
    }
}
