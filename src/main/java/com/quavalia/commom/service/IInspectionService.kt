package com.quavalia.commom.service

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Inspection 模块对外提供的能力接口。
 *
 * - 实现方：inspection 模块实现类，负责处理 UI 创建 / TTS / 上传等细节。
 */
interface IInspectionService : IProvider {

    /**
     * 打开自定义相机界面，由 inspection 端统一处理拍摄、预览、权限等逻辑。
     *
     * @param fragmentManager 用于承载相机 DialogFragment 的 FragmentManager。
     * @param ttsTip1 进入相机后播报的第一条文案。
     * @param ttsTip2 相机稳定后播报的第二条文案，可为 null。
     * @param onCallback 拍摄完成回调，成功返回图片路径，取消或错误返回 null。
     */
    fun showCustomCamera(
        fragmentManager: FragmentManager,
        ttsTip1: String,
        ttsTip2: String?,
        onCallback: (String?) -> Unit
    )

    /**
     * 显示提交反馈 / 用户输入的 DialogFragment。
     * @param fragmentManager 用于承载 Dialog 的 FragmentManager。
     * @param onDialogDismiss Dialog 取消时的回调。
     * @param onSubmitSuccess 提交成功的回调。
     */
    fun showUserInputDialogFragment(
        fragmentManager: FragmentManager,
        onDialogDismiss: () -> Unit,
        onSubmitSuccess: () -> Unit
    )
}
