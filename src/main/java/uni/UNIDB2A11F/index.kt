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
import io.dcloud.uts.setTimeout
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

// ---------------------------------------------------------------- host SDK state (HostSdkBridge)
var sdkConfig: QuavaliaSdkConfig? = null
var sdkHooks: QuavaliaSdkHooks? = null
var sdkInitialized: Boolean = false
var sdkToken: String? = null
var pendingHostOpenPage: OpenPageOptions? = null
var hostTransitionConsumed: Boolean = false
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

open class TrackEvent(var module: String, var category: String, var eventName: String, var data: UTSJSONObject? = null) : UTSObject()
open class PayParams(var channel: String, var orderId: String, var payParams: UTSJSONObject? = null) : UTSObject()

/** The hosts of an environment; a "quavalia.server" setting points all of them at that server. */
fun getQuavaliaHosts(env: String): QuavaliaHostConfig {
    val local = System.getProperty("quavalia.server")?.trimEnd('/')
    if (local != null) return QuavaliaHostConfig(apiHost = local, mallApiHost = local, financeApiHost = local)
    return when (env) {
        "prod", "PRO" -> QuavaliaHostConfig(apiHost = "https://api.backend.example", mallApiHost = "https://mall.backend.example", financeApiHost = "https://finance.service.example")
        "dev", "DEBUG" -> QuavaliaHostConfig(apiHost = "https://dev.service.example", mallApiHost = "https://mer-dev.shop.example", financeApiHost = "https://finance-test.service.example")
        else -> QuavaliaHostConfig(apiHost = "https://test.service.example", mallApiHost = "https://mall-test.service.example", financeApiHost = "https://finance-test.service.example")
    }
}

fun notifySdkReady() {
    val waiters = UTSArray(sdkReadyWaiters.toList())
    sdkReadyWaiters.clear()
    waiters.forEach { it() }
    if (PageStack.pages.isNotEmpty()) completeHostTransition()
}

fun isSdkInitialized(): Boolean = sdkInitialized
@JvmName("readSdkToken") fun getSdkToken(): String? = sdkToken
fun isSdkLoggedIn(): Boolean = !sdkToken.isNullOrEmpty()

/** Resolves once the host has called initFromHost. */
fun waitForHostSdkInit(): UTSPromise<Boolean> = UTSPromise { resolve, _ ->
    if (sdkInitialized) resolve(true) else sdkReadyWaiters.push({ resolve(true) })
}

/** Outside the host (a page opened on its own) the SDK is set up with the test environment. */
fun ensureDevSdkInit() {
    if (sdkInitialized) return
    val hosts = getQuavaliaHosts("test")
    sdkConfig = QuavaliaSdkConfig(env = "test", platform = "android", appVersion = "dev", deviceId = "dev", apiHost = hosts.apiHost!!, mallApiHost = hosts.mallApiHost!!, financeApiHost = hosts.financeApiHost)
    if (sdkToken == null && hosts.devToken != null) sdkToken = hosts.devToken
}

/** Asks the host to sign in when there is no token; true when signed in. */
fun requireSdkLogin(): Boolean {
    if (isSdkLoggedIn()) return true
    sdkHooks?.onNeedLogin?.invoke()
    return false
}

fun notifyMainTabClick(value: String) { sdkHooks?.onMainTabClick?.invoke(value) }

fun trackEvent(event: TrackEvent) { sdkHooks?.onTrack?.invoke(event) }
fun trackEvent(category: String, eventName: String, data: UTSJSONObject?) = trackEvent(TrackEvent("recommend", category, eventName, data))
fun trackEvent__1(category: String, eventName: String, data: UTSJSONObject?) = trackEvent(TrackEvent("mall", category, eventName, data))
fun trackEvent__2(category: String, eventName: String, data: UTSJSONObject?) = trackEvent(TrackEvent("recommend", category, eventName, data))

fun hasPendingHostOpenPage(): Boolean = pendingHostOpenPage != null && !hostTransitionConsumed

/** Opens the page the host asked for (once). */
fun dispatchHostOpenPage() {
    val page = pendingHostOpenPage ?: return
    if (hostTransitionConsumed) return
    hostTransitionConsumed = true
    pendingHostOpenPage = null
    HostSdkBridge.navigateHostPage(page.path, page.query, page.mode ?: "reLaunch")
}

/** Called by the host-transition page when it shows: dispatches a pending host page once the SDK is ready. */
fun completeHostTransition() {
    if (!sdkInitialized) return
    if (hasPendingHostOpenPage()) dispatchHostOpenPage()
}

fun buildUrl(path: String, query: UTSJSONObject?): String {
    val q = query?.entries?.filter { it.value != null }?.joinToString("&") { it.key + "=" + java.net.URLEncoder.encode(it.value.toString(10), "UTF-8") }
    return if (q.isNullOrEmpty()) path else "$path?$q"
}

/** Opens [path] with [query] by navigateTo, redirectTo or reLaunch. */
fun push(path: String, query: UTSJSONObject?, mode: String?) {
    val url = buildUrl(path, query)
    when (mode) {
        "redirectTo" -> redirectTo(RedirectToOptions(url = url))
        "reLaunch" -> reLaunch(ReLaunchOptions(url = url))
        else -> navigateTo(NavigateToOptions(url = url))
    }
}

fun redirectToMallHome() = reLaunch(ReLaunchOptions(url = "/pages/sdk/mall/home"))
fun redirectToRecommendHome() = reLaunch(ReLaunchOptions(url = "/pages/sdk/recommend/home"))

// ---------------------------------------------------------------- page helpers
open class Scroller {
    private val reach = UTSArray<() -> Unit>()
    var scrollTop: Number = 0
    fun emit(top: Number) { scrollTop = top }
    fun emitReachBottom() { reach.toList().forEach { it() } }
    fun onReachBottom(fn: () -> Unit) { reach.push(fn) }
    fun offReachBottom(fn: () -> Unit) { reach.remove(fn) }
}
val scroller = Scroller()
@JvmName("readScroller") fun getScroller(): Scroller = scroller

val locale: Ref<String> = ref("zh-cn")
fun getLocale(): String = locale.value

private val PAGE_TITLES = mapOf(
    "pages/sdk/mall/home" to "便民商城", "pages/sdk/mall/address-list" to "收货地址", "pages/sdk/mall/address-add" to "新增地址",
    "pages/sdk/mall/address-edit" to "编辑地址", "pages/sdk/mall/order-list" to "我的订单", "pages/sdk/mall/order-detail" to "订单详情",
)
/** Sets the navigation bar title of the page on top from its route. */
fun updateTitle() {
    val route = PageStack.top?.let { PageStack.routeOf(it) } ?: return
    PAGE_TITLES[route]?.let { setNavigationBarTitle(SetNavigationBarTitleOptions(title = it)) }
}

fun navigateBackLater(ms: Number) { setTimeout({ navigateBack(NavigateBackOptions()) }, ms) }

// ---------------------------------------------------------------- request layer
open class QuavaliaResponse(var code: Number, var message: String? = null, var data: Any? = null) : UTSObject()

fun isQuavaliaSuccess(res: QuavaliaResponse?): Boolean = res != null && numberEquals(res.code, 200)

private var loadingCount: Number = 0
fun getLoadingCount(): Number = loadingCount
fun showRequestLoading() { loadingCount = loadingCount.toInt() + 1; if (loadingCount.toInt() == 1) io.dcloud.uniapp.extapi.showLoading(uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions(title = "加载中", mask = true)) }
fun hideRequestLoading() { if (loadingCount.toInt() > 0) loadingCount = loadingCount.toInt() - 1; if (loadingCount.toInt() == 0) io.dcloud.uniapp.extapi.hideLoading(null) }

/** A call to the mall backend: the token goes in the headers; a code other than 200 rejects (with a toast). */
@JvmName("quavaliaRequestTyped")
fun <T> quavaliaRequest(options: QuavaliaRequestOptions): UTSPromise<QuavaliaResponse> = quavaliaRequest(options)
fun quavaliaRequest(options: QuavaliaRequestOptions): UTSPromise<QuavaliaResponse> = UTSPromise { resolve, reject ->
    ensureDevSdkInit()
    val host = sdkConfig?.mallApiHost ?: ""
    val url = if (options.url.startsWith("http")) options.url else host.trimEnd('/') + "/" + options.url.trimStart('/')
    val header = _uO("Content-Type" to "application/json")
    sdkToken?.let { header["Authorization"] = "Bearer $it"; header["quavaliaauthorization"] = it }
    options.header?.entries?.forEach { header[it.key] = it.value }
    if (options.showLoading == true) showRequestLoading()
    request(RequestOptions<Any>(url = url, method = options.method ?: "GET", data = options.data, header = header, timeout = options.timeout,
        success = { r ->
            if (options.showLoading == true) hideRequestLoading()
            val body = r.data as? UTSJSONObject
            val res = QuavaliaResponse(code = body?.getNumber("code") ?: r.statusCode, message = body?.getString("message"), data = body?.get("data"))
            if (isQuavaliaSuccess(res)) resolve(res) else {
                if (options.showErrorToast != false) showToast(ShowToastOptions(title = res.message ?: "请求失败", icon = "none"))
                reject(io.dcloud.uts.UTSError(res.message ?: "request failed"))
            }
        },
        fail = { e ->
            if (options.showLoading == true) hideRequestLoading()
            if (options.showErrorToast != false) showToast(ShowToastOptions(title = "网络异常", icon = "none"))
            reject(io.dcloud.uts.UTSError(e.errMsg))
        }))
}

/** Any value as a plain JSON object. */
fun Any.toJSONObject(): UTSJSONObject = JSON.toUTSJSON(this) ?: UTSJSONObject()

private suspend fun post(url: String, data: UTSJSONObject): QuavaliaResponse? =
    try { await(quavaliaRequest(QuavaliaRequestOptions(url = url, method = "POST", data = data, showLoading = false, showErrorToast = true))) } catch (e: Throwable) { null }

// ---------------------------------------------------------------- addresses
fun getAddressList(): UTSPromise<UTSArray<Address>> = wrapUTSPromise(suspend {
    fetchAddressList("mall/address/list", _uO("page" to 1, "limit" to 100), false, true)?.list ?: UTSArray()
})
fun getAddressDetail(id: Any): UTSPromise<Address?> = wrapUTSPromise(suspend {
    quavaliaGetData("mall/address/detail/" + id.toString(10), _uO(), false, true)?.let { JSON.parseType<Address>(JSON.stringify(it), Address::class.java) }
})
fun getDefaultOrLastAddress(): UTSPromise<Address?> = wrapUTSPromise(suspend {
    fetchDefaultOrLastAddress("mall/address/default", _uO(), false, false)
})
fun addAddress(params: UTSJSONObject): UTSPromise<Address?> = wrapUTSPromise(suspend {
    post("mall/address/edit", params)?.data?.let { JSON.parseType<Address>(JSON.stringify(it), Address::class.java) }
})
fun updateAddress(addressId: Any, params: UTSJSONObject): UTSPromise<Boolean> = wrapUTSPromise(suspend {
    params["addressId"] = addressId
    post("mall/address/edit", params) != null
})
fun deleteAddress(addressId: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/address/del", _uO("id" to addressId)) != null })
fun setDefaultAddress(addressId: Any): UTSPromise<Boolean> = wrapUTSPromise(suspend { post("mall/address/default/set", _uO("id" to addressId)) != null })

/** The region tree (province → city → district) as cascader options. */
fun loadRegionCascaderOptions(): UTSPromise<UTSArray<ClListViewItem>> = wrapUTSPromise(suspend {
    fun toItem(o: Any?): ClListViewItem {
        val j = o as UTSJSONObject
        return ClListViewItem(label = j.getString("name"), value = j.getString("name"), children = j.getArray("child")?.let { a -> UTSArray(a.map { toItem(it) }) })
    }
    val tree = await(quavaliaRequest(QuavaliaRequestOptions(url = "mall/city/tree", method = "GET"))).data as? UTSArray<*>
    UTSArray(tree?.map { toItem(it) } ?: emptyList())
})

/** "province city district detail", skipping blanks. */
fun formatAddressText(address: Address): String =
    listOf(address.province, address.city, address.district, address.detail).filter { it.isNotBlank() }.joinToString(" ")

/** Mobile numbers: 11 digits starting with 1. */
fun isValidPhone(phone: String): Boolean = Regex("^1\\d{10}$").matches(phone)

fun maskPhone(phone: String): String = if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone

/** One area entry per chosen level: province, city, district. */
fun buildAreaDataFromRegionLabels(labels: UTSArray<String>): UTSArray<UTSJSONObject> =
    UTSArray(labels.toList().mapIndexed { i, name -> _uO("level" to i + 1, "name" to name) })

fun parseAddressToForm(address: Address): AddressFormFields {
    val region = UTSArray(listOf(address.province, address.city, address.district).filter { it.isNotEmpty() })
    return AddressFormFields(region = region, areaData = buildAreaDataFromRegionLabels(region))
}

/** The body of an add or update: the form fields plus province/city/district from [areaData]. */
fun buildAddressSubmitParams(form: UTSJSONObject, areaData: UTSArray<UTSJSONObject>): UTSJSONObject {
    val out = UTSJSONObject(form)
    out["isDefault"] = if (form["isDefault"] == true || numberEquals(form["isDefault"], 1)) 1 else 0
    val names = areaData.toList().map { it.getString("name") ?: "" }
    out["province"] = names.getOrElse(0) { "" }; out["city"] = names.getOrElse(1) { "" }; out["district"] = names.getOrElse(2) { "" }
    return out
}

private const val SELECTED_ADDRESS_KEY = "mall_selected_address"
fun setSelectedAddress(address: Address) = setStorageSync(SELECTED_ADDRESS_KEY, JSON.parse(JSON.stringify(address)))
/** The address picked on the address list (once), or null. */
fun consumeSelectedAddress(): Address? {
    val v = getStorageSync(SELECTED_ADDRESS_KEY) as? UTSJSONObject ?: return null
    io.dcloud.uniapp.extapi.removeStorageSync(SELECTED_ADDRESS_KEY)
    return JSON.parseType<Address>(JSON.stringify(v), Address::class.java)
}

fun AddressListItem.toAddress(): Address = Address(addressId = addressId, realName = realName, phone = phone, province = province, city = city, district = district, detail = detail, isDefault = isDefault, area = area, latitude = latitude, longitude = longitude, formattedAddress = formattedAddress)

fun navigateToAddressAdd(returnMode: String) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/address-add", _uO("returnMode" to returnMode))))
fun navigateToAddressEdit(addressId: Any, returnMode: String) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/address-edit", _uO("id" to addressId, "returnMode" to returnMode))))
fun navigateToAddressListSelect() = navigateTo(NavigateToOptions(url = "/pages/sdk/mall/address-list?mode=select"))

// ---------------------------------------------------------------- mall home
open class SortOption(open var label: String, open var value: String) : io.dcloud.uniapp.vue.UTSReactiveObject() {
    override fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): io.dcloud.uniapp.vue.UTSReactiveObject =
        SortOptionReactiveObject(this, __v_isReadonly, __v_isShallow, __v_skip)
}
open class ViewModeChangePayload(var mode: String) : UTSObject()

/** Runs [fn] once the host has called initFromHost. */
fun waitForHostSdkInit(fn: () -> Unit) { if (sdkInitialized) fn() else sdkReadyWaiters.push(fn) }

/** Height (px) of the SDK main tab bar below the status bar. */
val sdkMainTabBarHeight: Number = 44
fun getSdkMainTabsOffsetTop(): Number = getSafeAreaHeight("top") + sdkMainTabBarHeight

/** Sticky offsets of the mall home header; the nav turns solid once the page scrolls past the search header. */
fun initMallHomeNavLayout(): MallHomeNavLayout {
    val top = getSdkMainTabsOffsetTop()
    return MallHomeNavLayout(navStickyTop = top, searchHeaderHeight = 52, topBgHeight = top.toInt() + 52, solidThreshold = 8)
}
fun resolveMallHomeNavOnScroll(scrollTop: Number, threshold: Number): HeroNavScrollResult =
    if (scrollTop.toDouble() >= threshold.toDouble()) HeroNavScrollResult(barClass = "bg-white", textClass = "text-mall-title")
    else HeroNavScrollResult(barClass = "bg-transparent", textClass = "text-mall-title dark:text-surface-50")

private suspend fun <T> getTyped(url: String, data: UTSJSONObject, token: io.dcloud.uts.gson.reflect.TypeToken<T>): T? =
    quavaliaGetData(url, data, false, false)?.let { JSON.parseType<T>(JSON.stringify(it), token.type) }

fun getOperationPositions(positionCode: String): UTSPromise<UTSArray<OperationBanner>?> = wrapUTSPromise(suspend {
    getTyped("mall/operation/positions", _uO("positionCode" to positionCode), GetOperationPositionsToken())
})
fun getCategoryList(params: CategoryListParams?): UTSPromise<CategoryList?> = wrapUTSPromise(suspend {
    getTyped("mall/category/list", params?.toJSONObject() ?: _uO(), GetCategoryListToken())
})
fun getProductList(params: ProductListParams): UTSPromise<ProductList?> = wrapUTSPromise(suspend {
    getTyped("mall/product/list", params.toJSONObject(), GetProductListToken())
})

/** Opens what a banner links to: a product, a mini-app page or nothing. */
fun navigateOperationLink(item: OperationBanner) {
    val link = item.linkUrl ?: return
    when (item.linkType) {
        "product" -> navigateToProductDetail(link, "banner")
        "page" -> navigateTo(NavigateToOptions(url = link))
    }
}
fun navigateToProductDetail(id: Any, from: String) = navigateTo(NavigateToOptions(url = buildUrl("/pages/sdk/mall/product-detail", _uO("id" to id, "from" to from))))
fun navigateToOrderList() = navigateTo(NavigateToOptions(url = "/pages/sdk/mall/order-list"))

fun <T> prependItem(item: T, list: UTSArray<T>): UTSArray<T> = UTSArray<T>().also { it.push(item); it.addAll(list) }
fun <T> appendArrays(a: UTSArray<T>, b: UTSArray<T>): UTSArray<T> = UTSArray<T>().also { it.addAll(a); it.addAll(b) }
fun strOrEmpty(v: Any?): String = v?.toString(10) ?: ""

// ---------------------------------------------------------------- app: pages and components
private inline fun <reified T : VueComponent> comp(name: String, props: Map<String, Any?>, emits: Any?, noinline create: (io.dcloud.uniapp.vue.ComponentInternalInstance) -> T, noinline setup: (T) -> Any?) =
    @Suppress("UNCHECKED_CAST") CreateVueComponent(name, props, emits, create, { setup(it as T) })

val GenPagesSdkHostTransitionClass = comp("pages/sdk/host-transition", GenPagesSdkHostTransition.props, GenPagesSdkHostTransition.emits, { GenPagesSdkHostTransition(it, "") }, GenPagesSdkHostTransition.setup)
val GenPagesSdkMallAddressListClass = comp("pages/sdk/mall/address-list", GenPagesSdkMallAddressList.props, GenPagesSdkMallAddressList.emits, { GenPagesSdkMallAddressList(it, null) }, GenPagesSdkMallAddressList.setup)
val GenPagesSdkMallAddressAddClass = comp("pages/sdk/mall/address-add", GenPagesSdkMallAddressAdd.props, GenPagesSdkMallAddressAdd.emits, { GenPagesSdkMallAddressAdd(it, null) }, GenPagesSdkMallAddressAdd.setup)
val GenPagesSdkMallAddressEditClass = comp("pages/sdk/mall/address-edit", GenPagesSdkMallAddressEdit.props, GenPagesSdkMallAddressEdit.emits, { GenPagesSdkMallAddressEdit(it, null) }, GenPagesSdkMallAddressEdit.setup)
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
val GenComponentsMallMallBackButtonClass = comp("mall-mall-back-button", GenComponentsMallMallBackButton.props, GenComponentsMallMallBackButton.emits, { GenComponentsMallMallBackButton(it) }, GenComponentsMallMallBackButton.setup)

/** The pages, first the entry page (host transition). */
val GenAppPages: List<Pair<String, CreateVueComponent>> = listOf(
    "pages/sdk/host-transition" to GenPagesSdkHostTransitionClass,
    "pages/sdk/mall/home" to GenPagesSdkMallHomeClass,
    "pages/sdk/mall/address-list" to GenPagesSdkMallAddressListClass,
    "pages/sdk/mall/address-add" to GenPagesSdkMallAddressAddClass,
    "pages/sdk/mall/address-edit" to GenPagesSdkMallAddressEditClass,
)

/** The app's main: registers the pages and opens the first one. */
object GenApp {
    fun main() {
        GenAppPages.forEach { (route, comp) -> PageStack.register(route, comp) }
        reLaunch(ReLaunchOptions(url = "/" + GenAppPages.first().first))
    }
    init { UniRuntime.main = { main() } }
}
