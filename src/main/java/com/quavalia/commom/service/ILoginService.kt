package com.quavalia.commom.service

import androidx.compose.runtime.Composable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.template.IProvider
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserDetail

/**
 * 登录/角色相关对外能力。
 *
 * 通过 ARouter 暴露，供 app 及子模块消费。
 */
interface ILoginService : IProvider {
    /**
     * 退出登录。
     *
     * 典型实现会：
     * - 清空本地 Token、UserInfo
     * - 清空业务缓存（按需）
     * - 回到 login 模块首页（例如跳 Login 首页）
     */
    fun logout()

    /**
     * 获取本地角色列表。
     *
     * 用于：
     * - 角色切换弹窗渲染
     * - 默认角色选择
     */
    fun getLocalRoleList(): List<Role>

    /**
     * 打开顶层登录容器。
     *
     * 典型场景：
     * - Token 失效时，从任意页面拉起登录容器
     * - 自动登录失败后，拉起登录容器
     */
    fun openTopLogin()

    /**
     * 校验用户是否填写过个人档案信息。
     *
     * 通常依据 UserDetail 中的 archiveId 判断。
     */
    suspend fun isProfileCollected(): Boolean

    /**
     * 查询用户详情并更新本地缓存。
     * @param callback 回调，参数是个人信息是否填写过。
     */
    fun refreshUserInfoByToken(
        callback: ((Boolean) -> Unit)? = null,
        onDetail: ((UserDetail?) -> Unit)? = null
    )

    /**
     * 获取默认角色
     *
     * 说明：
     * - 用于在部分页面需要“默认角色”兜底展示/默认选择的场景。
     * - 实现端通常从本地缓存、角色列表或服务端默认配置中获取。
     */
    fun getDefaultRole()

    // 角色选择对话框，用来接收弹窗点击事件
    interface OnRoleSelectedListener {
        /**
         * 对话框被关闭时的回调。
         *
         * @param role 用户选中的角色（如果用户未选择，则为默认选中的角色）。
         * @param isSameRole 是否与当前已选中的角色相同（由宿主在参数算出后填充）。
         */
        fun onDialogDismiss(role: Role, isSameRole: Boolean)

        /**
         * 角色设置成功时的回调。
         *
         * 说明：
         * - 这里的 role 表示弹窗内用户选择后返回的角色对象。
         *
         * @param role 用户选择后成功的角色。
         */
        fun onSetRoleSuccess(role: Role)
    }

    /**
     * 显示角色选择对话框（宿主负责弹窗生命周期与UI）。
     *
     * 说明：
     * 1) 参数语义尽量透明：本方法只负责把“上下文/可选项/默认项”等信息传给宿主实现。
     * 2) 默认角色/当前角色如何判断，由调用方在传参时算出来（避免接口侵入本地存储细节）。
     * 3) isGuide 表示本次是否属于引导流程：
     *    - true：引导流程
     *    - false：非引导流程
     * 4) pageTitle：业务页面关闭弹窗时显示的文案（可空：由宿主自行兜底）
     */
    fun showRoleListDialogFragment(
        fragmentManager: FragmentManager,
        onSetRoleSuccess: (Role) -> Unit,
        onDialogDismiss: (Role, Boolean) -> Unit,
        isGuide: Boolean = true,
        pageTitle: String? = null
    ): IRoleSelectedControl

    /**
     * 获取登出确认对话框的 Compose 端内容。
     *
     * 说明：
     * - 适用于 Compose 场景（例如通过 Compose 容器/Compose 组件树渲染）。
     * - 返回 @Composable () -> Unit，由调用点决定如何挂载与触发重组。
     *
     * 注意：
     * - 为了避免接口层绑定具体 Compose Theme/UI 组件库，本方法仅暴露“对话框内容片段”。
     * - 宿主仍可通过 onConfirm/onDismiss 回传关键交互结果。
     */
    fun getLogoutDialog(
        onConfirm: () -> Unit = {},
        onDismiss: () -> Unit = {}
    ): @Composable () -> Unit { return {  } }

    /**
     * 获取登出确认对话框的 DialogFragment 实例。
     *
     * 说明：
     * - 适用于 Fragment/AppCompat 场景（例如宿主希望自行管理 show/dismiss）。
     * - 返回的是可被 show 的 DialogFragment 实例，调用点负责在正确时机调用 show(...)。
     *
     * 注意：
     * - 该方法的主要用意是提供"可复用 DialogFragment 实例"，而不是直接弹出（直接弹出请用 showLogoutDialogFragment）。
     */
    fun getLogoutDialogFragment(
        onConfirm: () -> Unit = {},
        onDismiss: () -> Unit = {}
    ): DialogFragment

    /**
     * 显示登出 Dialog（基于传入的 FragmentManager）。
     *
     * 说明：
     * - 相当于“getLogoutDialogFragment() + show(manager)”的一体化入口。
     * - 调用方负责传入可用的 FragmentManager（注意 childFragmentManager/parentFragmentManager 的选择）。
     *
     * 常见坑位：
     * - 如果用 activity.supportFragmentManager 弹出，Dialog 归属 Activity；页面销毁后弹窗可能"悬挂"未销毁。
     * - 如果用 fragment.childFragmentManager 弹出，Dialog 归属 Fragment；页面销毁会随 Fragment 一起销毁。
     */
    fun showLogoutDialogFragment(
        supportFragmentManager: FragmentManager,
        onConfirm: () -> Unit = {},
        onDismiss: () -> Unit = {}
    )

}
