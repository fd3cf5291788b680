/*
 * Shows a QuavaLiaWebFragment under an optional title bar, reading the URL, title and title-bar
 * flag from the Intent extras that start writes. onCreate lets the window draw behind the system
 * bars, inflates the layout, hides the action bar and then calls setupUi. setupUi adds the
 * fragment and installs an insets listener that pads either the title bar or the container. Back
 * presses step through the fragment's history before closing. The extras are read from intent on
 * each access and are not cached.
 */
package com.quavalia.commom.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.quavalia.common.R
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.ext.getDp

import kotlin.math.max

class QuavaLiaWebViewActivity : AppCompatActivity() {

    private lateinit var titleBar: ViewGroup
    private lateinit var tvTitle: TextView
    /**
     * Stays null when no URL extra was given; onBackPressed then just falls through to the default
     * behavior.
     */
    private var fragment: QuavaLiaWebFragment? = null

    /** 实际需要访问的地址 */
    private val extraUrl: String? get() = intent.getStringExtra(EXTRA_URL)

    /** 可选标题 */
    private val extraTitle: String? get() = intent.getStringExtra(EXTRA_TITLE)

    /** 是否展示标题栏 */
    private val extraShowTitleBar: Boolean
        get() = intent.getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 开启沉浸式模式
        setupImmersiveWindow()

        // 布局文件
        setContentView(R.layout.activity_web)

        // webview 关闭默认 标题栏
        supportActionBar?.hide()

        // 初始化 UI
        setupUi()
    }

    /**
     * 开启沉浸式写法
     */
    private fun setupImmersiveWindow() {
        // With decor fitting off, the content draws under the status and navigation bars, so
        // applyWindowInsets has to supply the padding.
        WindowCompat.setDecorFitsSystemWindows(window, false) // 沉浸式写法
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 获取窗口控制器
        val controller = WindowCompat.getInsetsController(window, window.decorView)

        // 设置状态栏图标颜色
        controller.isAppearanceLightStatusBars = true // 设置状态栏图标颜色

        // 设置底部图标颜色
        controller.isAppearanceLightNavigationBars = true
    }

    /**
     * findViews must run first because the later steps use titleBar and tvTitle; the visibility is
     * set before the insets listener is installed so that its first pass picks the right branch.
     */
    private fun setupUi() {
        findViews()
        setupBackButton()
        applyTitleBarVisibility()
        applyInitialTitle()
        setupFragment()
        applyWindowInsets()
    }

    /** 沉浸式适配 */
    private fun applyWindowInsets() {
        val root = findViewById<View>(R.id.webRoot)
        val container = findViewById<View>(R.id.fl_container)
        // Example: a 24px status bar, a 48px navigation bar and a 300px keyboard give a bottom
        // padding of 300, or 48 once the keyboard closes. With the title bar hidden, the container
        // instead takes 24 as its top padding.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            // 获取系统状态栏和导航栏高度
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 获取键盘高度
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // 键盘
            val bottomPadding = max(systemBars.bottom, imeInsets.bottom)
            if (titleBar.visibility == View.VISIBLE) {
                // 获取标题栏布局参数并更新
                titleBar.layoutParams = titleBar.layoutParams.apply {
                    // The bar grows by the status-bar height and is padded by the same amount, so
                    // its content keeps the fixed TITLE_BAR_CONTENT_HEIGHT just below the status
                    // bar.
                    height = systemBars.top + TITLE_BAR_CONTENT_HEIGHT.getDp()
                }
                titleBar.setPadding(
                    titleBar.paddingLeft, systemBars.top, titleBar.paddingRight, 0
                )
                container.setPadding(
                    container.paddingLeft,
                    0,
                    container.paddingRight,
                    bottomPadding // 底部 padding 设置为系统 inset
                )
            } else {
                container.setPadding(
                    container.paddingLeft,
                    systemBars.top,
                    container.paddingRight,
                    bottomPadding // 底部 padding 设置为系统 inset
                )
            }
            // Consuming the insets keeps them from reaching child views, so the web content does
            // not pad itself a second time.
            WindowInsetsCompat.CONSUMED
        }
        // Makes the listener run even if insets were already dispatched before it was set.
        ViewCompat.requestApplyInsets(root)
    }

    private fun findViews() {
        titleBar = findViewById(R.id.webViewTitleBar)
        tvTitle = findViewById(R.id.tvTitle)
    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    private fun applyTitleBarVisibility() {
        titleBar.visibility = if (extraShowTitleBar) View.VISIBLE else View.GONE
    }

    private fun applyInitialTitle() {
        extraTitle?.let { tvTitle.text = it }
    }

    private fun setupFragment() {
        // Without a URL extra, no fragment is added and the container stays empty.
        val url = extraUrl ?: return
        val newFragment = QuavaLiaWebFragment.newInstance(url).also { frag ->
            frag.onTitleReceived = { title ->
                if (extraTitle.isNullOrEmpty()) {
                    tvTitle.text = title
                }
            }
        }
        fragment = newFragment
        // This runs on every onCreate, including recreation, so a new fragment instance replaces
        // any restored one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, fragment!!)
            .commit()
    }

    override fun onBackPressed() {
        val frag = fragment
        // Web history is used first; the activity closes only when the fragment can go back no
        // further.
        if (frag?.canGoBack() == true) {
            frag.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_SHOW_TITLE_BAR = "extra_show_title_bar"
        private const val TITLE_BAR_CONTENT_HEIGHT = 48 // dp


        /**
         * 统一的跳转入口，避免调用方重复拼装 Intent。
         *
         * 例如：
         * ```
         * QuavaLiaWebViewActivity.start(context, url = "https://example.com")
         * ```
         */
        @JvmOverloads
        fun start(
            context: Context,
            url: String,
            title: String? = null,
            showTitleBar: Boolean = true
        ) {
            val intent = Intent(context, QuavaLiaWebViewActivity::class.java).apply {
                // The URL is stored only after passing through HostConstant.page.
                putExtra(EXTRA_URL, HostConstant.page(url))
                // An empty title is not stored, so extraTitle stays null and page titles fill the
                // title bar.
                title?.takeIf { it.isNotEmpty() }?.let { putExtra(EXTRA_TITLE, it) }
                putExtra(EXTRA_SHOW_TITLE_BAR, showTitleBar)
                // A non-Activity context has no task to start in, and startActivity then requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
