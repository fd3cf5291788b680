package com.quavalia.commom.service

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 会员 / 档案相关能力。
 */
interface IMemberService : IProvider {
    /**
     * 显示用户备忘对话框 Fragment
     * @param fragmentManager 用于显示 Fragment 的 FragmentManager
     * @param onDialogDismiss Dialog 关闭时的回调
     * @param onSpeakHoldClick 点击"按住说话"按钮时的回调
     */
    fun showUserMemoDialogFragment(
        fragmentManager: FragmentManager,
        onDialogDismiss: () -> Unit,
        onSpeakHoldClick: () -> Unit
    )

}
