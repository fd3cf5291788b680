/*
 * Hosts the app's main tab screen, with a bottom tab bar, a header tab bar shown only under the
 * home tab, and a fragment container. Taps on either bar and Intent extras only change the
 * selected ids in MainTabVM. observeSelection then collects the pair of ids and updates
 * highlights, bar visibility, status bar icons and the shown fragment. intentApplyDepth and
 * pendingSessionIntent together decide when a new Intent is handed to MainTabFragmentCoordinator.
 * binding must be set in setupContentView before any lazy member that reads it. setup then
 * initializes the fragments before it renders the tabs and starts the observers.
 */
package com.quavalia.aicompanion

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quavalia.aicompanion.controller.MainTabBarController
import com.quavalia.aicompanion.controller.MainTabFragmentCoordinator
import com.quavalia.aicompanion.databinding.ActivityMainTabBinding
import com.quavalia.aicompanion.push.PushUtils
import com.quavalia.aicompanion.ui.components.UpdateDialogFragment
import com.quavalia.aicompanion.ui.viewmodels.MainTabItem
import com.quavalia.aicompanion.ui.viewmodels.MainTabPageSpec
import com.quavalia.aicompanion.ui.viewmodels.MainTabVM
import com.quavalia.aicompanion.ui.viewmodels.UpdateViewModel
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.QuavaliaSdkHostDefaults
import com.quavalia.commom.base.BaseAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import com.quavalia.feature_platform.takeaway.TakeawayH5Router
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 主 Tab 宿主页：
 * - 顶部与底部 Tab 栏的渲染交给 [MainTabBarController]；
 * - Fragment 的挂载/切换/回退交给 [MainTabFragmentCoordinator]；
 * - 本 Activity 负责升级弹窗、Intent 目标路由与双击返回退出。
 */
@Route(path = "/main/act")
class MainTabActivity : BaseAct() {

    /** onNewIntent 收到、尚待派发给 [MainTabFragmentCoordinator] 的 Intent */
    private var pendingSessionIntent: Intent? = null

    /** Intent 目标路由深度，>0 表示正在路由 Intent 目标 */
    private var intentApplyDepth = 0

    /**
     * Set once in loadParams from whether a saved state bundle exists. setup reads it to skip
     * routing the launch Intent when the activity is being recreated.
     */
    private var isRestoringInstance = false

    /** 本页安装到 [TakeawayH5Router] 的打开回调，销毁时据此清理 */
    private var installedTakeawayH5Opener: Any? = null

    override var fullScreen: Boolean = true

    /** 底部导航栏基准 bottomMargin，避免多次调用 [onNavigationBarHeightChanged] 时叠加放大 */
    private val bottomBarBaseMargin by lazy {
        (binding.llBottomBar.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }

    /**
     * 双击返回退出：记录上次按下返回键的时间戳。
     * 距离本次返回键 ≤ [BACK_PRESS_EXIT_INTERVAL_MS] 即放行 super.onBackPressed()；
     * 超过窗口期则只弹出 Toast 提示用户再按一次。
     */
    private var lastBackPressedAt = 0L

    /**
     * Assigned in setupContentView. The lazy controller, coordinator and base margin all read it,
     * so none of them may be touched before that call.
     */
    private lateinit var binding: ActivityMainTabBinding

    internal val mainTabVM: MainTabVM by viewModels()

    private val updateViewModel: UpdateViewModel by viewModels()

    /**
     * Created on first use in initTabs. The two method references send bar taps back to
     * onBottomTabClicked and onHeaderTabClicked.
     */
    private val mainTabBarController: MainTabBarController by lazy {
        MainTabBarController(
            this,
            binding.llBottomBar,
            binding.llHeaderBar,
            ::onBottomTabClicked,
            ::onHeaderTabClicked,
        )
    }

    /** Fragment 挂载 / 切换等容器级动作的协调者 */
    private val mainTabFragmentCoordinator: MainTabFragmentCoordinator by lazy {
        // Created on first use in initFragments. It attaches fragments into R.id.fl_container
        // through the activity's supportFragmentManager.
        MainTabFragmentCoordinator(supportFragmentManager, R.id.fl_container)
    }

    override fun getLayoutId(): Int = R.layout.activity_main_tab

    override fun setupContentView() {
        // The window draws behind the system bars, so the bottom bar's clearance is added by hand
        // in onNavigationBarHeightChanged.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = ActivityMainTabBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun loadParams(savedInstanceState: Bundle?) {
        isRestoringInstance = savedInstanceState != null
    }

    /**
     * initFragments runs first so that its selectTab call has already set selectedTabId when
     * initTabs renders the bars from the current values.
     */
    override fun setup() {
        // 非恢复态按 Intent 指定的 Tab 初始化并应用路由；恢复态不指定目标 Tab
        if (isRestoringInstance) {
            initFragments(null)
        } else {
            initFragments(resolveBottomTabId(intent))
            applyIntentTarget(intent, fromNewIntent = false)
        }
        installTakeawayH5Opener()
        initTabs()
        initHeaderTabs()
        observeSelection()
        observeUpdateDialog()
    }

    /** 外卖 H5 页面统一通过 [FinanceWebViewAct] 打开。 */
    private fun installTakeawayH5Opener() {
        // The lambda is kept in installedTakeawayH5Opener so that onDestroy can clear the shared
        // delegate only while it is still this instance's lambda.
        TakeawayH5Router.delegate = { url, title ->
            startActivity(FinanceWebViewAct.urlIntent(this, url, title))
        }
        installedTakeawayH5Opener = TakeawayH5Router.delegate
    }

    override fun setupStatusBar() {
        updateStatusBarIcons(false)
    }

    /** 设置状态栏外观：true 为浅色状态栏外观（深色图标），false 反之。 */
    private fun updateStatusBarIcons(lightIcons: Boolean) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = lightIcons
    }

    /** 按 Tab 配置状态栏外观：视频咨询 / 设置页使用浅色状态栏外观，其余 Tab 不使用。 */
    internal fun applyStatusBarForTab(tab: MainTabItem) {
        // For example, a tab whose pageSpec is Setting gets dark icons on a light status bar,
        // while any other spec passes false.
        val useLightIcons = when (tab.pageSpec) {
            is MainTabPageSpec.VideoConsult -> true
            is MainTabPageSpec.Setting -> true
            else -> false
        }
        updateStatusBarIcons(useLightIcons)
    }

    /**
     * 根据导航栏高度调整底部导航栏 Margin。
     * @param height 导航栏高度（像素）
     */
    override fun onNavigationBarHeightChanged(height: Int) {
        val params = binding.llBottomBar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // The base margin is read once, before the first change, so repeated calls do not
        // compound. For example, base 12 and a height of 120 give a margin of 12 + 40 = 52.
        val newMargin = bottomBarBaseMargin + height / 3
        // Skips reassigning layoutParams, and the re-layout that follows, when the margin is
        // already right.
        if (params.bottomMargin == newMargin) return
        params.bottomMargin = newMargin
        binding.llBottomBar.layoutParams = params
    }

    override fun getBottomOccupiedHeight(): Int {
        val params = binding.llBottomBar.layoutParams as? ViewGroup.MarginLayoutParams
        val bottomMargin = params?.bottomMargin ?: 0
        // Reads 0 for the height until the bar has been laid out, so early callers get only the
        // margin.
        return binding.llBottomBar.height + bottomMargin
    }

    private fun initTabs() {
        // Renders once with the current values. observeTabs then re-renders whenever the tab list
        // changes.
        mainTabBarController.renderTabs(mainTabVM.tabs.value, mainTabVM.selectedTabId.value)
        observeTabs()
    }

    private fun initHeaderTabs() {
        mainTabBarController.renderHeaderTabs(
            mainTabVM.headerTabs.value,
            mainTabVM.selectedHeaderTabId.value,
        )
        observeHeaderTabs()
    }

    /**
     * 监听底部 tab 列表变化，重新渲染底栏。
     */
    private fun observeTabs() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Pairs each new list with whatever id is selected at that moment.
                mainTabVM.tabs.collectLatest { tabs ->
                    mainTabBarController.renderTabs(tabs, mainTabVM.selectedTabId.value)
                }
            }
        }
    }

    /**
     * 同时监听底部/顶部选中状态，驱动 tab 高亮、headerBar 显隐、bottomBar 显隐、状态栏外观、展示 Fragment 切换：
     * - `intentApplyDepth == 0`（不在 Intent 路由过程中）时才派发暂存的 Intent。
     */
    private fun observeSelection() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Emits whenever either id changes, so every change to either bar runs the whole
                // refresh below.
                combine(mainTabVM.selectedTabId, mainTabVM.selectedHeaderTabId) { tabId, headerTabId ->
                    tabId to headerTabId
                }.collectLatest { (tabId, headerTabId) ->
                    mainTabBarController.updateSelectedTab(tabId)
                    mainTabBarController.updateSelectedHeaderTab(headerTabId)
                    // An id with no matching tab ends this pass. Nothing is switched, and any
                    // pending Intent stays pending.
                    val tab = mainTabVM.getTabById(tabId) ?: return@collectLatest
                    applyStatusBarForTab(tab)
                    updateHeaderVisibility(tab.id)
                    updateBottomBarVisibility()
                    // Under the home tab this may resolve to a header tab's page instead of the
                    // bottom tab itself.
                    resolveDisplayTab(tab.id)?.let { displayTab ->
                        mainTabFragmentCoordinator.switchTo(displayTab)
                    }
                    // Skipped while routing an Intent target, so an emission caused midway through
                    // routing does not hand the Intent over before routing finishes.
                    if (intentApplyDepth == 0) flushPendingSessionIntent()
                }
            }
        }
    }

    /** 顶部 Tab 栏：仅底部选中首页时可见。 */
    internal fun updateHeaderVisibility(tabId: String) {
        binding.llHeaderBar.visibility = if (tabId == "home") View.VISIBLE else View.GONE
    }

    /** 底部导航栏：底部选中首页且头部为出行 / 直播 / 外卖 / 生鲜 / 家政 Tab 时整体隐藏。 */
    internal fun updateBottomBarVisibility() {
        // For example, home plus header "live" hides the bar, while home plus header "home" or any
        // other bottom tab shows it.
        val isHomeModule = mainTabVM.selectedTabId.value == "home"
        val selectedHeader = mainTabVM.selectedHeaderTabId.value
        val isHomeHeader = selectedHeader == "transport" ||
            selectedHeader == "live" ||
            selectedHeader == "takeawayMeal" ||
            selectedHeader == "takeawayGrocery" ||
            selectedHeader == "housekeeping"
        binding.llBottomBar.visibility = if (isHomeModule && isHomeHeader) View.GONE else View.VISIBLE
    }

    /**
     * 底部选中首页时，按当前头部 Tab 的 pageSpec 决定展示页：
     * 购物 / 推荐 / 首页类型回落到 id 为 home 的头部 Tab，其余直接展示该头部 Tab。
     */
    internal fun resolveDisplayTab(tabId: String): MainTabItem? {
        // Non-home tabs pass straight through. Without a selected or known header tab, the home
        // bottom tab itself is returned.
        val tab = mainTabVM.getTabById(tabId) ?: return null
        if (tab.id != "home") return tab
        val selectedHeaderTabId = mainTabVM.selectedHeaderTabId.value ?: return tab
        val headerTab = mainTabVM.getHeaderTabById(selectedHeaderTabId) ?: return tab
        // For example, header "live" displays the live header tab itself, and a UniShop or
        // UniRecommend header falls back to the header tab with id "home" if that tab exists.
        return when (headerTab.pageSpec) {
            is MainTabPageSpec.UniShop,
            is MainTabPageSpec.UniRecommend,
            is MainTabPageSpec.Home -> mainTabVM.getHeaderTabById("home") ?: tab
            else -> headerTab
        }
    }

    private fun observeHeaderTabs() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainTabVM.headerTabs.collectLatest { headerTabs ->
                    mainTabBarController.renderHeaderTabs(
                        headerTabs,
                        mainTabVM.selectedHeaderTabId.value,
                    )
                }
            }
        }
    }

    /**
     * 点击底栏 Tab：已在首页时再次点击首页，头部 Tab 切回 home；
     * 随后按 [MainTabVM.selectTab] 选中该 Tab。
     */
    private fun onBottomTabClicked(tabId: String) {
        // Read before selectTab changes it, so only a repeat tap on home resets the header to
        // "home".
        val wasHome = mainTabVM.selectedTabId.value == "home"
        if (tabId == "home" && wasHome) {
            mainTabVM.selectHeaderTab("home")
        }
        mainTabVM.selectTab(tabId)
    }

    private fun onHeaderTabClicked(tabId: String) {
        val headerTab = mainTabVM.getHeaderTabById(tabId) ?: return
        // A shop header opens an external page and leaves both selections unchanged.
        if (headerTab.pageSpec == MainTabPageSpec.UniShop) {
            openUniShopEntry()
            return
        }
        mainTabVM.selectHeaderTab(tabId)
    }

    /**
     * 打开商城首页：先确保 SDK 已准备，再触发跳转。
     */
    private fun openUniShopEntry() {
        // Any failure here, including one in ensurePrepared, is logged and swallowed.
        runUniAppAction("open shop") {
            QuavaliaSdkHostDefaults.ensurePrepared(this)
            QuavaliaSdk.openShopHome(this)
        }
    }

    /** 先确保 SDK 已准备，再跳转推荐首页 */
    @Deprecated(
        message = "跳转到原生版推荐模块",
        replaceWith = ReplaceWith(expression = "PlatformRouteUtil", imports = []),
        level = DeprecationLevel.WARNING,
    )
    @Suppress("unused")
    private fun openUniRecommendEntry() {
        runUniAppAction("open recommend") {
            QuavaliaSdkHostDefaults.ensurePrepared(this)
            QuavaliaSdk.openRecommendHome(this)
        }
    }

    private inline fun runUniAppAction(label: String, block: () -> Unit) {
        // runCatching catches every Throwable from the block, so callers never see an exception
        // from these actions.
        runCatching(block).onFailure { throwable ->
            JLog.e("MainTabActivity", "$label failed", throwable)
        }
    }

    /**
     * 按请求的 Tab 初始化 Fragment 容器；协调者返回初始 Tab id 时同步选中。
     *
     * - [requestedTabId]：外部 Intent 指定的目标底部 tab id，可为 null。
     */
    private fun initFragments(requestedTabId: String?) {
        // A null result leaves the ViewModel's current selection untouched.
        val initialTabId = mainTabFragmentCoordinator.initialize(mainTabVM.tabs.value, requestedTabId)
            ?: return
        mainTabVM.selectTab(initialTabId)
    }

    /**
     * 监听升级弹窗状态，为 true 时显示升级对话框。
     */
    private fun observeUpdateDialog() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateViewModel.showUpdateDialog.collectLatest { show ->
                    if (show) {
                        // Runs on each true value that is collected. The dialog is dismissed only
                        // through the callbacks, and Update dismisses it only once the download
                        // callback fires.
                        UpdateDialogFragment.show(
                            fragmentManager = supportFragmentManager,
                            version = updateViewModel.updateVersion,
                            content = updateViewModel.updateContent,
                            forceUpdate = updateViewModel.forceUpdate,
                            viewModel = updateViewModel,
                            onUpdate = { updateViewModel.startDownload { updateViewModel.dismissUpdateDialog() } },
                            onCancel = { updateViewModel.dismissUpdateDialog() },
                        )
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // 先交给 Fragment 协调者处理返回
        if (mainTabFragmentCoordinator.handleBackPressed()) return
        if (!shouldExitOnBackPressed()) {
            ToastUtil.showShort("再按一次退出应用")
            return
        }
        super.onBackPressed()
    }

    /** 双击返回退出检测：时间差在窗口期内才真正走退出链路，否则仅提示。 */
    private fun shouldExitOnBackPressed(): Boolean {
        // For example, the first press compares against 0 and only shows the toast. A press 1500
        // ms later exits, and a press 2500 ms later toasts again, because the timestamp updates on
        // every press.
        val now = System.currentTimeMillis()
        val isDoubleTap = (now - lastBackPressedAt) <= BACK_PRESS_EXIT_INTERVAL_MS
        lastBackPressedAt = now
        return isDoubleTap
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the SDK is prepared and its token synced before the coordinator
        // is told the host is active.
        PushUtils.jumpScheme()
        QuavaliaSdkHostDefaults.ensurePrepared(this)
        QuavaliaSdk.syncTokenFromUserManager(this)
        mainTabFragmentCoordinator.onHostActiveChanged(active = true)
    }

    override fun onPause() {
        // Called before super.onPause so the coordinator hears about it while the activity is
        // still in its resumed state.
        mainTabFragmentCoordinator.onHostActiveChanged(active = false)
        super.onPause()
    }

    /** Pages the chat fragments start through this activity answer here; the shown tab's fragment gets the result. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this manager's top-level fragments are reached, and hidden ones are skipped, so a
        // fragment behind another tab gets nothing.
        supportFragmentManager.fragments.filterNot { it.isHidden }.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onStop() {
        super.onStop()
        // 离开前台时停止当前 TTS 播放
        mainTabFragmentCoordinator.stopCurrentTts()
    }

    override fun onDestroy() {
        // The identity check leaves the delegate alone if another opener has replaced it since
        // this instance installed its own.
        val opener = installedTakeawayH5Opener
        if (opener != null && TakeawayH5Router.delegate === opener) {
            TakeawayH5Router.delegate = null
        }
        installedTakeawayH5Opener = null
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 先把触摸事件转给 Fragment 协调者
        mainTabFragmentCoordinator.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    // ------------------------------ Intent 目标路由 ------------------------------

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this call, getIntent would keep returning the launch Intent.
        setIntent(intent)
        applyIntentTarget(intent, fromNewIntent = true)
    }

    /**
     * 从初始 Intent 中解析需要直接选定的底部 tab id：
     * - [HOME_UNI_TAB] → null；
     * - 与底部 tab id 匹配（忽略大小写）→ 返回该 tab id；
     * - 其它 → null。
     */
    private fun resolveBottomTabId(src: Intent?): String? {
        // For example, "Mine" returns the bottom id "mine", while "homeUni" and header ids return
        // null. Header targets are routed later by applyIntentTarget.
        val raw = src?.getStringExtra(EXTRA_TARGET_TAB_NAME) ?: return null
        if (raw == HOME_UNI_TAB) return null
        return mainTabVM.tabs.value.find { it.id.equals(raw, ignoreCase = true) }?.id
    }

    /**
     * 应用 Intent 中附带的目标路由。
     * @param fromNewIntent true 表示来自 onNewIntent，会把该 Intent 派发给 Fragment 协调者；false 只路由目标 Tab。
     */
    private fun applyIntentTarget(src: Intent?, fromNewIntent: Boolean) {
        // The depth stays above zero for the whole routing call. try/finally keeps it balanced
        // even if routing throws.
        src?.getStringExtra(EXTRA_TARGET_TAB_NAME)?.let { raw ->
            intentApplyDepth++
            try {
                routeIntentTarget(raw)
            } finally {
                intentApplyDepth--
            }
        }
        // 新 Intent 先暂存，生命周期已 STARTED 时立即派发
        if (fromNewIntent && src != null) {
            // When the activity is not yet STARTED, the Intent waits until observeSelection
            // flushes it on its next emission.
            pendingSessionIntent = src
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) flushPendingSessionIntent()
        }
    }

    /** 按 Intent 携带的目标 Tab 名称（不区分大小写）选中底部或头部 Tab */
    private fun routeIntentTarget(raw: String) {
        // "homeUni" and any casing of "home" both select home with the home header.
        if (raw == HOME_UNI_TAB || raw.equals("home", ignoreCase = true)) {
            showBottomHome("home")
            return
        }
        // Bottom tabs are matched before header tabs, so an id that exists in both selects the
        // bottom tab. A name that matches neither does nothing.
        mainTabVM.tabs.value.find { it.id.equals(raw, ignoreCase = true) }?.let {
            mainTabVM.selectTab(it.id)
            return
        }
        mainTabVM.headerTabs.value.find { it.id.equals(raw, ignoreCase = true) }?.let { headerTab ->
            if (headerTab.pageSpec == MainTabPageSpec.UniShop) {
                openUniShopEntry()
                return
            }
            showBottomHome(headerTab.id)
            return
        }
    }

    private fun showBottomHome(headerTabId: String) {
        // The header is set before the tab, so the selection observer already sees the right
        // header once home becomes selected.
        mainTabVM.selectHeaderTab(headerTabId)
        mainTabVM.selectTab("home")
    }

    /**
     * 将暂存的 Intent 派发给 [MainTabFragmentCoordinator]，派发后清空。
     */
    private fun flushPendingSessionIntent() {
        val order = pendingSessionIntent ?: return
        // Cleared before dispatch, so each stored Intent is handed over at most once.
        pendingSessionIntent = null
        mainTabFragmentCoordinator.dispatchNewIntent(order)
    }

    companion object {

        /** Intent extra：直接指定入口 Tab id */
        const val EXTRA_TARGET_TAB = "extra_target_tab"

        /** Intent extra：目标 Tab 名称（底部或头部 Tab id，忽略大小写） */
        const val EXTRA_TARGET_TAB_NAME = "extra_target_tab_name"

        /** [EXTRA_TARGET_TAB_NAME] 取该值时切到首页 */
        private const val HOME_UNI_TAB = "homeUni"

        /**
         * 双击返回退出生效窗口（毫秒）：两次返回键间隔 ≤ 该值才真正退出。
         */
        private const val BACK_PRESS_EXIT_INTERVAL_MS = 2000L
    }
}
