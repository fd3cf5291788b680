/*
 * Base activity that keeps the screen on, wires an optional back handler and sets the layout, then
 * runs subclass hooks in a fixed order: loadParams, setupStatusBar, setup. When fullScreen is
 * true, it draws content behind the system bars and reports navigation bar height changes through
 * onNavigationBarHeightChanged.
 */
package com.quavalia.commom.base

import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

abstract class BaseAct : BaseLibAct() {
    /**
     * Resolved on first use inside setupContentView, so getLayoutId is called once.
     */
    private val mLayout by lazy { getLayoutId() }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // 保持屏幕常亮
        // The enabled flag is read once, when the callback is built and before setup runs, so a
        // subclass must decide it by overriding the property or at construction.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
            onBackPressedCallbackEnable
        ) {
            override fun handleOnBackPressed() {
                onBackPressedCallback()
            }
        })
        setupContentView()
        loadParams(savedInstanceState) // 加载页面所需的参数
        setupStatusBar() // 设置状态栏
        setup() // 页面布局设置
        //全面屏
        if (fullScreen) {
            setFullScreenMode()
        }
    }

    /** 设置全面屏模式
     *
     */
    private fun setFullScreenMode() {
        window.statusBarColor = Color.TRANSPARENT // 将状态栏设置为透明
        WindowCompat.setDecorFitsSystemWindows(window, false) // 允许内容扩展到系统栏下方
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(android.R.id.content)
        ) { _, insets ->
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Heights up to 60 px are reported as 0: 48 gives 0, while 132 gives 132.
            val diffHeight = 60
            // Only a change in height fires the callback; repeated insets with the same height do
            // nothing.
            if (this@BaseAct.navigationBarHeight != navigationBarHeight) {
                this@BaseAct.navigationBarHeight = navigationBarHeight
                if (navigationBarHeight <= diffHeight) {
                    this@BaseAct.onNavigationBarHeightChanged(0)
                } else {
                    this@BaseAct.onNavigationBarHeightChanged(navigationBarHeight)
                }
            }
            // Insets are returned as received, so child views still get them.
            insets
        }
    }

    protected var navigationBarHeight: Int = 0
        private set

    // 是否开启
    protected open var onBackPressedCallbackEnable: Boolean = false
        get() {
            return field
        }
        set(enable) {
            field = enable
        }
    protected open var fullScreen: Boolean = false
        get() {
            return field
        }
        set(enable) {
            field = enable
        }

    abstract fun getLayoutId(): Int

    /**
     * 点击了返回（onBackPressedCallbackEnable 设置了可用的）
     */
    protected open fun onBackPressedCallback() {

    }

    /** 首先要开启全屏配置fullScreen，导航栏高度不大于60时回调0
     * @param height
     */
    protected open fun onNavigationBarHeightChanged(height: Int){

    }
    /**
     * 预留页面参数参数
     */
    protected open fun loadParams(savedInstanceState: Bundle?) {

    }

    protected open fun setupContentView() {
        // A layout id of 0 skips setContentView, letting a subclass set its content itself.
        if (mLayout != 0) {
            setContentView(mLayout)
        }
    }

    /**
     * 初始化状态栏
     */
    protected open fun setupStatusBar() {

    }

    /**
     * 初始化视图、设置视图属性、监听事件等操作
     */
    abstract fun setup()

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    open fun getBottomOccupiedHeight(): Int {
        return 0
    }
}
