/*
 * Adds a Compose-backed menu overlay to a ConstraintLayout root, filling the area below a top
 * anchor view, and lets a back press close the menu before normal back navigation runs. Open or
 * closed state lives in one Compose mutableStateOf that toggleMenu and hideMenu write and the
 * overlay content reads, so a change recomposes the overlay without setting its content again. The
 * back handler is registered from the fragment lifecycle's onCreate event, which an observer
 * receives even when added later, because observers are brought up to the current state.
 * initMenuOverlay needs the fragment attached, since it calls requireContext.
 */
package com.quavalia.feature_session.fragment.helper

import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.view.sessionChat.CHMMenuOverlay

/**
 * CHM 菜单交互辅助类
 * 封装与业务无关的菜单交互、生命周期管理和返回键拦截逻辑。
 *
 * @param fragment 当前承载的 Fragment，用于注册生命周期观察者和返回键拦截
 * @param rootView 根容器，用于 addView 菜单蒙层
 * @param topAnchorViewId 顶部区域的 view ID，菜单蒙层的顶部锚点约束到该视图的底部
 */
class CHMMenuHelper(
    private val fragment: Fragment,
    private val rootView: ViewGroup,
    private val topAnchorViewId: Int,
    private val getMenuItems: () -> List<SessionOperationData>,
    private val onItemClick: (SessionOperationData) -> Unit,
) {

    private var menuOverlayView: ComposeView? = null
    /**
     * Read inside setContent, so each write here recomposes the overlay with the new open flag.
     */
    private val menuOpenState = mutableStateOf(false)
    
    init {
        // 注册生命周期观察者：创建时配置返回键拦截，销毁时释放菜单蒙层引用
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) { super.onPause(owner) }
            override fun onResume(owner: LifecycleOwner) { super.onResume(owner) }
            override fun onStart(owner: LifecycleOwner) { super.onStart(owner) }
            override fun onStop(owner: LifecycleOwner) { super.onStop(owner) }
            override fun onCreate(owner: LifecycleOwner) {
                setupBackPressHandler()
            }
            override fun onDestroy(owner: LifecycleOwner) {
                // Only the field is cleared, so the guard in initMenuOverlay lets a later call
                // build a fresh overlay.
                menuOverlayView = null
            }
        })
    }

    /**
     * 设置菜单开关状态，自动同步到 Compose 状态中
     */
    private fun setMenuOpen(isOpen: Boolean) {
        menuOpenState.value = isOpen
    }

    /**
     * 获取菜单是否打开
     */
    fun isMenuOpen(): Boolean {
        return menuOpenState.value
    }

    // ========================= 业务逻辑 =========================

    /**
     * 初始化菜单蒙层
     * 使用 ComposeView 承载菜单 UI
     */
    fun initMenuOverlay() {
        // Repeat calls return early, so the overlay is added to rootView at most once while the
        // field is set.
        if (menuOverlayView != null) return //避免重复创建

        val context = fragment.requireContext()

        val overlayView = ComposeView(context)

        // Ties disposal of the composition to the view tree's lifecycle owner being destroyed.
        overlayView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // Starts hidden; showMenu makes it visible, and going back to GONE happens only through
        // the onVisibilityChange callback, because hideMenu just flips the state.
        overlayView.visibility = View.GONE

        // 只在创建时设置 Compose 内容，后续通过状态自动响应
        overlayView.setContent {
            // Evaluated during composition, so the list is fetched again on each recomposition,
            // for example when the open state changes.
            val menuItems = getMenuItems()
            CHMMenuOverlay(
                isMenuOpen = isMenuOpen(),
                menuItems = menuItems,
                onDismiss = remember(this) { { hideMenu() } },
                onVisibilityChange = remember(overlayView) {
                    { isVisible ->
                        overlayView.visibility = if (isVisible) View.VISIBLE else View.GONE
                    }
                },
                onItemClick = onItemClick
            )
        }

        menuOverlayView = overlayView

        // A height of 0 with top and bottom constraints lets the overlay stretch from the anchor's
        // bottom edge to the parent's bottom; these params only take effect if rootView is a
        // ConstraintLayout.
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            topToBottom = topAnchorViewId
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootView.addView(overlayView, lp)
    }

    /**
     * 切换菜单开关状态
     */
    fun toggleMenu() {
        // The current Compose state decides the branch, so a toggle before initMenuOverlay only
        // flips the flag.
        if (isMenuOpen()) {
            hideMenu()
        } else {
            showMenu()
        }
    }

    /**
     * 显示菜单
     */
    private fun showMenu() {
        // Visibility is set before the state flips, so the view is already shown when the overlay
        // recomposes as open; with no overlay, only the flag changes.
        menuOverlayView?.visibility = View.VISIBLE
        setMenuOpen(true)
    }

    /**
     * 隐藏菜单
     */
    fun hideMenu() {
        setMenuOpen(false)
    }

    // ========================= 系统回调 =========================

    /**
     * 配置返回键拦截：菜单打开时优先关闭菜单
     */
    private fun setupBackPressHandler() {
        // Registering with the fragment as owner means the callback is only active while the
        // fragment is at least started, and it is removed when the fragment is destroyed.
        fragment.requireActivity().onBackPressedDispatcher.addCallback(
            fragment,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isMenuOpen()) {
                        hideMenu()
                    } else {
                        // Disabling this callback before re-dispatching keeps onBackPressed from
                        // calling it again in a loop, so the press reaches the next callback or
                        // the activity's default handling.
                        isEnabled = false
                        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                        // Re-enabled so the next back press is intercepted again while the menu is
                        // open.
                        isEnabled = true
                    }
                }
            }
        )
    }
}
