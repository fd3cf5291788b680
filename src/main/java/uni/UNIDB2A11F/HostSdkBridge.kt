/*
 * Gives host native code a static entry point to configure the plugin and queue a page to open.
 * initFromHost builds sdkConfig from the hosts for the given env. It then stores the hooks and an
 * optional token, marks the SDK initialized, injects the extra routes and signals readiness. A
 * page the host requests is first held in localPendingPage. syncPendingOpenPageToUni later moves
 * it into the plugin's pendingHostOpenPage. Both initFromHost and tryDispatchHostOpenPage call
 * that sync first, and dispatch happens only after init.
 */
package uni.UNIDB2A11F

import android.util.Log
import io.dcloud.uts.UTSJSONObject

/**
 * 宿主 SDK 桥（Kotlin 侧）。
 * - 写 sdkConfig
 * - 写入 QuavaliaSdkHooks（宿主提供的 hooks）
 * - 透传宿主 setToken / setOpenPage
 *
 * 封装成 Kotlin 静态入口，方便宿主原生代码直接调用。
 */
object HostSdkBridge {
    private const val TAG = "QuavaliaSdk"

    private data class LocalPendingPage(
        val path: String,
        val query: UTSJSONObject?,
        val mode: String
    )

    /**
     * Holds at most one host page request: a newer setOpenPageFromHost replaces an unsynced one,
     * and syncing empties the slot.
     */
    private var localPendingPage: LocalPendingPage? = null
    private var localTransitionConsumed: Boolean = false

    /**
     * 宿主附加页面路由表。
     * 这里只放宿主会 navigate 的扩展页。
     */
    private val extraPageRouteMap: Map<String, String> = mapOf(
        "recommend/health-feed" to "/pages/sdk/recommend/health-feed"
    )

    /** 解析宿主扩展页 key 到真实 URI；未命中返回 null。 */
    fun resolveExtraPagePath(normalizedPath: String): String? {
        return extraPageRouteMap[normalizedPath]
    }

    /** 把扩展路由写入插件侧 PAGE_ROUTE_MAP，供按 path 解析。 */
    private fun injectExtraPageRoutes() {
        for ((key, route) in extraPageRouteMap) {
            // A failed write is logged for that key only, so the remaining keys are still tried.
            try {
                (PAGE_ROUTE_MAP as MutableMap<String, String>)[key] = route
            } catch (e: Throwable) {
                Log.w(TAG, "inject extra route failed " + key, e)
            }
        }
    }

    /**
     * 初始化 SDK 配置（写 sdkConfig + hooks，注册扩展路由并通知 ready）。
     * @param env 环境标识
     * @param appVersion 宿主版本号
     * @param deviceId 宿主设备唯一标识
     * @param hooks 宿主提供的 hooks
     */
    fun initFromHost(
        env: String,
        platform: String,
        appVersion: String,
        deviceId: String,
        hooks: QuavaliaSdkHooks,
        token: String?
    ) {
        // 先把本地 pending 链路里的页面迁入插件缓存。
        syncPendingOpenPageToUni()
        // 按 env 算出 host。
        val hosts = getQuavaliaHosts(env)
        // Only apiHost and mallApiHost are asserted non-null, so an env that yields neither throws
        // here, after the pending page has already been synced.
        sdkConfig = QuavaliaSdkConfig(
            env = env,
            platform = platform,
            appVersion = appVersion,
            deviceId = deviceId,
            apiHost = hosts.apiHost!!,
            mallApiHost = hosts.mallApiHost!!,
            financeApiHost = hosts.financeApiHost
        )
        sdkHooks = hooks
        sdkInitialized = true
        // 在 init 阶段就把宿主附加页面注册进插件 PAGE_ROUTE_MAP。
        injectExtraPageRoutes()
        // 仅在携带非空 token 时写入，否则保留原有 token。
        if (token != null && token.isNotEmpty()) {
            sdkToken = token
        }
        notifySdkReady()
        Log.i(
            TAG,
            "HostSdkBridge.init env=" + env +
                " mallApiHost=" + hosts.mallApiHost + " apiHost=" + hosts.apiHost
        )
    }

    /** 透传宿主 token */
    fun setTokenFromHost(token: String?) {
        // Unlike initFromHost, a null or empty token here overwrites the stored one, and only its
        // length reaches the log.
        sdkToken = token
        Log.i(
            TAG,
            "HostSdkBridge.setToken " + (if (token != null && token.isNotEmpty()) "length=" + token.length else "null")
        )
    }

    /** 透传宿主进页信号 */
    fun setOpenPageFromHost(path: String, query: UTSJSONObject?) {
        // Host-requested pages always use reLaunch mode.
        localPendingPage = LocalPendingPage(
            path = path,
            query = query,
            mode = "reLaunch"
        )
        localTransitionConsumed = false
        Log.i(TAG, "setOpenPageFromHost path=" + path)
    }

    /** 清空待切页 */
    fun clearOpenPageFromHost() {
        localPendingPage = null
        localTransitionConsumed = false
        Log.i(TAG, "clearOpenPageFromHost")
    }

    fun hasLocalPendingOpenPage(): Boolean = localPendingPage != null

    fun syncPendingOpenPageToUni(): Boolean {
        // When nothing is queued locally, this returns false and leaves the plugin-side page
        // untouched.
        val pending = localPendingPage ?: return false
        // Overwrites any page already pending on the plugin side and resets its consumed flag,
        // then clears the local slot so the same request is never synced twice.
        pendingHostOpenPage = OpenPageOptions(
            path = pending.path,
            query = pending.query,
            mode = pending.mode
        )
        hostTransitionConsumed = false
        localPendingPage = null
        Log.i(
            TAG,
            "syncPendingOpenPageToUni path=" + pending.path
        )
        return true
    }

    fun isHostInitialized(): Boolean = sdkInitialized

    /**
     * Syncs the local pending page and dispatches it once the SDK is initialized.
     * Returns true when nothing is left pending or the dispatch succeeded.
     */
    fun tryDispatchHostOpenPage(): Boolean {
        // Before init, the sync is skipped too, so a local request stays queued for a later call.
        if (!sdkInitialized) {
            return false
        }
        syncPendingOpenPageToUni()
        if (!hasPendingHostOpenPage()) {
            // The sync just emptied the local slot, so this yields true whenever nothing is
            // pending.
            return !hasLocalPendingOpenPage()
        }
        // Exceptions from dispatchHostOpenPage are logged and turned into false instead of being
        // propagated.
        return try {
            dispatchHostOpenPage()
            true
        } catch (e: Throwable) {
            Log.w(TAG, "tryDispatchHostOpenPage failed", e)
            false
        }
    }

    /** 按 path 切换到宿主指定页面 */
    fun navigateHostPage(path: String, query: UTSJSONObject?, mode: String = "reLaunch") {
        // 优先看宿主扩展路由，未命中再回退到 PAGE_ROUTE_MAP。
        val route = if (extraPageRouteMap.containsKey(path)) extraPageRouteMap[path] else PAGE_ROUTE_MAP[path]
        // Unknown paths are only logged, and the mall and recommend special cases below also need
        // a known route to get past this check.
        if (route == null) {
            Log.w(TAG, "navigateHostPage unknown path=" + path)
            return
        }
        // mall/home ignores both query and mode and takes its own redirect.
        if (path == "mall/home") {
            redirectToMallHome()
            return
        }
        if (path == "recommend/home") {
            // recommend/home with a null or key-less query uses the dedicated redirect; a query
            // such as {id: 1} falls through to push.
            if (query == null || UTSJSONObject.keys(query).length.toInt() == 0) {
                redirectToRecommendHome()
                return
            }
        }
        // Extra routes resolve first, so recommend/health-feed pushes
        // /pages/sdk/recommend/health-feed with the given mode.
        push(route, query, mode)
    }
}
