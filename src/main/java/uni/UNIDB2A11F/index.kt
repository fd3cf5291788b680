/*
 * Holds the SDK's shared state and helpers and registers its pages with the runtime. Host state
 * lives in top-level vars: config, hooks, token, and a page the host asked to open. Callbacks
 * queued before init run when notifySdkReady is called, which then dispatches the pending host
 * page through completeHostTransition once a page is showing. quavaliaRequest builds each URL from
 * the mall host, adds the token headers, and rejects any business code other than 200. post,
 * postForLimit and getTyped wrap it for the address, order, refund, pay and recommend calls, whose
 * results the helpers map into display models. GenApp.main registers every page in GenAppPages and
 * relaunches to the first entry.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.UniRuntime
import io.dcloud.uniapp.extapi.NavigateBackOptions
import io.dcloud.uniapp.extapi.NavigateToOptions
import io.dcloud.uniapp.extapi.ReLaunchOptions
import io.dcloud.uniapp.extapi.RedirectToOptions
import io.dcloud.uniapp.extapi.RequestOptions
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.navigateBack
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.redirectTo
import io.dcloud.uniapp.extapi.request
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.extapi.setNavigationBarTitle
import io.dcloud.uniapp.framework.PageStack
import io.dcloud.uniapp.framework.extapi.SetNavigationBarTitleOptions
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.ref
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.toFixed
import io.dcloud.uts.setTimeout
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

// ---------------------------------------------------------------- host SDK state (HostSdkBridge)
var sdkConfig: QuavaliaSdkConfig? = null
/**
 * Callbacks supplied by the host for sign-in, tab clicks, tracking and pay; every use here goes
 * through a null check, so a missing hook set or hook does nothing, and executeOrderPay then
 * returns false.
 */
var sdkHooks: QuavaliaSdkHooks? = null
/**
 * Gates waitForHostSdkInit, completeHostTransition and ensureDevSdkInit; while it is false, each
 * request rebuilds the dev sdkConfig.
 */
var sdkInitialized: Boolean = false
/** A token change ends the signed-in session: its pages are dropped (the next open starts afresh). */
var sdkToken: String? = null
    set(value) { if (field != null && value != field) UniRuntime.reset(); field = value }
/**
 * The page the host asked to open; dispatchHostOpenPage takes it and sets it back to null.
 */
var pendingHostOpenPage: OpenPageOptions? = null
/**
 * Set before the host page is opened and not reset anywhere here, so a later pendingHostOpenPage
 * is never dispatched.
 */
var hostTransitionConsumed: Boolean = false
/**
 * Callbacks from both waitForHostSdkInit overloads that arrived before init; notifySdkReady runs
 * them and empties the list.
 */
private val sdkReadyWaiters = UTSArray<() -> Unit>()

/** Host page keys to uni routes. */
val PAGE_ROUTE_MAP: Map<String, String> = mutableMapOf(
    "mall/home" to "/pages/sdk/mall/home",
    "mall/product-detail" to "/pages/sdk/mall/product-detail",
    "mall/order-list" to "/pages/sdk/mall/order-list",
    "mall/order-detail" to "/pages/sdk/mall/order-detail",
    "mall/address-list" to "/pages/sdk/mall/address-list",
    "recommend/home" to "/pages/sdk/recommend/home",
    "recommend/feed" to "/pages/sdk/recommend/feed",
)

/**
 * An analytics event handed to the host's onTrack hook; module tells mall events from recommend
 * ones.
 */
open class TrackEvent(var module: String, var category: String, var eventName: String, var data: UTSJSONObject? = null) : UTSObject()
/**
 * What executeOrderPay passes to the host's onPay hook: the channel, the order id as text and the
 * server's pay parameters.
 */
open class PayParams(var channel: String, var orderId: String, var payParams: UTSJSONObject? = null) : UTSObject()

/** The hosts of an environment; a "quavalia.server" setting points all of them at that server. */
fun getQuavaliaHosts(env: String): QuavaliaHostConfig {
    // Trailing slashes are trimmed so quavaliaRequest can join host and path with exactly one
    // slash.
    val local = System.getProperty("quavalia.server")?.trimEnd('/')
    // The override wins over env: all three hosts become the same server whatever env says.
    if (local != null) return QuavaliaHostConfig(apiHost = local, mallApiHost = local, financeApiHost = local)
    // Env matching is exact and case-sensitive: "prod" and "PRO" pick production, "dev" and
    // "DEBUG" pick development, and any other value, "Prod" and null-like text included, falls to
    // the test hosts.
    return when (env) {
        "prod", "PRO" -> QuavaliaHostConfig(apiHost = "https://api.backend.example", mallApiHost = "https://mall.backend.example", financeApiHost = "https://finance.service.example")
        "dev", "DEBUG" -> QuavaliaHostConfig(apiHost = "https://dev.service.example", mallApiHost = "https://mer-dev.shop.example", financeApiHost = "https://finance-test.service.example")
        else -> QuavaliaHostConfig(apiHost = "https://test.service.example", mallApiHost = "https://mall-test.service.example", financeApiHost = "https://finance-test.service.example")
    }
}

/**
 * Called when the host finishes init: runs every queued waiter once, then dispatches a pending
 * host page if a page is already on the stack.
 */
fun notifySdkReady() {
    // Waiters run from a copy and the list is emptied first, so a callback queued while the loop
    // runs stays in the list for a later call instead of being run or dropped now.
    val waiters = UTSArray(sdkReadyWaiters.toList())
    sdkReadyWaiters.clear()
    waiters.forEach { it() }
    // With no page yet, the pending host page waits until the host-transition page shows and calls
    // completeHostTransition itself.
    if (PageStack.pages.isNotEmpty()) completeHostTransition()
}

fun isSdkInitialized(): Boolean = sdkInitialized
@JvmName("readSdkToken") fun getSdkToken(): String? = sdkToken
/**
 * A null token and an empty token both count as signed out.
 */
fun isSdkLoggedIn(): Boolean = !sdkToken.isNullOrEmpty()

/** Resolves once the host has called initFromHost. */
fun waitForHostSdkInit(): UTSPromise<Boolean> = UTSPromise { resolve, _ ->
    if (sdkInitialized) resolve(true) else sdkReadyWaiters.push({ resolve(true) })
}

/** Outside the host (a page opened on its own) the SDK is set up with the test environment. */
fun ensureDevSdkInit() {
    // Once the host has initialized the SDK, its config is left as it is.
    if (sdkInitialized) return
    // Test hosts, or the quavalia.server override when that system property is set.
    val hosts = getQuavaliaHosts("test")
    // The !! throws if the chosen hosts lack an api or mall host; financeApiHost may stay null.
    sdkConfig = QuavaliaSdkConfig(env = "test", platform = "android", appVersion = "dev", deviceId = "dev", apiHost = hosts.apiHost!!, mallApiHost = hosts.mallApiHost!!, financeApiHost = hosts.financeApiHost)
    // A token already present, set by the host or an earlier call, is kept; only a missing one
    // takes the dev token.
    if (sdkToken == null && hosts.devToken != null) sdkToken = hosts.devToken
}

/** Asks the host to sign in when there is no token; true when signed in. */
fun requireSdkLogin(): Boolean {
    if (isSdkLoggedIn()) return true
    // The hook only asks the host to sign in; this call returns false whatever the host then does,
    // so the caller has to check again later.
    sdkHooks?.onNeedLogin?.invoke()
    return false
}

/**
 * Passes the tapped tab value to the host; without a hook nothing happens.
 */
fun notifyMainTabClick(value: String) { sdkHooks?.onMainTabClick?.invoke(value) }

/**
 * Both trackEvent overloads and the two wrappers below end here, so a missing onTrack hook drops
 * every event silently.
 */
fun trackEvent(event: TrackEvent) { sdkHooks?.onTrack?.invoke(event) }
/**
 * This overload files events under the recommend module, exactly like trackRecommendEvent.
 */
fun trackEvent(category: String, eventName: String, data: UTSJSONObject?) = trackEvent(TrackEvent("recommend", category, eventName, data))
/**
 * Same as trackRecommendEvent but under the mall module.
 */
fun trackMallEvent(category: String, eventName: String, data: UTSJSONObject?) = trackEvent(TrackEvent("mall", category, eventName, data))
fun trackRecommendEvent(category: String, eventName: String, data: UTSJSONObject?) = trackEvent(TrackEvent("recommend", category, eventName, data))

/**
 * True only for a page that is set and not yet dispatched.
 */
fun hasPendingHostOpenPage(): Boolean = pendingHostOpenPage != null && !hostTransitionConsumed

/** Opens the page the host asked for (once). */
fun dispatchHostOpenPage() {
    // Nothing to open returns early and leaves the consumed flag untouched, so a page set later
    // can still be dispatched.
    val page = pendingHostOpenPage ?: return
    if (hostTransitionConsumed) return
    // Flag and pending page are cleared before navigating, so a call made while the navigation
    // runs finds nothing to do.
    hostTransitionConsumed = true
    pendingHostOpenPage = null
    // A page without mode opens with reLaunch.
    HostSdkBridge.navigateHostPage(page.path, page.query, page.mode ?: "reLaunch")
}

/** Called by the host-transition page when it shows: dispatches a pending host page once the SDK is ready. */
fun completeHostTransition() {
    // Before init this does nothing; notifySdkReady calls back here once init is done and a page
    // exists.
    if (!sdkInitialized) return
    if (hasPendingHostOpenPage()) dispatchHostOpenPage()
}

/**
 * Null values are dropped and each value is URL-encoded as UTF-8 (keys are not), e.g. path /p with
 * {keyword: "a b", pid: null} gives /p?keyword=a+b; an empty or all-null query gives the bare
 * path.
 */
fun buildUrl(path: String, query: UTSJSONObject?): String {
    val q = query?.entries?.filter { it.value != null }?.joinToString("&") { it.key + "=" + java.net.URLEncoder.encode(it.value.toString(10), "UTF-8") }
    return if (q.isNullOrEmpty()) path else "$path?$q"
}

/** Opens [path] with [query] by navigateTo, redirectTo or reLaunch. */
fun push(path: String, query: UTSJSONObject?, mode: String?) {
    val url = buildUrl(path, query)
    // Any mode other than redirectTo or reLaunch, null included, pushes a new page with
    // navigateTo.
    when (mode) {
        "redirectTo" -> redirectTo(RedirectToOptions(url = url))
        "reLaunch" -> reLaunch(ReLaunchOptions(url = url))
        else -> navigateTo(NavigateToOptions(url = url))
    }
}

/**
 * Both use reLaunch, which closes the open pages before opening the home page.
 */
fun redirectToMallHome() = reLaunch(ReLaunchOptions(url = "/pages/sdk/mall/home"))
fun redirectToRecommendHome() = reLaunch(ReLaunchOptions(url = "/pages/sdk/recommend/home"))

// ---------------------------------------------------------------- page helpers
open class Scroller {
    // Reach-bottom listeners in registration order; offReachBottom removes by reference, so the
    // same function instance that was registered must be passed to remove it.
    private val reach = UTSArray<() -> Unit>()
    var scrollTop: Number = 0
    // Only records the offset; no listener is told.
    fun emit(top: Number) { scrollTop = top }
    // Iterates a copy, so a listener that unregisters itself while running does not disturb the
    // loop.
    fun emitReachBottom() { reach.toList().forEach { it() } }
    fun onReachBottom(fn: () -> Unit) { reach.push(fn) }
    fun offReachBottom(fn: () -> Unit) { reach.remove(fn) }
}
/**
 * One scroller shared by every page; a listener left registered keeps firing on later reach-bottom
 * events from any page.
 */
val scroller = Scroller()
@JvmName("readScroller") fun getScroller(): Scroller = scroller

/**
 * Reactive locale, starting at zh-cn; getLocale returns its current value.
 */
val locale: Ref<String> = ref("zh-cn")
fun getLocale(): String = locale.value

/**
 * Keys are routes without the leading slash, the form updateTitle looks up.
 */
private val PAGE_TITLES = mapOf(
    "pages/sdk/mall/home" to "便民商城", "pages/sdk/mall/address-list" to "收货地址", "pages/sdk/mall/address-add" to "新增地址",
    "pages/sdk/mall/address-edit" to "编辑地址", "pages/sdk/mall/order-list" to "我的订单", "pages/sdk/mall/order-detail" to "订单详情",
    "pages/sdk/mall/product-detail" to "商品详情", "pages/sdk/mall/order-confirm" to "确认订单", "pages/sdk/mall/shop" to "店铺",
)
/** Sets the navigation bar title of the page on top from its route. */
fun updateTitle() {
    // No page on the stack, or no route for it, leaves the title alone.
    val route = PageStack.top?.let { PageStack.routeOf(it) } ?: return
    // Routes not listed, such as the recommend pages, keep whatever title they have.
    PAGE_TITLES[route]?.let { setNavigationBarTitle(SetNavigationBarTitleOptions(title = it)) }
}

/**
 * Goes back one page after ms milliseconds; the timer handle is not kept, so it cannot be
 * cancelled if the page closes first.
 */
fun navigateBackLater(ms: Number) { setTimeout({ navigateBack(NavigateBackOptions()) }, ms) }

// ---------------------------------------------------------------- request layer
open class QuavaliaResponse(var code: Number, var message: String? = null, var data: Any? = null) : UTSObject()

/**
 * Only the business code counts: 200 succeeds, while a null response or any other code fails,
 * whatever the HTTP status was.
 */
fun isQuavaliaSuccess(res: QuavaliaResponse?): Boolean = res != null && numberEquals(res.code, 200)

/**
 * How many requests with showLoading are still open; the loading overlay is up while this is above
 * zero.
 */
private var loadingCount: Number = 0
fun getLoadingCount(): Number = loadingCount
/**
 * Only the 0→1 step shows the overlay, so two overlapping requests show it once: 0→1 shows, 1→2
 * does nothing visible.
 */
fun showRequestLoading() { loadingCount = loadingCount.toInt() + 1; if (loadingCount.toInt() == 1) io.dcloud.uniapp.extapi.showLoading(uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions(title = "加载中", mask = true)) }
/**
 * Never drops below zero; the overlay hides when the count reaches 0 (2→1 keeps it, 1→0 hides it),
 * and a call at 0 hides it again.
 */
fun hideRequestLoading() { if (loadingCount.toInt() > 0) loadingCount = loadingCount.toInt() - 1; if (loadingCount.toInt() == 0) io.dcloud.uniapp.extapi.hideLoading(null) }

/** A call to the mall backend: the token goes in the headers; a code other than 200 rejects (with a toast). */
@JvmName("quavaliaRequestTyped")
fun <T> quavaliaRequest(options: QuavaliaRequestOptions): UTSPromise<QuavaliaResponse> = quavaliaRequest(options)
/**
 * Resolves with the parsed response, or rejects with a QuavaliaRequestError for a non-200 code or
 * a UTSError carrying errMsg for a transport failure; the dev setup runs first so a config exists
 * when no host initialized the SDK.
 */
fun quavaliaRequest(options: QuavaliaRequestOptions): UTSPromise<QuavaliaResponse> = UTSPromise { resolve, reject ->
    ensureDevSdkInit()
    // A missing config or mall host leaves the host empty, so the URL is just the path with a
    // leading slash.
    val host = sdkConfig?.mallApiHost ?: ""
    // Absolute URLs pass through; others join the mall host with one slash, e.g. host H/ and path
    // /mall/order/list give H/mall/order/list.
    val url = if (options.url.startsWith("http")) options.url else host.trimEnd('/') + "/" + options.url.trimStart('/')
    // The header starts with the JSON content type; the token headers and then options.header are
    // laid over it, in that order.
    val header = _uO("Content-Type" to "application/json")
    // The token goes out twice, as a Bearer Authorization header and raw under
    // quavaliaauthorization; without a token neither is sent.
    sdkToken?.let { header["Authorization"] = "Bearer $it"; header["quavaliaauthorization"] = it }
    // Caller headers are applied last, so they can replace the content type or either token
    // header.
    options.header?.entries?.forEach { header[it.key] = it.value }
    // Show and hide both check the same showLoading flag, so the counter stays balanced on success
    // and on failure.
    if (options.showLoading == true) showRequestLoading()
    request(RequestOptions<Any>(url = url, method = options.method ?: "GET", data = options.data, header = header, timeout = options.timeout,
        success = { r ->
            if (options.showLoading == true) hideRequestLoading()
            val body = r.data as? UTSJSONObject
            val res = QuavaliaResponse(code = body?.getNumber("code") ?: r.statusCode, message = body?.getString("message"), data = body?.get("data"))
            if (isQuavaliaSuccess(res)) resolve(res) else {
                // The toast shows unless showErrorToast is explicitly false; the server's message
                // is preferred over the generic text.
                if (options.showErrorToast != false) showToast(ShowToastOptions(title = res.message ?: "请求失败", icon = "none"))
                // The code comes from the body when it has one, else from the HTTP status: HTTP
                // 200 with body code 401 rejects here, while HTTP 200 with a body that is not an
                // object resolves with null data.
                reject(QuavaliaRequestError(res))
            }
        },
        fail = { e ->
            if (options.showLoading == true) hideRequestLoading()
            if (options.showErrorToast != false) showToast(ShowToastOptions(title = "网络异常", icon = "none"))
            reject(io.dcloud.uts.UTSError(e.errMsg))
        }))
}

/** A mall call answered with a code other than 200. */
class QuavaliaRequestError(val response: QuavaliaResponse) : Exception(response.message ?: "request failed")

/** Any value as a plain JSON object. */
fun Any.toJSONObject(): UTSJSONObject = JSON.toUTSJSON(this) ?: UTSJSONObject()

/**
 * Every error becomes null after quavaliaRequest has already toasted it, so callers learn only
 * success or failure; cancelOrder and the other Boolean helpers turn that into != null.
 */
private suspend fun post(url: String, data: UTSJSONObject): QuavaliaResponse? =
    try { await(quavaliaRequest(QuavaliaRequestOptions(url = url, method = "POST", data = data, showLoading = false, showErrorToast = true))) } catch (e: Throwable) { null }

// ---------------------------------------------------------------- addresses
fun getAddressList(): UTSPromise<UTSArray<Address>> = wrapUTSPromise(suspend {
    // Reads one page of at most 100 addresses; a null result gives an empty list.
    fetchAddressList("mall/address/list", _uO("page" to 1, "limit" to 100), false, true)?.list ?: UTSArray()
})
fun getAddressDetail(id: Any): UTSPromise<Address?> = wrapUTSPromise(suspend {
    // The id is appended to the path; a null result gives null, otherwise the data is read back as
    // Address through a JSON round trip.
    quavaliaGetData("mall/address/detail/" + id.toString(10), _uO(), false, true)?.let { JSON.parseType<Address>(JSON.stringify(it), Address::class.java) }
})
fun getDefaultOrLastAddress(): UTSPromise<Address?> = wrapUTSPromise(suspend {
    fetchDefaultOrLastAddress("mall/address/default", _uO(), false, false)
})
fun addAddress(params: UTSJSONObject): UTSPromise<Address?> = wrapUTSPromise(suspend {
    // Null when the post fails or returns no data; otherwise the returned data parsed as Address.
    post("mall/address/edit", params)?.data?.let { JSON.parseType<Address>(JSON.stringify(it), Address::class.java) }
})
fun updateAddress(addressId: Any, params: UTSJSONObject): UTSPromise<Boolean> = wrapUTSPromise(suspend {
    // Writes addressId into the caller's params object before posting to the edit endpoint
    // addAddress also uses.
    params["addressId"] = addressId
    post("mall/address/edit", params) != null
})
fun deleteAddress(addressId: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/address/del", _uO("id" to addressId)) != null })
fun setDefaultAddress(addressId: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/address/default/set", _uO("id" to addressId)) != null })

/** The region tree (province → city → district) as cascader options. */
fun loadRegionCascaderOptions(): UTSPromise<UTSArray<ClListViewItem>> = wrapUTSPromise(suspend {
    // Recursive: each node's name serves as both label and value, and its child array becomes
    // children; a node that is not a JSON object makes the cast throw and the promise reject.
    fun toItem(o: Any?): ClListViewItem {
        val j = o as UTSJSONObject
        return ClListViewItem(label = j.getString("name"), value = j.getString("name"), children = j.getArray("child")?.let { a -> UTSArray(a.map { toItem(it) }) })
    }
    // Not wrapped in try, so a failed request rejects the returned promise; data that is not an
    // array gives an empty list.
    val tree = await(quavaliaRequest(QuavaliaRequestOptions(url = "mall/city/tree", method = "GET"))).data as? UTSArray<*>
    UTSArray(tree?.map { toItem(it) } ?: emptyList())
})

/** "province city district detail", skipping blanks. */
fun formatAddressText(address: Address): String =
    listOf(address.province, address.city, address.district, address.detail).filter { it.isNotBlank() }.joinToString(" ")

/** Mobile numbers: 11 digits starting with 1. */
fun isValidPhone(phone: String): Boolean = Regex("^1\\d{10}$").matches(phone)

/**
 * Masks the four digits after the third of an 11-character number, e.g. 12345678901 → 123****8901;
 * any other length comes back unchanged.
 */
fun maskPhone(phone: String): String = if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone

/** One area entry per chosen level: province, city, district. */
fun buildAreaDataFromRegionLabels(labels: UTSArray<String>): UTSArray<UTSJSONObject> =
    UTSArray(labels.toList().mapIndexed { i, name -> _uO("level" to i + 1, "name" to name) })

/**
 * Empty parts are dropped rather than kept as gaps, so an address with no city gives region
 * [province, district] and the district gets level 2.
 */
fun parseAddressToForm(address: Address): AddressFormFields {
    val region = UTSArray(listOf(address.province, address.city, address.district).filter { it.isNotEmpty() })
    return AddressFormFields(region = region, areaData = buildAreaDataFromRegionLabels(region))
}

/** The body of an add or update: the form fields plus province/city/district from [areaData]. */
fun buildAddressSubmitParams(form: UTSJSONObject, areaData: UTSArray<UTSJSONObject>): UTSJSONObject {
    val out = UTSJSONObject(form)
    // isDefault becomes 1 for true or the number 1 and 0 for anything else, false, null and 2
    // included.
    out["isDefault"] = if (form["isDefault"] == true || numberEquals(form["isDefault"], 1)) 1 else 0
    // Area names are read by position as province, city, district; missing entries or names become
    // empty strings, so a two-level areaData sends an empty district.
    val names = areaData.toList().map { it.getString("name") ?: "" }
    out["province"] = names.getOrElse(0) { "" }; out["city"] = names.getOrElse(1) { "" }; out["district"] = names.getOrElse(2) { "" }
    return out
}

private const val SELECTED_ADDRESS_KEY = "mall_selected_address"
/**
 * Stored as a plain JSON object so consumeSelectedAddress can parse it back into an Address.
 */
fun setSelectedAddress(address: Address) = setStorageSync(SELECTED_ADDRESS_KEY, JSON.parse(JSON.stringify(address)))
/** The address picked on the address list (once), or null. */
fun consumeSelectedAddress(): Address? {
    // Removed right after reading, so a second call returns null until setSelectedAddress runs
    // again.
    val v = getStorageSync(SELECTED_ADDRESS_KEY) as? UTSJSONObject ?: return null
    io.dcloud.uniapp.extapi.removeStorageSync(SELECTED_ADDRESS_KEY)
    return JSON.parseType<Address>(JSON.stringify(v), Address::class.java)
}

/**
 * Copies the list item's address fields one by one into a new Address.
 */
fun AddressListItem.toAddress(): Address = Address(addressId = addressId, realName = realName, phone = phone, province = province, city = city, district = district, detail = detail, isDefault = isDefault, area = area, latitude = latitude, longitude = longitude, formattedAddress = formattedAddress)

/**
 * returnMode travels in the query string of the address form's URL.
 */
fun navigateToAddressAdd(returnMode: String) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/address-add", _uO("returnMode" to returnMode))))
fun navigateToAddressEdit(addressId: Any, returnMode: String) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/address-edit", _uO("id" to addressId, "returnMode" to returnMode))))
fun navigateToAddressListSelect() = navigateTo(NavigateToOptions(url = "/pages/sdk/mall/address-list?mode=select"))

// ---------------------------------------------------------------- mall home
const val HERO_BG_COLOR = "rgba(255,77,79,1)"
/**
 * Reactive label/value pair; __v_create hands out a SortOptionReactiveObject wrapping this
 * instance with the requested readonly, shallow and skip flags.
 */
open class SortOption(open var label: String, open var value: String) : io.dcloud.uniapp.vue.UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject =
        SortOptionReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
}
open class ViewModeChangePayload(var mode: String) : UTSObject()

/** Runs [fn] once the host has called initFromHost. */
fun waitForHostSdkInit(fn: () -> Unit) { if (sdkInitialized) fn() else sdkReadyWaiters.push(fn) }

/** Height (px) of the SDK main tab bar below the status bar. */
val sdkMainTabBarHeight: Number = 44
/**
 * Status-bar safe area plus the fixed 44 px tab bar, e.g. a top safe area of 24 gives 68.
 */
fun getSdkMainTabsOffsetTop(): Number = getSafeAreaHeight("top") + sdkMainTabBarHeight

/** Sticky offsets of the mall home header; the nav turns solid once the page scrolls past the search header. */
fun initMallHomeNavLayout(): MallHomeNavLayout {
    // Derived from the tab offset: with top 68 the nav sticks at 68 and the top background spans
    // 68 + 52 = 120 px; top is truncated to an Int first.
    val top = getSdkMainTabsOffsetTop()
    return MallHomeNavLayout(navStickyTop = top, searchHeaderHeight = 52, topBgHeight = top.toInt() + 52, solidThreshold = 8)
}
/**
 * The threshold is inclusive: at threshold 8, scrollTop 8 already gives the white bar and 7.9 the
 * transparent one.
 */
fun resolveMallHomeNavOnScroll(scrollTop: Number, threshold: Number): HeroNavScrollResult =
    if (scrollTop.toDouble() >= threshold.toDouble()) HeroNavScrollResult(barClass = "bg-white", textClass = "text-mall-title")
    else HeroNavScrollResult(barClass = "bg-transparent", textClass = "text-mall-title dark:text-surface-50")

/**
 * A token whose type is a UTSArray reads through quavaliaGetListData, any other through
 * quavaliaGetData; the result is re-parsed into the token's type by a JSON round trip, and null
 * stays null.
 */
private suspend fun <T> getTyped(url: String, data: UTSJSONObject, token: io.dcloud.uts.gson.reflect.TypeToken<T>): T? =
    (if ((token.type as? java.lang.reflect.ParameterizedType)?.rawType == UTSArray::class.java) quavaliaGetListData(url, data, false, false) else quavaliaGetData(url, data, false, false))
        ?.let { JSON.parseType<T>(JSON.stringify(it), token.type) }

fun getOperationPositions(positionCode: String): UTSPromise<UTSArray<OperationBanner>?> = wrapUTSPromise(suspend {
    getTyped("mall/operation/positions", _uO("positionCode" to positionCode), GetOperationPositionsToken())
})
/**
 * Null params send an empty query.
 */
fun getCategoryList(params: CategoryListParams?): UTSPromise<CategoryList?> = wrapUTSPromise(suspend {
    getTyped("mall/category/list", params?.toJSONObject() ?: _uO(), GetCategoryListToken())
})
fun getProductList(params: ProductListParams): UTSPromise<ProductList?> = wrapUTSPromise(suspend {
    getTyped("mall/product/list", params.toJSONObject(), GetProductListToken())
})

/** Opens what a banner links to: a product, a mini-app page or nothing. */
fun navigateOperationLink(item: OperationBanner) {
    // A banner without linkUrl does nothing, and so does any linkType other than product or page.
    val link = item.linkUrl ?: return
    when (item.linkType) {
        "product" -> navigateToProductDetail(link, "banner")
        "page" -> navigateTo(NavigateToOptions(url = link))
    }
}
// ---------------------------------------------------------------- product, shop and checkout
fun getProductDetail(id: Any): UTSPromise<Product?> = wrapUTSPromise(suspend { getTyped("mall/product/detail/" + id.toString(10), _uO(), GetProductDetailToken()) })
fun getMerchantDetail(id: Any): UTSPromise<MerchantDetail?> = wrapUTSPromise(suspend { getTyped("mall/merchant/detail/" + id.toString(10), _uO(), GetMerchantDetailToken()) })
fun getMerchantProducts(id: Any, params: MerchantProductParams): UTSPromise<ProductList?> = wrapUTSPromise(suspend {
    getTyped("mall/merchant/product/list/" + id.toString(10), params.toJSONObject(), GetMerchantProductsToken())
})
/** Whether the product (sku) can be delivered to the address: {sellable, message}; null when the check failed. */
fun checkProductSellability(productId: Any, unique: String, addressId: Any): UTSPromise<UTSJSONObject?> = wrapUTSPromise(suspend {
    // Data that is not a JSON object gives null, as does a null result.
    quavaliaGetData("mall/product/sellability", _uO("productId" to productId, "unique" to unique, "addressId" to addressId), false, false) as? UTSJSONObject
})
/** The most one order may buy: the stock, capped by the product's once-max count when it has one. */
fun computePurchaseCap(stock: Number, onceMaxCount: Number?): Number =
    if (onceMaxCount != null && onceMaxCount.toInt() > 0) minOf(stock.toInt(), onceMaxCount.toInt()) else stock.toInt()

private const val CHECKOUT_CACHE_KEY = "mall_checkout_cache"
/**
 * Stored as plain JSON; readCheckoutCache parses it back and gives null when nothing object-like
 * is stored.
 */
fun saveCheckoutCache(cache: CheckoutCache) = setStorageSync(CHECKOUT_CACHE_KEY, JSON.parse(JSON.stringify(cache)))
fun readCheckoutCache(): CheckoutCache? = (getStorageSync(CHECKOUT_CACHE_KEY) as? UTSJSONObject)?.let { JSON.parseType<CheckoutCache>(JSON.stringify(it), CheckoutCache::class.java) }
/**
 * Until this runs, readCheckoutCache keeps returning the same cache.
 */
fun clearCheckoutCache() = io.dcloud.uniapp.extapi.removeStorageSync(CHECKOUT_CACHE_KEY)
fun navigateToOrderConfirm() = navigateTo(NavigateToOptions(url = "/pages/sdk/mall/order-confirm"))

/** One product line (buy now) priced for the address. */
fun buildPreviewOrderParams(addressId: Any, product: Product, quantity: Number, productAttrUnique: String, merId: Any): OrderPreviewParams =
    OrderPreviewParams(addressId = addressId, useCoupon = _uA(), takes = _uA(), cityTakes = _uA(), useIntegral = false, merId = merId,
        cartCreateDTO = _uO("productId" to product.productId, "productAttrUnique" to productAttrUnique, "cartNum" to quantity))
/** The key that ties an order to its preview; without a preview a fresh one. */
fun buildPreviewKey(preview: UTSJSONObject?): String = preview?.get("key")?.toString(10) ?: ("pv" + System.currentTimeMillis().toString())

/** Business codes of the mall's delivery-region and stock limits. */
private fun limitTypeOf(code: Number): String = when (code.toInt()) { 4101 -> "region"; 4102 -> "stock"; else -> "" }
/**
 * Exactly one side is set: (response, null) on code 200, (null, server response) on another code,
 * (null, code 0) on a transport failure; errors are not toasted, so the caller decides what to
 * show.
 */
private suspend fun postForLimit(url: String, data: UTSJSONObject): Pair<QuavaliaResponse?, QuavaliaResponse?> = try {
    await(quavaliaRequest(QuavaliaRequestOptions(url = url, method = "POST", data = data, showLoading = false, showErrorToast = false))) to null
} catch (e: QuavaliaRequestError) { null to e.response } catch (e: Throwable) { null to QuavaliaResponse(code = 0, message = "网络异常") }

fun previewOrder(params: OrderPreviewParams): UTSPromise<OrderPreviewResult> = wrapUTSPromise(suspend {
    // A 4101 answer gives limitType region and 4102 stock; any other failure gives an empty
    // limitType with the server or network message; success data that is not an object becomes an
    // empty one.
    val (ok, err) = postForLimit("mall/order/preview", params.toJSONObject())
    if (ok != null) OrderPreviewResult(data = ok.data as? UTSJSONObject ?: _uO(), limitType = "", message = "")
    else OrderPreviewResult(data = null, limitType = limitTypeOf(err!!.code), message = err.message ?: "")
})
fun createOrder(params: OrderCreateParams): UTSPromise<OrderCreateResult> = wrapUTSPromise(suspend {
    // orderId is read as text from the data; a success without it gives an empty orderId with an
    // empty limitType.
    val (ok, err) = postForLimit("mall/order/create", params.toJSONObject())
    if (ok != null) OrderCreateResult(orderId = strOrEmpty((ok.data as? UTSJSONObject)?.get("orderId")), limitType = "", message = "")
    else OrderCreateResult(orderId = "", limitType = limitTypeOf(err!!.code), message = err.message ?: "")
})

/**
 * from defaults to an empty string, which buildUrl still sends as from= since only null values are
 * dropped.
 */
fun navigateToProductDetail(id: Any, from: String = "") = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/product-detail", _uO("id" to id, "from" to from))))
fun navigateToOrderList() = navigateTo(NavigateToOptions(url = "/pages/sdk/mall/order-list"))

/**
 * Both helpers build new arrays and leave their inputs as they were.
 */
fun <T> prependItem(item: T, list: UTSArray<T>): UTSArray<T> = UTSArray<T>().also { it.push(item); it.addAll(list) }
fun <T> appendArrays(a: UTSArray<T>, b: UTSArray<T>): UTSArray<T> = UTSArray<T>().also { it.addAll(a); it.addAll(b) }
/**
 * Null gives an empty string, anything else its string form.
 */
fun strOrEmpty(v: Any?): String = v?.toString(10) ?: ""

// ---------------------------------------------------------------- orders
fun strOr(v: String?, fallback: String): String = if (v.isNullOrEmpty()) fallback else v
/**
 * A Number is kept; anything else is read through its string, e.g. "12.5" → 12.5, while "abc",
 * true or null give fallback.
 */
fun numOr(v: Any?, fallback: Number): Number = (v as? Number) ?: v?.toString()?.toDoubleOrNull() ?: fallback
/**
 * Linear scan: a key matches under numberEquals or ==, so 1.0 finds an entry stored under 1; no
 * match or a null value gives fallback.
 */
fun <K, V> mapGetOr(map: kotlin.collections.Map<K, V>, key: K?, fallback: V): V =
    map.entries.firstOrNull { numberEquals(it.key, key) || it.key == key }?.value ?: fallback
/**
 * Null gives a new empty object.
 */
fun toJsonObject(v: Any?): UTSJSONObject = v?.toJSONObject() ?: UTSJSONObject()

/**
 * A getter, so each read builds six fresh tabs with zero counts; changes to one list do not carry
 * to the next read.
 */
val DEFAULT_ORDER_STATUS_TABS: UTSArray<OrderStatusTab>
    get() = _uA(OrderStatusTab("全部", "全部", 0), OrderStatusTab("待付款", "待付款", 0), OrderStatusTab("待发货", "待发货", 0),
        OrderStatusTab("待收货", "待收货", 0), OrderStatusTab("已完成", "已完成", 0), OrderStatusTab("退款/售后", "退款/售后", 0))
/**
 * Tab key to the field name of the status-count answer that mergeOrderStatusTabCounts reads.
 */
private val STATUS_COUNT_KEYS = mapOf("全部" to "all", "待付款" to "unpaid", "待发货" to "unshipped", "待收货" to "unreceived", "已完成" to "completed", "退款/售后" to "refund")
/** Fresh tabs with the counts of [counts] (keys all, unpaid, unshipped, unreceived, completed, refund). */
fun mergeOrderStatusTabCounts(tabs: UTSArray<OrderStatusTab>, counts: UTSJSONObject): UTSArray<OrderStatusTab> =
    UTSArray(tabs.map { OrderStatusTab(it.key, it.label, numOr(counts[STATUS_COUNT_KEYS[it.key] ?: it.key], 0)) })
/** The status/paid query of a tab; "" leaves a field out. */
fun getOrderListFilter(tab: String): OrderListFilter = when (tab) {
    "待付款" -> OrderListFilter(status = 0, paid = 0)
    "待发货" -> OrderListFilter(status = 0, paid = 1)
    "待收货" -> OrderListFilter(status = 1, paid = 1)
    "已完成" -> OrderListFilter(status = 2, paid = 1)
    else -> OrderListFilter(status = "", paid = "")
}

fun getOrderList(params: OrderListParams): UTSPromise<OrderListResult?> = wrapUTSPromise(suspend {
    getTyped("mall/order/list", params.toJSONObject(), GetOrderListToken())
})
fun getOrderStatusCount(): UTSPromise<UTSJSONObject?> = wrapUTSPromise(suspend { getTyped("mall/order/status/num", _uO(), GetOrderStatusCountToken()) })
/**
 * cancelOrder, takeOrder and deleteOrder report only whether the post succeeded; the server
 * message was already toasted on failure.
 */
fun cancelOrder(id: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/order/cancel", _uO("id" to id)) != null })
fun takeOrder(id: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/order/take", _uO("id" to id)) != null })
fun deleteOrder(id: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/order/del", _uO("id" to id)) != null })

/** Status text and style of an order: unpaid, to ship, to receive, done, cancelled. */
fun orderStatusText(status: Number, paid: Number): String = when {
    // Order matters: cancelled beats unpaid, and unpaid beats every status, e.g. status -2 paid 0
    // → cancelled, status 1 paid 0 → unpaid.
    numberEquals(status, -2) -> "已取消"
    numberEquals(paid, 0) -> "待付款"
    // From here the order is paid: status 0 waits to ship, status 1 waits for receipt.
    numberEquals(status, 0) -> "待发货"
    numberEquals(status, 1) -> "待收货"
    // Any other status, 2 and 3 included, reads as completed.
    numberEquals(status, -1) -> "已退款"
    else -> "已完成"
}
/**
 * Missing fields count as 0, so an order with neither status nor paid is pending.
 */
fun isPendingPay(status: Number?, paid: Number?): Boolean = numberEquals(paid ?: 0, 0) && !numberEquals(status ?: 0, -2)

/**
 * Builds the list card model from status and paid, e.g. status 1 paid 1 → canConfirm and the
 * default style, status 0 paid 0 → canPay, canCancel and the warning style.
 */
fun mapOrderToListItem(order: Order): OrderListItem {
    val status = order.status; val paid = order.paid
    // Same rule as isPendingPay, applied to non-null values.
    val unpaid = numberEquals(paid, 0) && !numberEquals(status, -2)
    // Missing lines become an empty list; without totalNum the count is summed over the lines, a
    // line without productNum counting 1, so lines of 2 and null give 3 and no lines give 0.
    val lines = order.orderProduct ?: UTSArray()
    return OrderListItem(orderId = order.orderId, groupOrderId = order.groupOrderId, orderSn = order.orderSn, status = status, paid = paid, payPrice = order.payPrice,
        totalPrice = order.totalPrice, merId = order.merId, merName = order.merName, merAvatar = order.merAvatar, merDisplayName = order.merName, orderProduct = lines,
        canRefund = order.canRefund, canExchange = order.canExchange, statusText = orderStatusText(status, paid), statusStyle = if (unpaid) "warning" else "default",
        totalNum = order.totalNum ?: lines.toList().sumOf { (it.productNum ?: 1).toInt() }, canPay = unpaid, canCancel = unpaid,
        canConfirm = numberEquals(status, 1), canDelete = numberEquals(status, -2) || numberEquals(status, 2) || numberEquals(status, 3))
}
/**
 * Copies the order fields the action and pay-sheet helpers read.
 */
fun toOrderInputFromListItem(item: OrderListItem): OrderInput = OrderInput(orderId = item.orderId, groupOrderId = item.groupOrderId, status = item.status, paid = item.paid,
    payPrice = item.payPrice, totalPrice = item.totalPrice, totalNum = item.totalNum, canRefund = item.canRefund, canExchange = item.canExchange, orderProduct = item.orderProduct)

/**
 * Each field takes the first non-null of its candidates; the key falls back to orderProductId,
 * then productId, then an empty string.
 */
fun resolveProductDisplay(line: OrderProductLine): OrderProductDisplay = OrderProductDisplay(
    lineKey = line.lineKey ?: strOrEmpty(line.orderProductId ?: line.productId), image = line.image ?: line.productImage ?: "",
    displayName = line.displayName ?: line.productName ?: line.storeName ?: "", productPrice = line.productPrice ?: 0, productNum = line.productNum ?: 1,
    skuText = line.skuText ?: line.productSku ?: "", isRefund = line.isRefund ?: 0, isExchange = line.isExchange ?: 0)

/**
 * Keys are Ints; mapGetOr lets a Double status such as 2.0 find them.
 */
val LINE_REFUND_STATUS_TEXTS: kotlin.collections.Map<Number, String> = mapOf(1 to "退款申请中", 2 to "退款中", 3 to "已退款")
val LINE_EXCHANGE_STATUS_TEXTS: kotlin.collections.Map<Number, String> = mapOf(1 to "换货申请中", 2 to "换货中", 3 to "已换货")

/** Which buttons an order shows: pay/cancel while unpaid, confirm while shipped, buy again when done or cancelled, and there
 *  delete in the list (the detail page binds no delete). */
fun getOrderActionView(order: OrderInput?, variant: String): OrderActionView {
    // A null order yields a view with only the empty phone given.
    if (order == null) return OrderActionView(merchantPhone = "")
    // status defaults to 0, while pending is computed by isPendingPay from the raw values.
    val status = order.status ?: 0
    val pending = isPendingPay(order.status, order.paid)
    // Statuses 2, 3 and -2 count as done: buy again shows, and delete too outside the detail page.
    val done = numberEquals(status, 2) || numberEquals(status, 3) || numberEquals(status, -2)
    // Paid orders still at status 0 or 1 may ask for a refund unless canRefund is explicitly
    // false, null allowing it; e.g. status 1 paid 1 → confirm receipt and refund, status 2 → buy
    // again and, in the list, delete.
    val paidNotDone = !pending && (numberEquals(status, 0) || numberEquals(status, 1))
    val phone = order.merContactPhone ?: ""
    return OrderActionView(reverseLayout = variant == "detail", showCancelPay = pending, showConfirmReceipt = numberEquals(status, 1) && !pending,
        showDelete = done && variant != "detail", showRefund = paidNotDone && order.canRefund != false, showBuyAgain = done, showContactMerchant = phone.isNotEmpty(), merchantPhone = phone)
}
fun hasOrderActions(order: OrderInput?, variant: String): Boolean {
    val v = getOrderActionView(order, variant)
    // True when any flag is on; flags that getOrderActionView does not set keep the
    // OrderActionView defaults.
    return v.showCancelPay || v.showTailPay || v.showConfirmReceipt || v.showDelete || v.showAfterSale || v.showBackHome || v.showRefund || v.showExchange || v.showBuyAgain || v.showContactMerchant
}

/**
 * An empty or null phone shows a toast instead of dialing.
 */
fun showMerchantContactPhone(phone: String?) {
    if (phone.isNullOrEmpty()) showToast(ShowToastOptions(title = "商家暂未提供联系电话", icon = "none"))
    else io.dcloud.uniapp.extapi.makePhoneCall(io.dcloud.uniapp.extapi.MakePhoneCallOptions(phoneNumber = phone))
}

/**
 * A null orderId is dropped by buildUrl, leaving the URL without an id.
 */
fun navigateToOrderDetail(orderId: Any?) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/order-detail", _uO("id" to orderId))))
/**
 * A null from is dropped from the query.
 */
fun redirectToOrderDetail(orderId: Any, from: String? = null) = redirectTo(RedirectToOptions(url = buildUrl("/pages/sdk/mall/order-detail", _uO("id" to orderId, "from" to from))))
fun navigateToRefundList() = navigateTo(NavigateToOptions(url = "/pages/sdk/mall/refund-list"))
fun navigateToRefundType(orderId: Any) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/refund-type", _uO("orderId" to orderId))))
fun navigateToShop(merId: Any) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/shop", _uO("id" to merId))))

fun boolOr(v: Boolean?, fallback: Boolean): Boolean = v ?: fallback
/**
 * Truncates toward zero, e.g. "3.9" → 3; unreadable values use fallback, which is truncated too.
 */
fun jsonIntField(json: UTSJSONObject, key: String, fallback: Number): Number = numOr(json[key], fallback).toInt()

fun getOrderDetail(id: Any): UTSPromise<Order?> = wrapUTSPromise(suspend { getTyped("mall/order/detail/" + id.toString(10), _uO(), GetOrderDetailToken()) })

/** The order lines as sent, with the sku text parsed out of cartInfo when the line has none. */
fun mapOrderProductLines(lines: UTSArray<OrderProductLine>): UTSArray<OrderProductLine> = UTSArray(lines.map { line ->
    if (line.skuText.isNullOrEmpty()) line.cartInfo?.let { (JSON.parse(it) as? UTSJSONObject)?.getString("sku") }?.let { line.skuText = it }
    // The line object itself is returned, so the sku text set above also lands in the caller's
    // lines; cartInfo that is not a JSON object with sku leaves skuText as it was.
    line
})
/**
 * An empty first value also falls back, e.g. image "" with productImage p gives p.
 */
fun productLineImage(image: String?, productImage: String?): String = strOr(image, productImage ?: "")
fun productLineName(productName: String?, storeName: String?): String = strOr(productName, storeName ?: "")
/**
 * Both ids as text joined by a dash, e.g. 12 and 34 → 12-34; a null id leaves its side empty, as
 * in -34.
 */
fun productLineKey(orderProductId: Any?, productId: Any?): String = strOrEmpty(orderProductId) + "-" + strOrEmpty(productId)
fun getProductSkuText(line: OrderProductLine): String = strOr(line.skuText, line.productSku ?: "")

/** Status title, description and icon of an order detail. */
fun getStatusDisplay(status: Number, paid: Number): StatusDisplay {
    // The status text picks the description and icon, so the precedence of orderStatusText decides
    // them too.
    val text = orderStatusText(status, paid)
    val desc = when (text) {
        "待付款" -> "请在倒计时结束前完成支付"; "待发货" -> "商家正在备货"; "待收货" -> "商品已发出，请注意查收"
        "已取消" -> "订单已取消"; "已退款" -> "款项已原路退回"; else -> "订单已完成，感谢您的购买"
    }
    // Only the unpaid text gets the clock icon; every other status, cancelled and refunded
    // included, gets the check icon.
    return StatusDisplay(statusText = text, statusDescription = desc, statusIcon = if (text == "待付款") "time-line" else "checkbox-circle-line")
}
/**
 * Unlike toOrderInputFromListItem this also copies from, fromPage, phone and merContactPhone, so
 * the contact button can show here.
 */
fun toOrderInputFromDetail(o: OrderDetail): OrderInput = OrderInput(orderId = o.orderId, groupOrderId = o.groupOrderId, status = o.status, paid = o.paid,
    payPrice = o.payPrice, totalPrice = o.totalPrice, totalNum = o.totalNum, canRefund = o.canRefund, canExchange = o.canExchange, from = o.from,
    fromPage = o.fromPage, phone = o.phone, merContactPhone = o.merContactPhone, orderProduct = o.orderProduct)

// ---------------------------------------------------------------- refunds
fun navigateToRefundApply(orderId: Any, type: Number) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/refund-apply", _uO("orderId" to orderId, "type" to type))))
fun navigateToRefundDetail(id: Any) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/refund-detail", _uO("id" to id))))
/**
 * redirectTo replaces the current page, so going back skips it.
 */
fun redirectToRefundDetail(id: Any) = redirectTo(RedirectToOptions(url = buildUrl("/pages/sdk/mall/refund-detail", _uO("id" to id))))
fun redirectToRefundList() = redirectTo(RedirectToOptions(url = "/pages/sdk/mall/refund-list"))

/** Applies for a refund of [orderId]; the answer's data is the refund id. A failed call gives a non-200 response. */
fun applyRefund(orderId: Any, params: UTSJSONObject): UTSPromise<QuavaliaResponse> = wrapUTSPromise(suspend {
    // Writes orderId into the caller's params object before posting.
    params["orderId"] = orderId
    // A failed post, already toasted, becomes a code-500 response instead of a rejection, so
    // callers check isQuavaliaSuccess.
    post("mall/order/refund/apply", params) ?: QuavaliaResponse(code = 500)
})

/** One page of after-sale records; a failed call gives an empty page. */
fun getAfterSaleList(params: UTSJSONObject): UTSPromise<AfterSaleListResult> = wrapUTSPromise(suspend {
    // A failed or empty call gives an empty page with 0 as its second field.
    fetchAfterSaleList("mall/refund/list", params, false, true)?.let { JSON.parseType<AfterSaleListResult>(JSON.stringify(it), AfterSaleListResult::class.java) }
        ?: AfterSaleListResult(UTSArray(), 0)
})

fun getRefundDetail(id: Any): UTSPromise<RefundDetail?> = wrapUTSPromise(suspend { getTyped("mall/refund/detail/" + id.toString(10), _uO(), RefundDetailTypeToken()) })
fun cancelRefundOrder(id: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/refund/cancel", _uO("id" to id)) != null })

/** The detail as shown: a status read as a number (missing → 0) and an empty product list when none came. */
fun normalizeRefundDetail(raw: RefundDetail): RefundDetail {
    // Mutates and returns the same object; a status such as 2.0 or "2" becomes the Int 2 that
    // REFUND_STATUS_DISPLAY's Int keys need.
    raw.status = numOr(raw.status, 0).toInt()
    if (raw.refundProduct == null) raw.refundProduct = UTSArray()
    return raw
}
/**
 * An empty or missing refundOrderId gives fallback.
 */
fun refundDetailId(d: RefundDetail, fallback: String): String = strOr(d.refundOrderId?.let { strOrEmpty(it) }, fallback)
fun refundDetailStatus(d: RefundDetail): Number = numOr(d.status, 0)
/**
 * Two decimals, e.g. "12.5" → 12.50; a missing price gives 0.00.
 */
fun refundPriceText(d: RefundDetail): String = numOr(d.refundPrice, 0).toFixed(2)
fun refundPostageValue(d: RefundDetail): Number = numOr(d.refundPostage, 0)
/**
 * Refund values win over product values: price is refundPrice, then productPrice, then 0, shown to
 * two decimals; num is refundNum, then productNum, then 1. A null list gives an empty one.
 */
fun mapRefundProducts(list: UTSArray<RefundProductItem>?): UTSArray<RefundProductDisplay> = UTSArray((list ?: UTSArray()).map {
    RefundProductDisplay(image = productLineImage(it.image, it.productImage), name = productLineName(it.productName, it.storeName),
        sku = strOr(it.sku, it.productSku ?: ""), price = numOr(it.refundPrice ?: it.productPrice, 0).toFixed(2), num = it.refundNum ?: it.productNum ?: 1)
})
/**
 * Empty strings are skipped like null.
 */
fun pickFirstStr(a: String?, b: String?, fallback: String): String = if (!a.isNullOrEmpty()) a else if (!b.isNullOrEmpty()) b else fallback
/**
 * altKey is read only when key is missing or null: {key: "", altKey: "x"} gives fallback without
 * looking at altKey.
 */
fun jsonObjGetStrAlt(json: UTSJSONObject, key: String, altKey: String, fallback: String): String =
    (json[key] ?: json[altKey])?.let { strOrEmpty(it) }?.takeIf { it.isNotEmpty() } ?: fallback

/**
 * Keyed by Int status; getRefundStatusDisplay truncates the status before looking it up.
 */
private val REFUND_STATUS_DISPLAY = mapOf(
    0 to RefundStatusDisplay("等待商家处理", "商家将在48小时内处理您的申请"), 1 to RefundStatusDisplay("请退回商品", "商家已同意，请按退货地址寄回商品"),
    2 to RefundStatusDisplay("商品退回中", "等待商家收货"), 3 to RefundStatusDisplay("退款成功", "款项已原路退回"),
    -1 to RefundStatusDisplay("商家已拒绝", "如有疑问请联系商家"), -2 to RefundStatusDisplay("退款已撤销", "您已撤销本次退款申请"))
/**
 * A null detail or an unlisted status gives an empty title and description.
 */
fun getRefundStatusDisplay(d: RefundDetail?): RefundStatusDisplay =
    d?.let { REFUND_STATUS_DISPLAY[refundDetailStatus(it).toInt()] } ?: RefundStatusDisplay("", "")

// ---------------------------------------------------------------- pay
const val PAY_WEIXIN = "weixin"
open class PayTypeItem(var type: String, var name: String, var icon: String = "", var disabled: Boolean = false) : UTSObject()
open class PayTypePayload(var type: String) : UTSObject()
open class PaySheetSummaryType(var title: String, var image: String, var price: String, var stockText: String) : UTSObject()

/** The pay methods the mall offers: WeChat pay only. */
fun loadUserPayMethods(price: Any?): UTSArray<PayTypeItem> = _uA(PayTypeItem(type = PAY_WEIXIN, name = "微信支付", icon = "wechat-pay-fill"))
/** With WeChat as the only enabled method there is nothing to choose, so pay starts at once. */
fun shouldDirectWechatPay(payTypes: UTSArray<PayTypeItem>): Boolean {
    /**
     * Disabled methods do not count: weixin plus a disabled method still pays at once, two enabled
     * methods do not.
     */
    val enabled = payTypes.filter { !it.disabled }
    return enabled.size == 1 && enabled[0].type == PAY_WEIXIN
}
/** The current choice when it is still offered and enabled, else the first enabled method. */
fun resolveSelectedPayType(payTypes: UTSArray<PayTypeItem>, current: String? = null): String =
    payTypes.firstOrNull { it.type == current && !it.disabled }?.type ?: (payTypes.firstOrNull { !it.disabled } ?: payTypes.firstOrNull())?.type ?: PAY_WEIXIN
/**
 * Shown before an order is loaded: empty texts and price 0.00.
 */
fun createEmptyPaySheetSummary(): PaySheetSummaryType = PaySheetSummaryType("", "", "0.00", "")
/**
 * The first order line supplies name and image; price is payPrice as text (0.00 when missing) and
 * the item count uses totalNum, 1 when missing.
 */
fun buildPaySheetSummary(order: OrderInput): PaySheetSummaryType {
    val first = order.orderProduct?.firstOrNull()?.let { resolveProductDisplay(it) }
    return PaySheetSummaryType(title = first?.displayName ?: "", image = first?.image ?: "", price = strOrEmpty(order.payPrice ?: "0.00"), stockText = "共${order.totalNum ?: 1}件")
}

/** Asks the server for the pay parameters of the order in the chosen pay type (WeChat when none), then the host pays; true when paid. */
fun executeOrderPay(options: ExecuteOrderPayOptions): UTSPromise<Boolean> = wrapUTSPromise(suspend w@{
    // The id comes from orderId, else from the order; with neither nothing is sent and the result
    // is false.
    val orderId = options.orderId ?: options.order?.orderId ?: return@w false
    // Requests the pay parameters for payType, weixin by default; a failed request, already
    // toasted, gives false.
    val res = post("mall/order/pay", _uO("orderId" to orderId, "payType" to (options.payType ?: PAY_WEIXIN))) ?: return@w false
    // With no onPay hook the result is false although the server has already answered the pay
    // request.
    val pay = sdkHooks?.onPay ?: return@w false
    // The host's answer is the result; channel is sent as wechat whatever payType was chosen.
    await(pay(PayParams(channel = "wechat", orderId = strOrEmpty(orderId), payParams = res.data as? UTSJSONObject)))
})

// ---------------------------------------------------------------- app: pages and components
private inline fun <reified T : VueComponent> comp(name: String, props: Map<String, Any?>, emits: Any?, noinline create: (io.dcloud.uniapp.vue.ComponentInternalInstance) -> T, noinline setup: (T) -> Any?) =
    @Suppress("UNCHECKED_CAST") CreateVueComponent(name, props, emits, create, { setup(it as T) })

/**
 * Each entry pairs a name with its class's props, emits, constructor and setup; comp casts the
 * instance for setup, so a setup for another class would fail with a cast error at run time.
 */
val GenPagesSdkHostTransitionClass = comp("pages/sdk/host-transition", GenPagesSdkHostTransition.props, GenPagesSdkHostTransition.emits, { GenPagesSdkHostTransition(it, "") }, GenPagesSdkHostTransition.setup)
val GenPagesSdkMallAddressListClass = comp("pages/sdk/mall/address-list", GenPagesSdkMallAddressList.props, GenPagesSdkMallAddressList.emits, { GenPagesSdkMallAddressList(it, null) }, GenPagesSdkMallAddressList.setup)
val GenPagesSdkMallAddressAddClass = comp("pages/sdk/mall/address-add", GenPagesSdkMallAddressAdd.props, GenPagesSdkMallAddressAdd.emits, { GenPagesSdkMallAddressAdd(it, null) }, GenPagesSdkMallAddressAdd.setup)
val GenPagesSdkMallAddressEditClass = comp("pages/sdk/mall/address-edit", GenPagesSdkMallAddressEdit.props, GenPagesSdkMallAddressEdit.emits, { GenPagesSdkMallAddressEdit(it, null) }, GenPagesSdkMallAddressEdit.setup)
/**
 * Component entries use their tag name; page entries use their route, matching the keys in
 * GenAppPages.
 */
val GenComponentsMallMallNavbarClass = comp("mall-mall-navbar", GenComponentsMallMallNavbar.props, GenComponentsMallMallNavbar.emits, { GenComponentsMallMallNavbar(it) }, GenComponentsMallMallNavbar.setup)
val GenComponentsMallMallEmptyStateClass = comp("mall-mall-empty-state", GenComponentsMallMallEmptyState.props, GenComponentsMallMallEmptyState.emits, { GenComponentsMallMallEmptyState(it) }, GenComponentsMallMallEmptyState.setup)
val GenPagesSdkMallHomeClass = comp("pages/sdk/mall/home", GenPagesSdkMallHome.props, GenPagesSdkMallHome.emits, { GenPagesSdkMallHome(it, "") }, GenPagesSdkMallHome.setup)
val GenComponentsSdkSdkMainTabsClass = comp("sdk-sdk-main-tabs", GenComponentsSdkSdkMainTabs.props, GenComponentsSdkSdkMainTabs.emits, { GenComponentsSdkSdkMainTabs(it) }, GenComponentsSdkSdkMainTabs.setup)
val GenComponentsMallMallSearchBarClass = comp("mall-mall-search-bar", GenComponentsMallMallSearchBar.props, GenComponentsMallMallSearchBar.emits, { GenComponentsMallMallSearchBar(it) }, GenComponentsMallMallSearchBar.setup)
val GenComponentsMallMallOperationBannerClass = comp("mall-mall-operation-banner", GenComponentsMallMallOperationBanner.props, GenComponentsMallMallOperationBanner.emits, { GenComponentsMallMallOperationBanner(it) }, GenComponentsMallMallOperationBanner.setup)
val GenComponentsMallMallCategoryListClass = comp("mall-mall-category-list", GenComponentsMallMallCategoryList.props, GenComponentsMallMallCategoryList.emits, { GenComponentsMallMallCategoryList(it) }, GenComponentsMallMallCategoryList.setup)
val GenComponentsMallMallSortBarClass = comp("mall-mall-sort-bar", GenComponentsMallMallSortBar.props, GenComponentsMallMallSortBar.emits, { GenComponentsMallMallSortBar(it) }, GenComponentsMallMallSortBar.setup)
val GenComponentsMallMallProductCardClass = comp("mall-mall-product-card", GenComponentsMallMallProductCard.props, GenComponentsMallMallProductCard.emits, { GenComponentsMallMallProductCard(it) }, GenComponentsMallMallProductCard.setup)
val GenComponentsMallMallListFooterClass = comp("mall-mall-list-footer", GenComponentsMallMallListFooter.props, GenComponentsMallMallListFooter.emits, { GenComponentsMallMallListFooter(it) }, GenComponentsMallMallListFooter.setup)
val GenPagesSdkMallOrderListClass = comp("pages/sdk/mall/order-list", GenPagesSdkMallOrderList.props, GenPagesSdkMallOrderList.emits, { GenPagesSdkMallOrderList(it, null) }, GenPagesSdkMallOrderList.setup)
val GenComponentsMallMallOrderCardClass = comp("mall-mall-order-card", GenComponentsMallMallOrderCard.props, GenComponentsMallMallOrderCard.emits, { GenComponentsMallMallOrderCard(it) }, GenComponentsMallMallOrderCard.setup)
val GenComponentsMallMallOrderActionsClass = comp("mall-mall-order-actions", GenComponentsMallMallOrderActions.props, GenComponentsMallMallOrderActions.emits, { GenComponentsMallMallOrderActions(it) }, GenComponentsMallMallOrderActions.setup)
val GenComponentsMallMallShopRowClass = comp("mall-mall-shop-row", GenComponentsMallMallShopRow.props, GenComponentsMallMallShopRow.emits, { GenComponentsMallMallShopRow(it) }, GenComponentsMallMallShopRow.setup)
val GenComponentsMallPaymentMethodListClass = comp("mall-payment-method-list", GenComponentsMallPaymentMethodList.props, GenComponentsMallPaymentMethodList.emits, { GenComponentsMallPaymentMethodList(it) }, GenComponentsMallPaymentMethodList.setup)
val GenComponentsMallPaymentMethodSheetClass = comp("mall-payment-method-sheet", GenComponentsMallPaymentMethodSheet.props, GenComponentsMallPaymentMethodSheet.emits, { GenComponentsMallPaymentMethodSheet(it) }, GenComponentsMallPaymentMethodSheet.setup)
val GenPagesSdkMallOrderDetailClass = comp("pages/sdk/mall/order-detail", GenPagesSdkMallOrderDetail.props, GenPagesSdkMallOrderDetail.emits, { GenPagesSdkMallOrderDetail(it, null) }, GenPagesSdkMallOrderDetail.setup)
val GenComponentsMallMallDetailHeroClass = comp("mall-mall-detail-hero", GenComponentsMallMallDetailHero.props, GenComponentsMallMallDetailHero.emits, { GenComponentsMallMallDetailHero(it) }, GenComponentsMallMallDetailHero.setup)
val GenPagesSdkMallRefundTypeClass = comp("pages/sdk/mall/refund-type", GenPagesSdkMallRefundType.props, GenPagesSdkMallRefundType.emits, { GenPagesSdkMallRefundType(it, null) }, GenPagesSdkMallRefundType.setup)
val GenPagesSdkMallRefundApplyClass = comp("pages/sdk/mall/refund-apply", GenPagesSdkMallRefundApply.props, GenPagesSdkMallRefundApply.emits, { GenPagesSdkMallRefundApply(it, null) }, GenPagesSdkMallRefundApply.setup)
val GenPagesSdkMallRefundListClass = comp("pages/sdk/mall/refund-list", GenPagesSdkMallRefundList.props, GenPagesSdkMallRefundList.emits, { GenPagesSdkMallRefundList(it, null) }, GenPagesSdkMallRefundList.setup)
val GenComponentsMallMallFilterTabsClass = comp("mall-mall-filter-tabs", GenComponentsMallMallFilterTabs.props, GenComponentsMallMallFilterTabs.emits, { GenComponentsMallMallFilterTabs(it) }, GenComponentsMallMallFilterTabs.setup)
val GenPagesSdkMallRefundDetailClass = comp("pages/sdk/mall/refund-detail", GenPagesSdkMallRefundDetail.props, GenPagesSdkMallRefundDetail.emits, { GenPagesSdkMallRefundDetail(it, null) }, GenPagesSdkMallRefundDetail.setup)
val GenComponentsMallMallAftersaleActionsClass = comp("mall-mall-aftersale-actions", GenComponentsMallMallAftersaleActions.props, GenComponentsMallMallAftersaleActions.emits, { GenComponentsMallMallAftersaleActions(it) }, GenComponentsMallMallAftersaleActions.setup)
val GenComponentsMallMallBackButtonClass = comp("mall-mall-back-button", GenComponentsMallMallBackButton.props, GenComponentsMallMallBackButton.emits, { GenComponentsMallMallBackButton(it) }, GenComponentsMallMallBackButton.setup)
val GenPagesSdkMallProductDetailClass = comp("pages/sdk/mall/product-detail", GenPagesSdkMallProductDetail.props, GenPagesSdkMallProductDetail.emits, { GenPagesSdkMallProductDetail(it, null) }, GenPagesSdkMallProductDetail.setup)
val GenComponentsMallMallWindowSwiperClass = comp("mall-window-swiper", GenComponentsMallMallWindowSwiper.props, GenComponentsMallMallWindowSwiper.emits, { GenComponentsMallMallWindowSwiper(it) }, GenComponentsMallMallWindowSwiper.setup)
val GenPagesSdkMallOrderConfirmClass = comp("pages/sdk/mall/order-confirm", GenPagesSdkMallOrderConfirm.props, GenPagesSdkMallOrderConfirm.emits, { GenPagesSdkMallOrderConfirm(it, null) }, GenPagesSdkMallOrderConfirm.setup)
val GenPagesSdkMallShopClass = comp("pages/sdk/mall/shop", GenPagesSdkMallShop.props, GenPagesSdkMallShop.emits, { GenPagesSdkMallShop(it, null) }, GenPagesSdkMallShop.setup)
val GenComponentsRecommendRecommendCategoryBarClass = comp("recommend-recommend-category-bar", GenComponentsRecommendRecommendCategoryBar.props, GenComponentsRecommendRecommendCategoryBar.emits, { GenComponentsRecommendRecommendCategoryBar(it) }, GenComponentsRecommendRecommendCategoryBar.setup)
val GenComponentsRecommendRecommendWaterfallClass = comp("recommend-recommend-waterfall", GenComponentsRecommendRecommendWaterfall.props, GenComponentsRecommendRecommendWaterfall.emits, { GenComponentsRecommendRecommendWaterfall(it) }, GenComponentsRecommendRecommendWaterfall.setup)
val GenComponentsRecommendRecommendListItemCardClass = comp("recommend-recommend-list-item-card", GenComponentsRecommendRecommendListItemCard.props, GenComponentsRecommendRecommendListItemCard.emits, { GenComponentsRecommendRecommendListItemCard(it) }, GenComponentsRecommendRecommendListItemCard.setup)
val GenComponentsRecommendRecommendVideoFeedListClass = comp("recommend-recommend-video-feed-list", GenComponentsRecommendRecommendVideoFeedList.props, GenComponentsRecommendRecommendVideoFeedList.emits, { GenComponentsRecommendRecommendVideoFeedList(it) }, GenComponentsRecommendRecommendVideoFeedList.setup)
val GenComponentsRecommendRecommendFeedItemClass = comp("recommend-recommend-feed-item", GenComponentsRecommendRecommendFeedItem.props, GenComponentsRecommendRecommendFeedItem.emits, { GenComponentsRecommendRecommendFeedItem(it) }, GenComponentsRecommendRecommendFeedItem.setup)
val GenComponentsRecommendRecommendFeedActionsClass = comp("recommend-recommend-feed-actions", GenComponentsRecommendRecommendFeedActions.props, GenComponentsRecommendRecommendFeedActions.emits, { GenComponentsRecommendRecommendFeedActions(it) }, GenComponentsRecommendRecommendFeedActions.setup)
val GenPagesSdkRecommendHomeClass = comp("pages/sdk/recommend/home", GenPagesSdkRecommendHome.props, GenPagesSdkRecommendHome.emits, { GenPagesSdkRecommendHome(it, null) }, GenPagesSdkRecommendHome.setup)
val GenPagesSdkRecommendHealthFeedClass = comp("pages/sdk/recommend/health-feed", GenPagesSdkRecommendHealthFeed.props, GenPagesSdkRecommendHealthFeed.emits, { GenPagesSdkRecommendHealthFeed(it, "") }, GenPagesSdkRecommendHealthFeed.setup)
val GenPagesSdkRecommendFeedClass = comp("pages/sdk/recommend/feed", GenPagesSdkRecommendFeed.props, GenPagesSdkRecommendFeed.emits, { GenPagesSdkRecommendFeed(it, null) }, GenPagesSdkRecommendFeed.setup)
val GenPagesSdkRecommendCollectClass = comp("pages/sdk/recommend/collect", GenPagesSdkRecommendCollect.props, GenPagesSdkRecommendCollect.emits, { GenPagesSdkRecommendCollect(it, "") }, GenPagesSdkRecommendCollect.setup)
val GenPagesSdkRecommendSearchClass = comp("pages/sdk/recommend/search", GenPagesSdkRecommendSearch.props, GenPagesSdkRecommendSearch.emits, { GenPagesSdkRecommendSearch(it, null) }, GenPagesSdkRecommendSearch.setup)

/** The pages, first the entry page (host transition). */
val GenAppPages: List<Pair<String, CreateVueComponent>> = listOf(
    "pages/sdk/host-transition" to GenPagesSdkHostTransitionClass,
    "pages/sdk/mall/home" to GenPagesSdkMallHomeClass,
    "pages/sdk/mall/product-detail" to GenPagesSdkMallProductDetailClass,
    "pages/sdk/mall/order-confirm" to GenPagesSdkMallOrderConfirmClass,
    "pages/sdk/mall/shop" to GenPagesSdkMallShopClass,
    "pages/sdk/mall/order-list" to GenPagesSdkMallOrderListClass,
    "pages/sdk/mall/order-detail" to GenPagesSdkMallOrderDetailClass,
    "pages/sdk/mall/refund-type" to GenPagesSdkMallRefundTypeClass,
    "pages/sdk/mall/refund-apply" to GenPagesSdkMallRefundApplyClass,
    "pages/sdk/mall/refund-list" to GenPagesSdkMallRefundListClass,
    "pages/sdk/mall/refund-detail" to GenPagesSdkMallRefundDetailClass,
    "pages/sdk/mall/address-list" to GenPagesSdkMallAddressListClass,
    "pages/sdk/mall/address-add" to GenPagesSdkMallAddressAddClass,
    "pages/sdk/mall/address-edit" to GenPagesSdkMallAddressEditClass,
    "pages/sdk/recommend/home" to GenPagesSdkRecommendHomeClass,
    "pages/sdk/recommend/health-feed" to GenPagesSdkRecommendHealthFeedClass,
    "pages/sdk/recommend/feed" to GenPagesSdkRecommendFeedClass,
    "pages/sdk/recommend/collect" to GenPagesSdkRecommendCollectClass,
    "pages/sdk/recommend/search" to GenPagesSdkRecommendSearchClass,
)

/** The app's main: registers the pages and opens the first one. */
object GenApp {
    fun main() {
        // Every route is registered before the first reLaunch.
        GenAppPages.forEach { (route, comp) -> PageStack.register(route, comp) }
        // The leading slash turns the first registered route, the host-transition page, into a
        // URL.
        reLaunch(ReLaunchOptions(url = "/" + GenAppPages.first().first))
    }
    // main is hooked into UniRuntime only when this object is first initialized.
    init { UniRuntime.main = { main() } }
}

// ---------------------------------------------------------------- recommend
/** Icons of the recommend pages (static assets of the mini-app). */
val RECOMMEND_IMAGES: Ref<RecommendImages> = ref(RecommendImages(collectEnter = "/static/recommend/collect-enter.png", gridSwitch = "/static/recommend/grid-switch.png",
    videoWhite = "/static/recommend/video-white.png", articleWhite = "/static/recommend/article-white.png", zanWhite = "/static/recommend/zan-white.png",
    zanRed = "/static/recommend/zan-red.png", storeWhite = "/static/recommend/store-white.png", storeYellow = "/static/recommend/store-yellow.png",
    share = "/static/recommend/share.png", voice = "/static/recommend/voice.png", history = "/static/recommend/history.png", deleteAll = "/static/recommend/delete-all.png"))

/** Top offset (px) of content below the SDK main tabs. */
val sdkMainTabsOffsetTop: Number @JvmName("readSdkMainTabsOffsetTop") get() = getSdkMainTabsOffsetTop()

/** A field of a JSON object (or of any object, read through JSON). */
fun jsonField(obj: Any?, key: String): Any? = when (obj) { null -> null; is UTSJSONObject -> obj[key]; else -> obj.toJSONObject()[key] }
/**
 * Extension form of toJsonObject; null gives an empty object.
 */
@JvmName("toJsonObjectExt") fun Any?.toJsonObject(): UTSJSONObject = toJsonObject(this)

/**
 * A null result gives an empty list for both category lists.
 */
fun getRecommendCategoryList(): UTSPromise<UTSArray<RecommendCategory>> = wrapUTSPromise(suspend { recommendCategoryListData("recommend/category/list", _uO(), false, false) ?: UTSArray() })
fun getHealthCategoryList(): UTSPromise<UTSArray<RecommendCategory>> = wrapUTSPromise(suspend { fetchHealthCategoryList("recommend/health/category/list", _uO(), false, false) ?: UTSArray() })
fun getContentList(params: ContentListParams): UTSPromise<ContentList?> = wrapUTSPromise(suspend { getTyped("recommend/content/list", params.toJSONObject(), GetContentListToken()) })
fun getHealthList(params: ContentListParams): UTSPromise<ContentList?> = wrapUTSPromise(suspend { getTyped("recommend/health/list", params.toJSONObject(), GetHealthListToken()) })
fun getCollectList(params: CollectListParams): UTSPromise<ContentList?> = wrapUTSPromise(suspend { getTyped("recommend/collect/list", params.toJSONObject(), GetCollectListToken()) })
fun searchContent(params: SearchParams): UTSPromise<ContentList?> = wrapUTSPromise(suspend { getTyped("recommend/search", params.toJSONObject(), ContentListTypeToken()) })
fun getSearchHistoryList(limit: Number): UTSPromise<UTSArray<SearchHistoryItem>?> = wrapUTSPromise(suspend { getTyped("recommend/search/history", _uO("limit" to limit), SearchHistoryListTypeToken()) })
/**
 * Both report only whether the post succeeded; the error was already toasted.
 */
fun clearSearchHistory(): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("recommend/search/history/clear", _uO()) != null })
fun deleteSearchHistory(id: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("recommend/search/history/del", _uO("id" to id)) != null })
/** Records a view (signed-in users only; fire and forget). */
fun recordViewHistory(communityId: Any) { if (isSdkLoggedIn()) wrapUTSPromise(suspend { post("recommend/view/record", _uO("communityId" to communityId)) }) }
/** The new liked/collected state, or null when the call failed. */
fun toggleLike(communityId: Any): UTSPromise<Boolean?> = wrapUTSPromise(suspend { post("recommend/like/toggle", _uO("communityId" to communityId))?.data as? Boolean })
/**
 * Like toggleLike but for collects: data that is not a Boolean, or a failed call, gives null.
 */
fun toggleCollect(communityId: Any): UTSPromise<Boolean?> = wrapUTSPromise(suspend { post("recommend/collect/toggle", _uO("communityId" to communityId))?.data as? Boolean })

/** The items with the signed-in user's like/collect flags and counts; unchanged for guests or when the call fails. */
fun syncFeedInteractStatus(list: UTSArray<RecommendItem>): UTSPromise<UTSArray<RecommendItem>> = wrapUTSPromise(suspend w@{
    // Guests and empty lists get the same list object back without a request.
    if (!isSdkLoggedIn() || list.length == 0) return@w list
    // Ids are sent in list order, duplicates included.
    val ids = UTSArray<Any>(list.map { it.communityId })
    // No toast and no loading; any failure becomes null and the list comes back unchanged.
    val res = try { await(quavaliaRequest(QuavaliaRequestOptions(url = "recommend/interact/status", method = "POST", data = _uO("communityIds" to ids), showLoading = false, showErrorToast = false))) } catch (e: Throwable) { null }
    val status = res?.data?.let { JSON.parseType<UTSArray<InteractStatus>>(JSON.stringify(it), BatchGetInteractStatusToken().type) } ?: return@w list
    UTSArray(list.map { item ->
        val s = status.find { strOrEmpty(it.communityId) == strOrEmpty(item.communityId) }
        // Ids are compared as text, so 12 and "12" match; an item without a status stays the same
        // object, a matched one becomes a patched copy whose startCount takes likeCount, keeping
        // its own when likeCount is null.
        if (s == null) item else patchRecommendItem(item, _uO("isLiked" to s.isLiked, "isCollected" to s.isCollected, "startCount" to (s.likeCount ?: item.startCount)))
    })
})
/** A copy of [item] with the fields of [patch] (isLiked, isCollected, startCount, collectCount) that are set. */
fun patchRecommendItem(item: RecommendItem, patch: UTSJSONObject): RecommendItem {
    // Copies through a JSON round trip; if that gives null, the original item is patched and
    // returned instead.
    val out = JSON.parseType<RecommendItem>(JSON.stringify(item), RecommendItem::class.java) ?: item
    (patch["isLiked"] as? Boolean)?.let { out.isLiked = it }
    (patch["isCollected"] as? Boolean)?.let { out.isCollected = it }
    (patch["startCount"] as? Number)?.let { out.startCount = it }
    (patch["collectCount"] as? Number)?.let { out.collectCount = it }
    return out
}

/** isType 2 is a video, 1 an article (a video link also makes a video). */
fun isRecommendVideo(item: RecommendItem): Boolean = numberEquals(item.isType ?: 0, 2) || !item.videoLink.isNullOrEmpty()
/**
 * Every item that is not a video, so an isType other than 1 or 2 without a video link counts as an
 * article.
 */
fun isRecommendArticle(item: RecommendItem): Boolean = !isRecommendVideo(item)
fun resolveRecommendVideoUrl(item: RecommendItem): String = item.videoLink ?: ""
/**
 * Empty image URLs are dropped; no images gives an empty list and, in resolveRecommendCoverUrl, an
 * empty cover.
 */
fun resolveRecommendImageUrls(item: RecommendItem): UTSArray<String> = UTSArray(item.images?.filter { it.isNotEmpty() } ?: emptyList())
fun resolveRecommendCoverUrl(item: RecommendItem): String = resolveRecommendImageUrls(item).firstOrNull() ?: ""
fun resolveRecommendCategoryName(item: RecommendItem): String = pickFirstStr(item.categoryName, item.cateName, "")
fun resolveRecommendFeedTitle(item: RecommendItem): String = item.title ?: ""
/**
 * Without a description, the content with its html tags removed, e.g. <p>Hi</p> → Hi.
 */
fun resolveRecommendFeedDescription(item: RecommendItem): String = pickFirstStr(item.description, item.content?.replace(Regex("<[^>]+>"), ""), "")
/**
 * contentSource, else nickname, else realName, else an empty string.
 */
fun resolveRecommendContentSource(item: RecommendItem): String = pickFirstStr(item.contentSource, item.nickname, item.realName ?: "")
/** The article html for rich-text, without scripts and styles. */
fun resolveRecommendRichNodes(html: String): String = html.replace(Regex("(?is)<(script|style)[^>]*>.*?</\\1>"), "").trim()

private const val LAST_VIDEO_KEY = "recommend_last_video_community_id"
private const val LAST_HEALTH_KEY = "recommend_last_health_community_id"
/**
 * Ids are stored as text under separate keys for video and health.
 */
fun saveLastVideoCommunityId(id: Any) = setStorageSync(LAST_VIDEO_KEY, strOrEmpty(id))
/**
 * Read back as text; strOrEmpty turns a null read into an empty string.
 */
fun loadLastVideoCommunityId(): String = strOrEmpty(getStorageSync(LAST_VIDEO_KEY))
fun saveLastHealthCommunityId(id: Any) = setStorageSync(LAST_HEALTH_KEY, strOrEmpty(id))
fun loadLastHealthCommunityId(): String = strOrEmpty(getStorageSync(LAST_HEALTH_KEY))

fun navigateToRecommendFeedQuery(query: UTSJSONObject) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/recommend/feed", query)))
fun navigateToRecommendCollect() = navigateTo(NavigateToOptions(url = "/pages/sdk/recommend/collect"))
fun navigateToRecommendSearch(keyword: String, pid: Number) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/recommend/search", _uO("keyword" to keyword, "pid" to pid))))

/** The search scope: pid 5 is the health feed; anything else searches all content. */
fun parseSearchPid(pid: String?): Number? = pid?.toDoubleOrNull()?.toInt()
/**
 * Only pid 5 logs under health; null and every other pid log under recommend.
 */
fun getLogModuleByPid(pid: Number?): String = if (pid != null && numberEquals(pid, 5)) "health" else "recommend"

/**
 * Reactive history entry; __v_create wraps this instance in a SearchHistoryItemReactiveObject.
 */
open class SearchHistoryItem(open var id: Any, open var keyword: String) : io.dcloud.uniapp.vue.UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject =
        SearchHistoryItemReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
}
private const val LOCAL_SEARCH_KEY = "recommend_search_history"
/**
 * Cap applied by saveLocalSearchHistory: with 20 stored entries a new keyword pushes the oldest
 * out, while a keyword already stored moves to the front.
 */
private const val MAX_LOCAL_SEARCH = 20
/** Guests' search history in storage, newest first. */
fun loadLocalSearchHistory(): UTSArray<SearchHistoryItem> = (getStorageSync(LOCAL_SEARCH_KEY) as? UTSArray<*>)?.let { a ->
    UTSArray(a.mapNotNull { (it as? UTSJSONObject)?.let { j -> SearchHistoryItem(j["id"] ?: "", j.getString("keyword") ?: "") } })
} ?: UTSArray()
/**
 * Writes the list as plain id/keyword objects and returns it as a UTSArray for the page to show.
 */
private fun storeLocalSearchHistory(list: List<SearchHistoryItem>): UTSArray<SearchHistoryItem> {
    setStorageSync(LOCAL_SEARCH_KEY, UTSArray(list.map { _uO("id" to it.id, "keyword" to it.keyword) }))
    return UTSArray(list)
}
/** Puts [keyword] first (once), keeping at most 20. */
fun saveLocalSearchHistory(keyword: String): UTSArray<SearchHistoryItem> =
    storeLocalSearchHistory((listOf(SearchHistoryItem(keyword, keyword)) + loadLocalSearchHistory().filter { it.keyword != keyword }).take(MAX_LOCAL_SEARCH))
/**
 * Ids are compared as text; an unknown id rewrites the list unchanged.
 */
fun removeLocalSearchHistory(id: Any): UTSArray<SearchHistoryItem> = storeLocalSearchHistory(loadLocalSearchHistory().filter { strOrEmpty(it.id) != strOrEmpty(id) })
/**
 * Removes the whole stored history; loadLocalSearchHistory then gives an empty list.
 */
fun clearLocalSearchHistory() = io.dcloud.uniapp.extapi.removeStorageSync(LOCAL_SEARCH_KEY)
