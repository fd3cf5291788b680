package com.quavalia.commom.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.log.JLog

import java.util.Locale

/**
 * 可复用的 WebView 组件，集中处理常用配置、拦截与回调。
 */
class QuavaLiaWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Receives page events from the two clients below; while callback is null, every event is
     * dropped. This class never answers a geolocation or media permission request itself, so the
     * implementer must invoke or grant/deny it.
     */
    interface Callback {
        fun onPageFinished(url: String?)
        fun onProgressChanged(progress: Int)
        fun onReceivedTitle(title: String?)
        fun onGeolocationPermissionRequest(origin: String, callback: GeolocationPermissions.Callback)
        fun onMediaPermissionRequest(request: PermissionRequest)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
    }

    var callback: Callback? = null

    /**
     * Holds the redirect_url query parameter of the last TENPAY_PREFIX page; it is null when that
     * parameter is absent or parsing threw. It is public, so the host can read or reset it.
     */
    var redirectUrlFromEntry: String? = null
    /** 应用自己打开的第一个页面；经链接打开的其他站点不算 */
    private var entryUrl: String? = null
    /**
     * The name last given to addJsBridge, so removeJsBridge removes that interface; before any
     * registration it targets the default name.
     */
    private var bridgeName = "JLBridge"

    init {
        configureSettings()
        setupFocusBehavior()
        setupWebViewClient()
        setupWebChromeClient()
    }

    private fun configureSettings() {
        val webSettings: WebSettings = settings
        webSettings.apply {
            javaScriptEnabled = true
            setSupportZoom(false)
            builtInZoomControls = true
            displayZoomControls = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            useWideViewPort = true
            // With multiple windows unsupported, window.open and target=_blank load into this same
            // view instead of asking for a new window.
            setSupportMultipleWindows(false)
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            setGeolocationEnabled(true)
        }
    }

    private fun setupFocusBehavior() {
        isFocusable = true
        isFocusableInTouchMode = true
        // Takes focus on the first touch so that inputs on the page can receive the keyboard;
        // returning false lets the WebView still handle the touch itself.
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && !hasFocus()) {
                requestFocusFromTouch()
            }
            false
        }
    }

    private fun setupWebViewClient() {
        webViewClient = object : WebViewClient() {
            // Older platforms call the String overload and newer ones call the request overload;
            // both go through handleUrl, where true means the WebView will not load the URL
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleUrl(view, url)

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString()
                return handleUrl(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                callback?.onPageFinished(url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // When the platform passes no error object, ERROR_UNKNOWN is reported instead.
                val code = error?.errorCode ?: WebViewClient.ERROR_UNKNOWN
                val description = error?.description?.toString()
                val url = request?.url?.toString()
                // Only the page itself failing is a page error, not one of its images or scripts.
                if (request?.isForMainFrame == true) notifyPageError(code, description, url)
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                notifyPageError(errorCode, description, failingUrl)
            }
        }
    }

    private fun setupWebChromeClient() {
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                callback?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                callback?.onReceivedTitle(title)
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                // If either argument is null, the platform default handling is used instead.
                if (origin != null && callback != null) {
                    this@QuavaLiaWebView.callback?.onGeolocationPermissionRequest(origin, callback)
                } else {
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                }
            }

            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request != null) {
                    this@QuavaLiaWebView.callback?.onMediaPermissionRequest(request)
                }
            }
        }
    }

    private fun notifyPageError(errorCode: Int, description: String?, failingUrl: String?) {
        callback?.onPageError(errorCode, description, failingUrl)
    }

    private fun handleUrl(view: WebView?, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        JLog.i(TAG, "url : $url")
        return when {
            url.startsWith(WEIXIN_SCHEME, ignoreCase = true) -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view?.context?.startActivity(intent)
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }

            isWXH5Pay(url) -> {
                try {
                    val uri = Uri.parse(url)
                    redirectUrlFromEntry = uri.getQueryParameter("redirect_url")
                } catch (e: Exception) {
                    e.printStackTrace()
                    redirectUrlFromEntry = null
                }
                false
            }

            isRedirectUrl(url) -> {
                view?.loadUrl(url)
                true
            }

            else -> {
                try {
                    if (isHttpUrl(url)) {
                        if (isH5Home(url)) {
                            ARouterUtils.openActivity("/main/act")
                        } else {
                            view?.loadUrl(url)
                        }
                    } else {
                        view?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                } catch (e: Exception) {
                    JLog.e("QuavaLiaWebView", "无法处理该链接: $url", e)
                }
                // The method still returns true after a failure, so the WebView never tries to
                // load a URL that could not be handled.
                true
            }
        }
    }

    /**
     * The URL is lowercased with Locale.ROOT, so the prefix match ignores case and does not depend
     * on the device locale.
     */
    private fun isWXH5Pay(url: String?): Boolean =
        !url.isNullOrBlank() && url.lowercase(Locale.ROOT).startsWith(TENPAY_PREFIX)

    /**
     * Only the candidate URL is trimmed, and the comparison is exact; a null, blank or unrecorded
     * URL gives false.
     */
    private fun isRedirectUrl(url: String?): Boolean =
        url?.trim()?.takeIf { it.isNotEmpty() }?.let { trimmed ->
        trimmed == redirectUrlFromEntry
    } ?: false

    private fun isHttpUrl(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")

    private fun isH5Home(url: String): Boolean =
        url.endsWith(H5_HOME_PATH_1) || url.endsWith(H5_HOME_PATH_2)

    /**
     * Only the first call sets entryUrl. Loads started by handleUrl also pass through here, but
     * they cannot change it afterwards.
     */
    override fun loadUrl(url: String) {
        if (entryUrl == null) entryUrl = url
        super.loadUrl(url)
    }

    /** 页面是否在应用自己的域名上（HostConstant 的服务器、商城页面的域名，或应用打开的第一个页面的站点）。 */
    private fun isAppPage(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        return listOf(HostConstant.GLOBAL_HOST, entryUrl).any { own ->
            own != null && Uri.parse(own).let { uri.scheme == it.scheme && uri.host == it.host && uri.port == it.port }
        } || (uri.scheme == "https" && APP_HOST_SUFFIXES.any { uri.host.orEmpty().endsWith(it) })
    }

    /**
     * 注册一个 Web 到原生的消息桥。
     * 在 HTML 里使用：JLBridge.postMessage(JSON.stringify({type:"token", token:"ey..."}))
     * 消息转到主线程，只有当前页面在应用自己的域名上或与应用打开的页面同站时才交给 onMessage，链接打开的其他站点发来的消息被丢弃。
     */
    fun addJsBridge(name: String = "JLBridge", onMessage: (String) -> Unit) {
        // Removing first means that re-registering under a new name does not leave the old
        // interface attached.
        removeJsBridge() // 防重复
        bridgeName = name
        settings.javaScriptEnabled = true
        // JavascriptInterface methods run off the main thread, so the page URL is read inside post
        // on the main thread at delivery time, and the check uses the page shown then.
        addJavascriptInterface(JsBridge { message -> post { if (isAppPage(url)) onMessage(message) } }, name)
    }

    /** 移除消息桥 */
    fun removeJsBridge() {
        // Any Throwable is swallowed, so removing an unregistered name or removing after destroy
        // is silent.
        try {
            removeJavascriptInterface(bridgeName)
        } catch (_: Throwable) {
        }
    }

    /**
     * 从原生回传给 Web。前端默认定义一个全局函数 onNativeMessage(json)
     * 你也可以在 HTML 自定义名字，这里可传 jsFunction。
     */
    fun postToJs(json: String, jsFunction: String = "onNativeMessage") {
        // json is inserted as raw script text, so it must be a valid JS expression such as a JSON
        // object. If the function is not defined, the && stops the call, and the result is ignored
        // because no callback is passed.
        val js = "window.$jsFunction && window.$jsFunction($json)"
        evaluateJavascript(js, null)
    }

    /** 清理 */
    fun cleanup() {
        // Everything before destroy must run while the view is still usable. clearCache(true) also
        // deletes disk files, and the WebView cache is shared by every WebView in the app.
        removeJsBridge()
        clearHistory()
        clearCache(true)
        clearFormData()
        destroy()
    }

    companion object {
        private const val TAG = "QuavaLiaWebViewActivity"
        private const val WEIXIN_SCHEME = "weixin://"
        private const val TENPAY_PREFIX = "https://wx.tenpay.com"
        private const val H5_HOME_PATH_1 = "/h5/jialechat"
        private const val H5_HOME_PATH_2 = "/h5/jialechat/"
        private val APP_HOST_SUFFIXES = listOf(".backend.example", ".service.example", ".shop.example")
    }
}
