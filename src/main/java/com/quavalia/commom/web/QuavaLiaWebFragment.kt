/*
 * Embeds a QuavaLiaWebView in a fragment, loads the address given by newInstance, and connects the
 * page to native code through a JS bridge, a progress bar, a title callback and an error overlay
 * with a retry button. onCreate reads the address, then onViewCreated builds the views, registers
 * the bridge, installs the WebView callback and finally starts the load. Web geolocation and
 * camera/microphone requests are held in fields during the Android runtime permission round trip
 * and answered in onRequestPermissionsResult, matched by request code. The loadFailed flag is
 * shared by onPageError, onPageFinished and retryLoad to decide when the overlay hides.
 */
package com.quavalia.commom.web

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.ext.getDp
import com.quavalia.commom.service.IWeChatService
import com.quavalia.commom.tools.log.JLog
import com.quavalia.common.R
import org.json.JSONObject

/**
 * QuavaLiaWeb Fragment（业务集成壳）
 *
 * 是 QuavaLiaWebView 的"业务集成壳"：
 * - 承载一个 QuavaLiaWebView
 * - 暴露 JS 通道实现 H5 -> Native 通信
 * - 系统权限申请（定位/摄像头/麦克风）
 * - 错误遮罩：带重试按钮，重试时重新加载页面
 *
 * **联动机制**：Fragment 是被外部 Activity 嵌入的，**不持有 TitleBar**。
 * 内嵌页面需要把标题交给外部时，设置 [onTitleReceived] 回调即可，
 * 外部 Activity 收到后自己 `binding.titleBar.setTitle(title)`。
 */
class QuavaLiaWebFragment : Fragment() {

    /**
     * Assigned in initViews, so any access before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: QuavaLiaWebView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorOverlay: View
    // Set when the page fails to load, so the onPageFinished that follows keeps the overlay up.
    private var loadFailed = false

    /**
     * Stays null when the fragment is created without the newInstance argument, and loadUrl then
     * loads nothing.
     */
    private var webUrl: String? = null

    /**
     * 标题接收回调。内嵌 Activity 想要跟着标题联动时设置：
     * ```kotlin
     * fragment.onTitleReceived = { title -> binding.titleBar.setTitle(title) }
     * ```
     */
    var onTitleReceived: ((title: String?) -> Unit)? = null

    /**
     * Web 资源类型权限请求（被页面请求摄像头/麦克风）
     *
     * WebView 不直接持有权限，需要等 Android 系统权限回调后再 `grant()` / `deny()`。
     */
    private var mediaPermissionRequest: PermissionRequest? = null
    /**
     * The exact resource array that will be granted once every mapped Android permission is
     * allowed; it is empty whenever no media request is pending.
     */
    private var pendingMediaResources: Array<String> = emptyArray()

    /**
     * Web 定位权限请求
     *
     * WebView 不直接持有定位权限，需要等 Android 定位权限回调后再通过 `callback.invoke()` 给出最终决定。
     */
    private var geolocationOrigin: String? = null
    /**
     * Holds only the latest geolocation request; a later request overwrites these before the
     * earlier one is answered.
     */
    private var geolocationCallback: GeolocationPermissions.Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance puts the address in the arguments Bundle, which is restored when the
        // fragment is recreated.
        webUrl = arguments?.getString(ARG_URL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first because the next three calls use the lateinit views it assigns,
        // and the callback is installed before loadUrl so the first progress and error events
        // reach the bar and overlay.
        initViews(view)
        initBridge()   // 共用 JS 桥：注册 JLBridge 接口 + wechatLink 回调
        setupWebViewCallbacks()
        loadUrl()
    }

    // ---- 初始化 ----

    private fun initViews(root: View) {
        webView = root.findViewById(R.id.webView)
        progressBar = root.findViewById(R.id.progressBar)

        // 错误遮罩由代码创建并插入到 root 中
        errorOverlay = buildErrorOverlay()
        (root as ViewGroup).addView(errorOverlay, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
    }

    /**
     * 共用 JS 桥：
     *
     * - 注册 `JLBridge` JS 接口到 WebView
     * - 处理内置协议 `wechatLink`：H5 端表达"我想打开微信"的意图，分发到 IWeChatService
     */
    private fun initBridge() {
        webView.addJsBridge("JLBridge") { json ->
            Log.d("QuavaLiaWebFragment", "H5 -> Native: $json")
            // A message that is not valid JSON makes JSONObject throw inside this handler; for
            // example {"type":"wechatLink","linkUrl":""} parses but is dropped because the link is
            // empty, and any other type is ignored.
            val msg = JSONObject(json)
            val type = msg.optString("type", "")
            when (type) {
                "wechatLink" -> {
                    val linkUrl = msg.optString("linkUrl", "")
                    if (linkUrl.isNotEmpty()) {
                        jumpToWeChat(linkUrl)
                    }
                }
            }
        }
    }

    /**
     * 跳转到微信 APP 的桥接实现
     */
    private fun jumpToWeChat(linkUrl: String) {
        // Route lookup, the cast to IWeChatService and the jump itself all fail silently here, so
        // the page gets no signal that WeChat did not open.
        try {
            val wxService = ARouter.getInstance()
                .build("/share/wechat_service")
                .navigation() as IWeChatService
            wxService.jumpToWeChat(linkUrl)
        } catch (_: Exception) {
        }
    }

    /**
     * 构造错误遮罩 View（代码创建，不依赖 XML）
     */
    private fun buildErrorOverlay(): View {
        val context = requireContext()
        val layout = FrameLayout(context).apply {
            // ARGB black with 0xCC alpha, about 80% opaque; toInt is needed because the literal is
            // a Long above Int range.
            setBackgroundColor(0xCC000000.toInt())
            // Hidden until a page error shows it, and hidden again by retryLoad and by
            // onPageFinished of a load that did not fail.
            visibility = View.GONE
        }

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER
        }

        val tvText = TextView(context).apply {
            text = "加载失败"
            setTextColor(Color.WHITE)
            textSize = 16f
        }

        val btnRetry = android.widget.Button(context).apply {
            text = "重试"
            isAllCaps = false
            setTextColor(Color.WHITE)
            textSize = 16f
            // The radius is half of minHeight, both through getDp, so a button at its minimum
            // height gets fully rounded ends.
            val radius = getDp(22).toFloat()
            val strokeWidth = getDp(1)
            val rippleBackground = GradientDrawable().apply {
                this.setColor(Color.TRANSPARENT)
                setStroke(strokeWidth, Color.WHITE)
                this.cornerRadius = radius
            }
            // With a null mask the translucent white ripple is clipped to the rounded outline
            // drawable rather than the button's rectangle.
            background = RippleDrawable(
                ColorStateList.valueOf(0x33FFFFFF),
                rippleBackground,
                null
            )
            setPadding(getDp(20), getDp(10), getDp(20), getDp(10))
            minHeight = getDp(44)
            setOnClickListener { retryLoad() }
        }

        container.addView(tvText)
        container.addView(btnRetry, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = getDp(12) })

        layout.addView(container, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            android.view.Gravity.CENTER,
        ))

        return layout
    }

    /**
     * 隐藏错误遮罩并重新加载页面
     */
    private fun retryLoad() {
        // Cleared before reload so the retried load's onPageFinished can hide the overlay; if it
        // fails again, onPageError sets it back.
        loadFailed = false
        errorOverlay.visibility = View.GONE
        webView.reload()
    }

    // ---- WebView Callbacks ----

    private fun setupWebViewCallbacks() {
        webView.callback = (object : QuavaLiaWebView.Callback {
            override fun onProgressChanged(progress: Int) {
                progressBar.progress = progress
                // Progress runs 0 to 100, so for example 60 shows the bar and 100 hides it.
                progressBar.visibility = if (progress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(title: String?) {
                // Null titles are forwarded as well; nothing happens when no host callback is set.
                onTitleReceived?.invoke(title)
            }

            override fun onGeolocationPermissionRequest(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                requestAndroidLocationPermission(origin, callback)
            }

            override fun onMediaPermissionRequest(request: PermissionRequest) {
                requestAndroidMediaPermission(request)
            }

            override fun onPageFinished(url: String?) {
                // 清除可能的错误遮罩
                if (!loadFailed) errorOverlay.visibility = View.GONE
            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
                JLog.i("QuavaLiaWebFragment", "onPageError: $errorCode, $description, $failingUrl")
                // Only retryLoad clears this, so until the retry button is pressed no
                // onPageFinished hides the overlay.
                loadFailed = true
                errorOverlay.visibility = View.VISIBLE
            }
        })
    }

    private fun loadUrl() {
        webUrl?.let {
            webView.loadUrl(it)
        }
    }

    /**
     * 请求 Android 系统级定位权限。WebView 的 JS 只是在请求页面授权，真正拿到权限后才能放行 H5 的 getCurrentPosition/watchPosition。
     */
    private fun requestAndroidLocationPermission(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Kept so onRequestPermissionsResult can answer the WebView once the system dialog
        // returns.
        geolocationOrigin = origin
        geolocationCallback = callback

        val granted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (granted) {
            // The false retain flag means the WebView does not remember the decision, so the page
            // is asked about again on its next request.
            callback.invoke(origin, true, false)
            return
        }

        // The answer arrives in onRequestPermissionsResult under code 101.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
    }

    private fun requestAndroidMediaPermission(request: PermissionRequest) {
        // A null resource list is treated like an empty one and denied.
        val requestedResources = request.resources ?: emptyArray()
        if (requestedResources.isEmpty()) {
            request.deny()
            return
        }

        val androidPermissions = mutableListOf<String>()
        // Video and audio map to CAMERA and RECORD_AUDIO; a request for only other resource types
        // maps to nothing and is denied below.
        if (requestedResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            androidPermissions += Manifest.permission.CAMERA
        }
        if (requestedResources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            androidPermissions += Manifest.permission.RECORD_AUDIO
        }

        if (androidPermissions.isEmpty()) {
            request.deny()
            return
        }

        // An earlier request still waiting for a result is denied before it is replaced, so it is
        // not left unanswered.
        mediaPermissionRequest?.deny()
        mediaPermissionRequest = request
        // The whole requested array is granted later, including any resource types that had no
        // Android permission mapped.
        pendingMediaResources = requestedResources

        // Only permissions not yet held are asked for; with CAMERA already granted, a
        // video-plus-audio request asks only for RECORD_AUDIO.
        val missingPermissions = androidPermissions.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isEmpty()) {
            request.grant(requestedResources)
            clearMediaPermissionState()
            return
        }

        requestPermissions(missingPermissions.toTypedArray(), MEDIA_PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // Only one permission is requested under this code, so the first result decides;
                // an empty result array, as from a cancelled dialog, counts as denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    geolocationCallback?.invoke(geolocationOrigin, true, false)
                } else {
                    geolocationCallback?.invoke(geolocationOrigin, false, false)
                }
                geolocationOrigin = null
                geolocationCallback = null
            }

            MEDIA_PERMISSION_REQUEST_CODE -> {
                // The isNotEmpty check matters because all returns true on an empty array, which
                // would otherwise grant a cancelled request.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    // Safe calls because onDestroyView may already have denied and cleared the
                    // request before the result arrives.
                    mediaPermissionRequest?.grant(pendingMediaResources)
                } else {
                    mediaPermissionRequest?.deny()
                }
                clearMediaPermissionState()
            }
        }
    }

    private fun clearMediaPermissionState() {
        mediaPermissionRequest = null
        pendingMediaResources = emptyArray()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // The WebView is paused before the fragment's own pause work runs.
        webView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Denies any pending camera or microphone request so the page does not keep waiting after
        // the view is gone.
        mediaPermissionRequest?.deny()
        clearMediaPermissionState()
        // 清除 WebView 回调并释放 WebView
        webView.callback = null
        webView.cleanup()
        super.onDestroyView()
    }

    // ---- 公共导航供宿主 Activity 设置返回键 ----

    /**
     * WebView 能否后退
     */
    fun canGoBack(): Boolean = webView.canGoBack()

    /**
     * 内嵌 Activity 想拦截返回时，调此方法让 WebView 自己后退
     */
    fun goBack() = webView.goBack()

    companion object {
        private const val ARG_URL = "arg_url"
        // The two codes must stay distinct so onRequestPermissionsResult can tell location results
        // from media results.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 101
        private const val MEDIA_PERMISSION_REQUEST_CODE = 102

        /**
         * 创建实例
         *
         * @param url WebView 加载的页面地址
         * @return 配置好的 Fragment 实例
         */
        fun newInstance(url: String): QuavaLiaWebFragment {
            val fragment = QuavaLiaWebFragment()
            // The address goes into arguments rather than a field so it is read back in onCreate
            // after the fragment is recreated.
            fragment.arguments = Bundle().apply {
                putString(ARG_URL, url)
            }
            return fragment
        }
    }
}
