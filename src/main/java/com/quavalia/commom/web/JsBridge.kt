package com.quavalia.commom.web

import android.webkit.JavascriptInterface

/**
 * Web 到原生的消息桥。Web 侧通过 JavascriptInterface 调用 postMessage。
 */
class JsBridge(private val onMessage: (String) -> Unit) {
    @JavascriptInterface
    fun postMessage(message: String) {
        onMessage(message)
    }
}
