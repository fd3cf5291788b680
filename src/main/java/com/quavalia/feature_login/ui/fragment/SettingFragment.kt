/*
 * Hosts the settings tab as a Compose screen and turns each of its clicks into an activity launch,
 * a web page, a uni-app service call, a toast or the role dialog. The environment dialog's
 * visibility lives in a Compose state field, so toggling it recomposes the view. User info is
 * refreshed when the tab becomes active. If the fragment is not yet added, a flag defers that
 * refresh until onViewCreated, and deactivating the tab clears the flag.
 */
package com.quavalia.feature_login.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.CommonInit
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.service.IUniAppService
import com.quavalia.commom.service.UniAppGateway
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.ui.tab.TabActiveAware
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_login.ui.AccountSettingAct
import com.quavalia.feature_login.ui.EditUserInfoAct
import com.quavalia.feature_login.ui.LoginActivity
import com.quavalia.feature_login.ui.dialog.role.RoleListFragmentDialog2
import com.quavalia.feature_login.ui.dialog.setting.EnvSwitchDialog
import com.quavalia.feature_login.ui.screen.settings.SettingScreen
import com.quavalia.feature_login.ui.viewmodel.SettingViewModel

class SettingFragment : Fragment(), TabActiveAware {
    private val viewModel: SettingViewModel by viewModels()
    /**
     * Backed by Compose state so that setting it redraws the dialog. It is a plain field, so it
     * starts false again whenever the fragment instance is recreated.
     */
    private var showEnvDialog by mutableStateOf(false)
    /**
     * Set only by onTabActiveChanged and consumed once in onViewCreated, so a pending refresh runs
     * at most once per activation.
     */
    private var refreshWhenAttached = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // fragment itself, so the composition does not outlive the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                QuavaLiaAppTheme {
                    SettingScreen(
                        viewModel = viewModel,
                        onBackClick = { requireActivity().finish() },
                        onEditProfileClick = {
                            val intent =
                                EditUserInfoAct.intent(requireContext(), viewModel.userDetail.value)
                            startActivity(intent)
                        },
                        onTravelOrderClick = ::showComingSoon,
                        onRoleManageClick = ::showRoleManageDialog,
                        onAccountManageClick = {
                            startActivity(Intent(requireContext(), AccountSettingAct::class.java))
                        },
                        onEnvSwitchClick = { showEnvDialog = true },
                        onAddressClick = ::openAddressList,
                        onFeedbackClick = ::openFeedback,
                        onMallOrderClick = ::openMallOrders,
                        onAgreementClick = { url ->
                            QuavaLiaWebViewActivity.start(requireActivity(), url, "")
                        }
                    )
                    // Is drawn beside the settings screen and shown only while showEnvDialog is
                    // true. Both selecting and dismissing set it back to false.
                    EnvSwitchDialog(
                        visible = showEnvDialog,
                        currentEnv = HostConstant.currentEnv,
                        onSelect = { env ->
                            showEnvDialog = false
                            switchEnv(env)
                        },
                        onDismiss = { showEnvDialog = false }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets the flag before refreshing, so later view recreations do not refresh again unless
        // the tab is re-activated.
        if (refreshWhenAttached) {
            refreshWhenAttached = false
            viewModel.refreshUserInfo()
        }
    }

    override fun onTabActiveChanged(active: Boolean) {
        if (!active) {
            // Cancels any refresh deferred while the fragment was detached.
            refreshWhenAttached = false
            return
        }
        // Not attached yet: defer the refresh until the view is created
        if (!isAdded) {
            refreshWhenAttached = true
            return
        }
        // The fragment is already added, so the refresh runs immediately.
        viewModel.refreshUserInfo()
    }

    private fun openFeedback() {
        // Picks the production host only for Env.PRO. Every other environment uses the development
        // host, and the feedback path is then appended to the chosen host.
        val env = if (HostConstant.currentEnv == HostConstant.Env.PRO)
            "https://mall.shop.example"
        else
            "https://mer-dev.shop.example"
        QuavaLiaWebViewActivity.start(
            requireActivity(),
            "$env/api/feedback/index.html",
            "在线反馈"
        )
    }

    private fun openAddressList() {
        val service = uniAppService()
        // A null service means neither lookup in uniAppService found one, so the user gets a toast
        // instead of a crash.
        if (service == null) {
            ToastUtil.showShort("收货地址暂不可用")
            return
        }
        service.openAddressList(requireContext())
    }

    private fun showComingSoon() {
        ToastUtil.showShort("功能开发中")
    }

    private fun openMallOrders() {
        val service = uniAppService()
        if (service == null) {
            ToastUtil.showShort("商城订单暂不可用")
            return
        }
        service.openOrderList(requireContext())
    }

    // Falls back to the ARouter-provided service when the gateway has none
    private fun uniAppService(): IUniAppService? {
        // Tries the gateway first and only then the ARouter path. runCatching turns any routing
        // exception into null, and as? yields null when the route returns another type.
        return UniAppGateway.get()
            ?: runCatching {
                ARouter.getInstance().build("/uniapp/service_uniapp").navigation() as? IUniAppService
            }.getOrNull()
    }

    private fun switchEnv(env: HostConstant.Env) {
        // Switches the host before anything else, so the re-initialisation below starts on the new
        // environment.
        HostConstant.switchEnv(env, ToolApp.context)
        val intent = Intent(requireContext(), LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so the user cannot
        // navigate back into screens from the old environment.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        UserManager.logout()
        CommonInit.init(true)
    }

    private fun showRoleManageDialog() {
        // Arguments are attached before show, so the dialog reads them when it is created. isGuide
        // is false here, marking this as role management rather than the guide flow.
        val dialog = RoleListFragmentDialog2().apply {
            val bundle = Bundle()
            bundle.putBoolean("isGuide", false)
            bundle.putString("pageTitle", "角色管理")
            arguments = bundle
        }
        dialog.recordListener = object : ILoginService.OnRoleSelectedListener {
            override fun onSetRoleSuccess(role: Role) {
                // After a role is set successfully, routes to the main activity and asks it to
                // open the home tab.
                ARouter.getInstance().build("/main/act")
                    .withString("extra_target_tab_name", "home")
                    .navigation()
            }

            override fun onDialogDismiss(role: Role, isSameRole: Boolean) {
            }
        }
        // Uses childFragmentManager so the dialog belongs to this fragment's manager.
        dialog.show(childFragmentManager, "RoleListFragmentDialog")
    }
}
