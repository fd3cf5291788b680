/*
 * Opens uni-app mall and recommend pages from the host app, and starts the uni runtime only when
 * it is needed. prepare stores the config and hooks. ensureInitialized reads them, calls
 * QuavaliaSdkUniBridge.initSdk under a lock and sets the volatile initialized flag. It starts the
 * runtime again when HostSdkBridge reports the host runtime is gone. openPage rejects paths
 * outside allowedPaths, pushes the current UserManager token and gives the bridge an ensureInit
 * lambda. The product, order, address and feed openers first call
 * QuavaliaSdkHostDefaults.ensurePrepared, so they work without an earlier prepare.
 */
package com.quavalia.aicompanion.uniapp

import android.content.Context
import android.util.Log
import com.quavalia.commom.model.UserManager
import uni.UNIDB2A11F.HostSdkBridge

/**
 * 微商城 uni-app 接入 SDK。
 *
 * 推荐调用时序：
 * 1. prepare(…) — 保存配置与钩子；
 * 2. init(…) / ensureInitialized(…) — 初始化 uni runtime；
 * 3. openPage(…) 等 — 路由到具体页面。
 */
object QuavaliaSdk {

    private const val TAG = "QuavaliaSdk"
    private const val SDK_VERSION = "0.1.0"

    /** 默认进入落地页：商城首页。 */
    private const val DEFAULT_ENTRY = "mall/home"

    /**
     * 合法路由白名单（相对路径，无 /pages/、无 .vue）。
     */
    private val allowedPaths: Set<String> = setOf(
        "mall/home",
        "mall/product-detail",  // 商品详情页，query: { id, from }
        "mall/order-list",      // 订单列表
        "mall/order-detail",    // 订单详情
        "mall/address-list",    // 地址管理
        "recommend/home",
        "recommend/feed",
        "recommend/health-feed",
    )

    /**
     * Holds only an application context, never an Activity; prepare and setToken write it.
     */
    private var appContext: Context? = null

    /** 预存的初始化参数；prepare(…) 写入，ensureInitialized(…) 消费。 */
    private var pendingConfig: QuavaliaSdkConfig? = null
    private var pendingHooks: QuavaliaSdkHooks? = null

    /** SDK 是否已完成 uni runtime 初始化。 */
    @Volatile
    private var initialized = false

    /**
     * prepare takes non-null config and hooks, so this becomes true after the first prepare and
     * stays true.
     */
    val isPrepared: Boolean
        get() = pendingConfig != null && pendingHooks != null

    /**
     * This reads the flag alone and can be true after the runtime is gone; only ensureInitialized
     * also checks HostSdkBridge.
     */
    fun isInitialized(): Boolean = initialized

    /** 只保存配置与钩子，不初始化 uni runtime。 */
    fun prepare(
        context: Context,
        config: QuavaliaSdkConfig,
        hooks: QuavaliaSdkHooks,
    ) {
        appContext = context.applicationContext
        // A later prepare replaces the config, but the runtime only sees it on the next initSdk,
        // which runs only when initialized is false.
        pendingConfig = config
        pendingHooks = hooks
        Log.i(TAG, "prepare env=${config.env} platform=${config.platform}")
    }

    /**
     * 便捷：一次完成 prepare + ensureInitialized。
     */
    fun init(context: Context, config: QuavaliaSdkConfig, hooks: QuavaliaSdkHooks) {
        prepare(context, config, hooks)
        // The Boolean result is dropped, so callers learn of a failure only through isInitialized
        // or the log.
        ensureInitialized(context)
    }

    /**
     * 保证 uni runtime 已就绪。
     *
     *  - initialized 但 runtime 已销毁（HostSdkBridge 不再 initialized）-> 重置标记重新初始化；
     *  - runtime 在则幂等直接返回 true；
     *  - 尚未 prepare 时返回 false。
     */
    fun ensureInitialized(context: Context): Boolean {
        // Fast path without the lock; @Volatile makes a flag set on another thread visible here.
        if (initialized && HostSdkBridge.isHostInitialized()) return true
        synchronized(this) {
            // Checked again inside the lock so that two threads racing past the fast path do not
            // both call initSdk.
            if (initialized && HostSdkBridge.isHostInitialized()) return true
            // Example: initialized is true but isHostInitialized() returns false after the runtime
            // is torn down, so the flag is cleared and initSdk runs again.
            if (initialized && !HostSdkBridge.isHostInitialized()) {
                Log.i(TAG, "ensureInitialized: uni runtime reset, re-init")
                initialized = false
            }
            val config = pendingConfig
            val hooks = pendingHooks
            if (config == null || hooks == null) {
                Log.w(TAG, "ensureInitialized skipped: call prepare/init first")
                return false
            }
            return try {
                // The token is read from UserManager at this moment, not from the last value given
                // to setToken.
                QuavaliaSdkUniBridge.initSdk(
                    context.applicationContext,
                    config,
                    hooks,
                    UserManager.userInfo?.token,
                )
                initialized = true
                true
            } catch (t: Throwable) {
                Log.e(TAG, "init failed", t)
                false
            }
        }
    }

    /** token 变化时调用。uni runtime 未就绪时不下发。 */
    fun setToken(context: Context, token: String?) {
        appContext = context.applicationContext
        // Before initialization the token is neither sent nor stored here; the runtime later gets
        // whatever UserManager holds when initSdk runs.
        if (initialized) {
            QuavaliaSdkUniBridge.applyToken(token)
        }
        // Only the token length is logged, never its value.
        Log.i(TAG, "setToken ${if (token.isNullOrEmpty()) "null" else "length=${token.length}"}")
    }

    /** 从 UserManager 同步 token。 */
    fun syncTokenFromUserManager(context: Context) {
        setToken(context, UserManager.userInfo?.token)
    }

    /**
     * 仅拉起 uni 应用（不带任何页面），随后由 scheduleHostInit 调度 ensureInitialized。
     */
    fun openUniApp(context: Context) {
        QuavaliaSdkUniBridge.launchUniApp(context)
        // The bridge decides when to run the lambda; this call does not wait for initialization.
        QuavaliaSdkUniBridge.scheduleHostInit(context) { ensureInitialized(context) }
    }

    /**
     * 跳路由，path 必须在 allowedPaths 白名单内；否则只打 Log 不生效。
     */
    fun openPage(context: Context, path: String, query: Map<String, Any>? = null) {
        // Exact string match: "mall/home" passes, while "/pages/mall/home" or "mall/home.vue" is
        // only logged and dropped.
        if (path !in allowedPaths) {
            Log.w(TAG, "openPage rejected, path not in whitelist: $path")
            return
        }
        // 跳转前同步一次当前登录态
        syncTokenFromUserManager(context)
        // Initialization is left to the bridge through ensureInit, so an unprepared SDK still
        // reaches the bridge with a lambda that returns false.
        QuavaliaSdkUniBridge.openPage(
            context = context,
            path = path,
            query = query,
            ensureInit = { ensureInitialized(context) },
        )
    }

    /** 打开默认落地页。 */
    fun openDefaultEntry(context: Context) = openPage(context, getDefaultEntry())

    /** openShopHome 只是 defaultEntry 的别名。 */
    fun openShopHome(context: Context) = openDefaultEntry(context)

    /**
     * 打开 recommend/home，query 带 `mode=immersive`。
     */
    fun openRecommendHome(context: Context) =
        openPage(context, "recommend/home", mapOf("mode" to "immersive"))

    /** 打开 recommend/health-feed，query 带 `mode=immersive`。 */
    fun openHealthFeed(context: Context) =
        openPage(context, "recommend/health-feed", mapOf("mode" to "immersive"))

    /**
     * 进入 recommend/feed；[startCommunityId] 为空白时跳过。
     */
    @Deprecated(
        message = "跳转到原生版推荐模块",
        replaceWith = ReplaceWith("PlatformRouteUtil"),
    )
    fun openRecommendFeed(
        context: Context,
        startCommunityId: String,
        from: String = "card",
        page: String = "1",
    ) {
        // A value such as "  " counts as blank, so no page opens.
        if (startCommunityId.isBlank()) {
            Log.w(TAG, "openRecommendFeed skipped: blank startCommunityId")
            return
        }
        // This prepares with host defaults if needed, so openPage's ensureInit can find a config.
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        Log.i(TAG, "openRecommendFeed id=$startCommunityId from=$from page=$page")
        // Example: id "42" with the defaults gives the query {from=card, startCommunityId=42,
        // page=1}.
        openPage(
            context = context,
            path = "recommend/feed",
            query = mapOf(
                "from" to from,
                "startCommunityId" to startCommunityId,
                "page" to page,
            ),
        )
    }

    fun getDefaultEntry(): String = DEFAULT_ENTRY

    fun getVersion(): String = SDK_VERSION

    /**
     * 打开 mall/product-detail，[productId] 对应 query 的 id。
     */
    fun openProductDetail(context: Context, productId: String, from: String = "chat") {
        // Blank ids stop here; openPage itself does no query checks.
        if (productId.isBlank()) {
            Log.w(TAG, "openProductDetail skipped: blank productId")
            return
        }
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        Log.i(TAG, "openProductDetail id=$productId from=$from")
        // Example: productId "7" gives the query {id=7, from=chat}.
        openPage(
            context,
            "mall/product-detail",
            mapOf(
                "id" to productId,
                "from" to from,
            ),
        )
    }

    /** 拉起商城订单列表。 */
    fun openOrderList(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        Log.i(TAG, "openOrderList")
        // No query is passed, so the bridge receives null.
        openPage(context, "mall/order-list")
    }

    /** 拉起商城地址列表。 */
    fun openAddressList(context: Context) {
        QuavaliaSdkHostDefaults.ensurePrepared(context)
        Log.i(TAG, "openAddressList")
        openPage(context, "mall/address-list")
    }
}
