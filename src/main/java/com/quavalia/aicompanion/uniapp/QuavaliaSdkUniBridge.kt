/*
 * Connects the host app to the uni-app SDK by converting host config, hooks and page targets into
 * the UTS SDK types. openPage checks the query, stores the page target in HostSdkBridge and starts
 * UniAppActivity. It then hands off to scheduleHostInit, which polls on the main looper until the
 * SDK is ready. After that, scheduleHostDispatch polls until the stored page is actually
 * dispatched. Each stage keeps at most one queued runnable in its pending field, and scheduling a
 * stage again cancels the earlier run. SDK callbacks into the host are moved onto the main thread
 * before the host hooks run.
 */
package com.quavalia.aicompanion.uniapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise

import uni.UNIDB2A11F.HostSdkBridge
import uni.UNIDB2A11F.QuavaliaSdkHooks as UtsQuavaliaSdkHooks
import uni.UNIDB2A11F.PayParams as UtsPayParams
import uni.UNIDB2A11F.TrackEvent as UtsTrackEvent

/**
 * 宿主侧接入入口：标准化初始化、跳转、注册回调，内部转换为 UTS SDK 类型。
 */
object QuavaliaSdkUniBridge {

    private const val TAG = "QuavaliaSdk"

    /** 首次初始化尝试延迟（ms） */
    private const val INIT_INITIAL_DELAY_MS = 200L
    /** 重试间隔（ms） */
    private const val RETRY_DELAY_MS = 500L
    /** 初始化最大重试次数 */
    private const val MAX_INIT_ATTEMPTS = 20
    /** 页面分发首次尝试延迟（ms） */
    private const val DISPATCH_INITIAL_DELAY_MS = 0L
    /** 页面分发最大重试次数 */
    private const val MAX_DISPATCH_ATTEMPTS = 20

    /**
     * Every retry runnable and toast is posted through this main-looper handler, so each retry
     * loop runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 当前进行中的初始化任务 */
    private var pendingInitTask: Runnable? = null
    /** 当前进行中的页面分发任务 */
    private var pendingDispatchTask: Runnable? = null

    /**
     * The host hooks are wrapped by toUtsHooks, so SDK calls reach them on the main thread.
     */
    fun initSdk(context: Context, config: QuavaliaSdkConfig, hooks: QuavaliaSdkHooks, token: String?) {
        HostSdkBridge.initFromHost(
            env = config.env,
            platform = config.platform,
            appVersion = config.appVersion,
            deviceId = config.deviceId,
            hooks = hooks.toUtsHooks(),
            token = token,
        )
        Log.i(TAG, "init completed env=${config.env}")
    }

    fun applyToken(token: String?) {
        HostSdkBridge.setTokenFromHost(token)
    }

    /**
     * SINGLE_TOP with REORDER_TO_FRONT brings an existing UniAppActivity forward instead of
     * stacking a new one. NEW_TASK is required because Android refuses to start an activity from a
     * non-Activity context without it.
     */
    fun launchUniApp(context: Context) {
        val intent = Intent(context, UniAppActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
        if (context is Activity) {
            // Passing zero for both animations shows the uni-app screen without a transition.
            @Suppress("DEPRECATION")
            context.overridePendingTransition(0, 0)
        }
        Log.i(TAG, "launchUniApp")
    }

    /**
     * The first attempt runs after 200 ms, and later attempts follow every 500 ms, up to 20 in
     * total. Giving up therefore takes about 200 + 19 × 500 = 9700 ms. ensureInit is called on
     * every attempt, even if the host is already initialized. An exception counts as a failed
     * attempt.
     */
    fun scheduleHostInit(context: Context, ensureInit: () -> Boolean) {
        pendingInitTask?.let { mainHandler.removeCallbacks(it) }
        val appContext = context.applicationContext
        var attempt = 0
        // Declared before assignment so the runnable can re-post itself.
        lateinit var task: Runnable
        task = Runnable {
            attempt++
            val ready =
                try {
                    ensureInit() || HostSdkBridge.isHostInitialized()
                } catch (e: Throwable) {
                    Log.w(TAG, "host init attempt=$attempt failed", e)
                    false
                }
            if (!ready) {
                if (attempt < MAX_INIT_ATTEMPTS) {
                    mainHandler.postDelayed(task, RETRY_DELAY_MS)
                } else {
                    pendingInitTask = null
                    Log.e(TAG, "host init gave up after $MAX_INIT_ATTEMPTS attempts")
                    showToast(appContext, "SDK 初始化失败，请查看 Logcat: $TAG")
                }
                return@Runnable
            }
            pendingInitTask = null
            Log.i(TAG, "host init ready attempt=$attempt")
            // A true result from ensureInit alone does not prove the host is initialized, so the
            // pending page is synced only when the bridge confirms it.
            if (HostSdkBridge.isHostInitialized()) {
                HostSdkBridge.syncPendingOpenPageToUni()
            }
            // Dispatch is scheduled even if the sync was skipped, because the dispatch loop waits
            // for initialization on its own.
            scheduleHostDispatch(appContext)
        }
        pendingInitTask = task
        mainHandler.postDelayed(task, INIT_INITIAL_DELAY_MS)
    }

    /**
     * The order of steps matters. validateQuery throws IllegalArgumentException before any state
     * changes. The target is then stored before the activity starts, so the later dispatch can
     * find it.
     */
    fun openPage(
        context: Context,
        path: String,
        query: Map<String, Any?>?,
        ensureInit: () -> Boolean,
    ) {
        validateQuery(path, query)
        HostSdkBridge.setOpenPageFromHost(path, buildQuery(path, query))
        launchUniApp(context)
        scheduleHostInit(context, ensureInit)
        Log.i(TAG, "openPage scheduled path=$path query=$query")
    }

    /**
     * One attempt counter is shared by waiting for init and by dispatching. If init is seen at
     * attempt 5 and dispatch keeps failing, the loop stops at attempt 20, so only 16 dispatch
     * tries are made. The zero delay still queues the first try for a later main-loop pass.
     */
    private fun scheduleHostDispatch(context: Context) {
        pendingDispatchTask?.let { mainHandler.removeCallbacks(it) }
        val appContext = context.applicationContext
        var attempt = 0
        lateinit var task: Runnable
        task = Runnable {
            attempt++
            if (!HostSdkBridge.isHostInitialized()) {
                Log.w(TAG, "host dispatch waiting init attempt=$attempt")
                if (attempt < MAX_INIT_ATTEMPTS) {
                    mainHandler.postDelayed(task, RETRY_DELAY_MS)
                } else {
                    pendingDispatchTask = null
                    Log.e(TAG, "host dispatch gave up waiting init after $MAX_INIT_ATTEMPTS attempts")
                    showToast(appContext, "SDK 页面跳转失败，请查看 Logcat: $TAG")
                }
                return@Runnable
            }
            val dispatched =
                try {
                    HostSdkBridge.tryDispatchHostOpenPage()
                } catch (e: Throwable) {
                    Log.w(TAG, "host dispatch attempt=$attempt failed", e)
                    false
                }
            if (dispatched) {
                pendingDispatchTask = null
                Log.i(TAG, "host dispatch ready attempt=$attempt")
                return@Runnable
            }
            if (attempt < MAX_DISPATCH_ATTEMPTS) {
                mainHandler.postDelayed(task, RETRY_DELAY_MS)
            } else {
                pendingDispatchTask = null
                Log.e(TAG, "host dispatch gave up after $MAX_DISPATCH_ATTEMPTS attempts")
                showToast(appContext, "SDK 页面跳转失败，请查看 Logcat: $TAG")
            }
        }
        pendingDispatchTask = task
        mainHandler.postDelayed(task, DISPATCH_INITIAL_DELAY_MS)
    }

    /**
     * This check applies only to the two mall detail paths. For example, id = 42 becomes "42" and
     * passes, while a missing id, a null id or "  " throws.
     */
    private fun validateQuery(path: String, query: Map<String, Any?>?) {
        if (path != "mall/product-detail" && path != "mall/order-detail") return
        val id = query?.get("id")?.toString()
        require(!id.isNullOrBlank()) { "openPage $path requires query.id" }
    }

    /**
     * For the mall detail paths, only id and from are forwarded, with from defaulting to "host".
     * For example, {id: 7, x: 1} becomes {id: "7", from: "host"}. Any other path forwards the
     * whole query.
     */
    private fun buildQuery(path: String, query: Map<String, Any?>?): UTSJSONObject {
        if (path != "mall/product-detail" && path != "mall/order-detail") {
            return query.toUtsJson()
        }
        val id = query?.get("id")?.toString()
        val from = query?.get("from")?.toString() ?: "host"
        return mapOf("id" to id, "from" to from).toUtsJson()
    }

    /**
     * A null map gives an empty UTSJSONObject rather than null.
     */
    private fun Map<String, Any?>?.toUtsJson(): UTSJSONObject {
        val obj = UTSJSONObject()
        this?.forEach { (key, value) -> obj.set(key, value) }
        return obj
    }

    private fun QuavaliaSdkHooks.toUtsHooks(): UtsQuavaliaSdkHooks {
        val hooks = this
        return UtsQuavaliaSdkHooks(
            onTrack = { event ->
                runOnMain { hooks.onTrack(event.fromUtsTrackEvent()) }
            },
            onPay = { params ->
                UTSPromise { resolve, _ ->
                    runOnMain {
                        hooks.onPay(params.fromUtsPayParams()) { ok -> resolve(ok) }
                    }
                }
            },
            onNeedLogin = {
                runOnMain { hooks.onNeedLogin() }
            },
            onMainTabClick = { tab ->
                runOnMain { hooks.onMainTabClick(tab) }
            },
        )
    }

    /**
     * Runs the action inline when already on the main looper; otherwise it posts the action, so it
     * runs later.
     */
    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    private fun showToast(context: Context, message: String) {
        mainHandler.post {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun UtsTrackEvent.fromUtsTrackEvent(): TrackEvent {
        return TrackEvent(module = module, category = category, eventName = eventName, data = data.utsJsonToMap())
    }

    private fun UtsPayParams.fromUtsPayParams(): PayParams {
        // A null payParams from the SDK becomes an empty map, whereas a null TrackEvent data value
        // stays null.
        return PayParams(channel = channel, orderId = orderId, payParams = payParams.utsJsonToMap().orEmpty())
    }

    private fun UTSJSONObject?.utsJsonToMap(): Map<String, Any?>? {
        if (this == null) return null
        // Builds a plain map from the key set, reading each value by key.
        return UTSJSONObject.keys(this).associateWith { key -> get(key) }
    }
}
