// Stand-in for the uni-app x uni.* API: global events, page navigation over PageStack, toast and loading,
// system info, clipboard, storage in SharedPreferences, HTTP requests over OkHttp, video context.
package io.dcloud.uniapp.extapi

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import io.dcloud.uniapp.framework.PageStack
import io.dcloud.uniapp.framework.extapi.SetNavigationBarColorOptions
import io.dcloud.uniapp.framework.extapi.SetNavigationBarTitleOptions
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.callFn
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataOptions
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowModalResult
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageInfoSuccess
import uts.sdk.modules.DCloudUniVideo.VideoContext
import java.util.concurrent.TimeUnit

/** What the uni.* calls did, for the host screen and tests. */
object UniApiState {
    var lastToast: String? = null
    var loading: String? = null
    var clipboard: String? = null
    var navigationBarTitle: String? = null
    var lastModal: ShowModalOptions? = null
}

internal val context: Context
    get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
private val main: Handler get() = Handler(Looper.getMainLooper())
private fun onMain(fn: () -> Unit) { if (Looper.myLooper() == Looper.getMainLooper()) fn() else main.post(fn) }

// ---- global events ----
private val listeners = HashMap<String, MutableList<Any>>()
fun `$emit`(event: String, vararg args: Any?) { listeners[event]?.toList()?.forEach { callFn(it, *args) } }
fun `$on`(event: String, fn: Any): Number { listeners.getOrPut(event) { ArrayList() }.add(fn); return 0 }
fun `$off`(event: String, fn: Any? = null) { if (fn == null) listeners.remove(event) else listeners[event]?.remove(fn) }
fun `$once`(event: String, fn: Any): Number {
    lateinit var w: (Any?) -> Unit
    w = { a -> `$off`(event, w); callFn(fn, a) }
    return `$on`(event, w)
}

// ---- navigation ----
open class NavigateToOptions(var url: String, var events: Any? = null, var animationType: String? = null, var animationDuration: Number? = null, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
open class RedirectToOptions(var url: String, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
open class ReLaunchOptions(var url: String, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
open class NavigateBackOptions(var delta: Number? = null, var animationType: String? = null, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
open class NavigateFail(var errMsg: String)

private fun nav(url: String, mode: String, success: ((Any?) -> Unit)?, fail: ((Any?) -> Unit)?, complete: ((Any?) -> Unit)?) {
    onMain {
        if (PageStack.open(url, mode)) success?.invoke(null) else fail?.invoke(NavigateFail("$mode:fail page `$url` is not found"))
        complete?.invoke(null)
    }
}
fun navigateTo(o: NavigateToOptions) = nav(o.url, "navigateTo", o.success, o.fail, o.complete)
fun redirectTo(o: RedirectToOptions) = nav(o.url, "redirectTo", o.success, o.fail, o.complete)
fun reLaunch(o: ReLaunchOptions) = nav(o.url, "reLaunch", o.success, o.fail, o.complete)
fun navigateBack(o: NavigateBackOptions? = null) = onMain {
    if (PageStack.back(o?.delta?.toInt() ?: 1)) o?.success?.invoke(null) else o?.fail?.invoke(NavigateFail("navigateBack:fail cannot navigate back at first page."))
    o?.complete?.invoke(null)
}
/** Leaves the mini-app: the host activity finishes when its stack is empty. */
fun exit(o: Any? = null) = onMain { PageStack.clear() }

// ---- prompt ----
fun showToast(o: ShowToastOptions) = onMain {
    UniApiState.lastToast = o.title
    Toast.makeText(context, o.title, Toast.LENGTH_SHORT).show()
    o.success?.invoke(null); o.complete?.invoke(null)
}
fun hideToast(o: Any? = null) {}
fun showLoading(o: ShowLoadingOptions) { UniApiState.loading = o.title ?: ""; o.success?.invoke(null); o.complete?.invoke(null) }
fun hideLoading(o: Any? = null) { UniApiState.loading = null }
/** The mini-app's screen, over which a modal shows with its buttons; with no screen up (pages driven by tests),
 *  the modal waits in UniApiState.lastModal for [answerModal]. */
var modalHost: android.app.Activity? = null
fun answerModal(o: ShowModalOptions, ok: Boolean) { o.success?.invoke(ShowModalResult(ok, !ok)); o.complete?.invoke(null) }
fun showModal(o: ShowModalOptions) = onMain {
    UniApiState.lastModal = o
    val host = modalHost ?: return@onMain
    android.app.AlertDialog.Builder(host).setTitle(o.title).setMessage(o.content).setCancelable(false)
        .setPositiveButton(o.confirmText ?: "确定") { _, _ -> answerModal(o, true) }
        .apply { if (o.showCancel != false) setNegativeButton(o.cancelText ?: "取消") { _, _ -> answerModal(o, false) } }
        .show()
}
fun setNavigationBarColor(o: SetNavigationBarColorOptions) { o.success?.invoke(null); o.complete?.invoke(null) }
fun setNavigationBarTitle(o: SetNavigationBarTitleOptions) { UniApiState.navigationBarTitle = o.title; o.success?.invoke(null); o.complete?.invoke(null) }

// ---- device ----
open class GetSystemInfoResult(
    var statusBarHeight: Number?, var windowWidth: Number, var windowHeight: Number, var screenWidth: Number, var screenHeight: Number,
    var platform: String, var osName: String, var pixelRatio: Number, var safeAreaInsets: UTSJSONObject, var deviceId: String,
)
fun getSystemInfoSync(): GetSystemInfoResult {
    val dm = Resources.getSystem().displayMetrics
    val d = dm.density.toDouble().takeIf { it > 0 } ?: 1.0
    val w = (dm.widthPixels / d).toInt(); val h = (dm.heightPixels / d).toInt()
    return GetSystemInfoResult(24, w, h, w, h, "android", "android", d, UTSJSONObject().also { it["top"] = 24; it["bottom"] = 0 }, "uni-device")
}
fun getWindowInfo(): GetSystemInfoResult = getSystemInfoSync()
fun setClipboardData(o: SetClipboardDataOptions) = onMain {
    UniApiState.clipboard = o.data
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", o.data))
    o.success?.invoke(SetClipboardDataSuccess()); o.complete?.invoke(null)
}
open class MakePhoneCallOptions(var phoneNumber: String, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
fun makePhoneCall(o: MakePhoneCallOptions) = onMain {
    runCatching {
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + o.phoneNumber)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    }.onSuccess { o.success?.invoke(null) }.onFailure { o.fail?.invoke(it) }
    o.complete?.invoke(null)
}
fun createVideoContext(id: String, component: Any? = null): VideoContext? = videos.getOrPut(id) { VideoContext(id) }
private val videos = HashMap<String, VideoContext>()

// ---- storage ----
private val prefs get() = context.getSharedPreferences("uni-storage", Context.MODE_PRIVATE)
fun setStorageSync(key: String, data: Any?) { prefs.edit().putString(key, JSON.stringify(data)).apply() }
fun getStorageSync(key: String): Any? = prefs.getString(key, null)?.let { JSON.parse(it) } ?: ""
fun removeStorageSync(key: String) { prefs.edit().remove(key).apply() }
fun clearStorageSync() { prefs.edit().clear().apply() }
fun getStorageInfoSync(): GetStorageInfoSuccess = GetStorageInfoSuccess(UTSArray(prefs.all.keys.toList()), prefs.all.values.sumOf { it.toString().length } / 1024, 10240)

// ---- network ----
open class RequestOptions<T>(
    var url: String, var data: Any? = null, var header: UTSJSONObject? = null, var method: String? = "GET",
    var timeout: Number? = null, var dataType: String? = null, var responseType: String? = null,
    var success: ((RequestSuccess<T>) -> Unit)? = null, var fail: ((RequestFail) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null,
)
open class RequestSuccess<T>(var data: T?, var statusCode: Number, var header: Any, var cookies: UTSArray<String>)
open class RequestFail(var errCode: Number, var errMsg: String, var cause: Any? = null)
open class RequestTask(private val call: okhttp3.Call) { fun abort() = call.cancel() }

private val http by lazy { OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build() }

/** A JSON request: answers on the main looper with the parsed body (UTSJSONObject, UTSArray or text). */
@Suppress("UNCHECKED_CAST")
fun <T> request(o: RequestOptions<T>): RequestTask {
    val method = (o.method ?: "GET").uppercase()
    var url = o.url
    val body = if (method == "GET" || method == "DELETE" && o.data == null) {
        val q = (o.data as? kotlin.collections.Map<*, *>)?.entries?.filter { it.value != null }
            ?.joinToString("&") { java.net.URLEncoder.encode(it.key.toString(), "UTF-8") + "=" + java.net.URLEncoder.encode(io.dcloud.uniapp.vue.shared._tD(it.value), "UTF-8") }
        if (!q.isNullOrEmpty()) url += (if ('?' in url) "&" else "?") + q
        null
    } else (if (o.data is String) o.data as String else JSON.stringify(o.data ?: UTSJSONObject())).toRequestBody("application/json; charset=utf-8".toMediaType())
    val rb = Request.Builder().url(url).method(method, body)
    o.header?.entries?.forEach { (k, v) -> if (v != null) rb.header(k, v.toString()) }
    val call = http.newCall(rb.build())
    call.enqueue(object : okhttp3.Callback {
        override fun onFailure(call: okhttp3.Call, e: java.io.IOException) = onMain {
            o.fail?.invoke(RequestFail(600003, "request:fail " + e.message, e)); o.complete?.invoke(null)
        }
        override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) = try { answer(response) } catch (e: Throwable) {
            android.util.Log.e("uni", "request failed", e); onFailure(call, java.io.IOException(e))
        }
        private fun answer(response: okhttp3.Response) {
            val text = response.body?.string().orEmpty()
            val code = response.code
            val headers = UTSJSONObject().also { h -> response.headers.forEach { h[it.first] = it.second } }
            onMain {
                val data = JSON.parse(text) ?: text
                o.success?.invoke(RequestSuccess(data as T?, code, headers, UTSArray()))
                o.complete?.invoke(null)
            }
        }
    })
    return RequestTask(call)
}
