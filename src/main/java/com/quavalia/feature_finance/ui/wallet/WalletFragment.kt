/*
 * Hosts the wallet tab as a Compose screen backed by WalletViewModel, wiring each screen action to
 * a route, web page or analytics event, and runs a one-shot location lookup that feeds weather
 * refreshes. Visibility comes in through onResume, onPause, onHiddenChanged and
 * onTabActiveChanged: the first three start or stop location and tell the view model the page is
 * visible or hidden, while tabActive and resumed together gate the screen's tracking. Weather
 * flows from requestWeather, through the permission launcher when needed, to locateWeather, which
 * either reuses a recent fix or starts a client whose listener calls refreshWeather. A sequence
 * counter invalidates listener results and retries after stopLocation or a newer request.
 */
package com.quavalia.feature_finance.ui.wallet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.quavalia.commom.service.IUniAppService
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.ui.tab.TabActiveAware
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_finance.analytics.FinanceAnalytics
import com.quavalia.feature_finance.data.FinanceUserInfoMapper
import com.quavalia.feature_finance.repository.FinanceUserRepository
import com.quavalia.feature_finance.ui.featured.FeaturedProduct
import kotlinx.coroutines.flow.MutableStateFlow

class WalletFragment : Fragment(), TabActiveAware {
    private val viewModel: WalletViewModel by viewModels()
    /**
     * These are state flows so the Compose content recomposes when either changes; tracking is
     * enabled only while both are true.
     */
    private val tabActive = MutableStateFlow(false)
    private val resumed = MutableStateFlow(false)
    /**
     * Set once the permission dialog has been launched; after that, automatic requests without
     * permission fail at once, so only a manual refresh asks again.
     */
    private var locationPermissionRequested = false
    /**
     * Remembers whether the current request came from the manual refresh, so the permission
     * callback and a deferred onResume locate with the same flag.
     */
    private var weatherManual = false
    /**
     * True while the permission dialog is up; requestWeather returns early meanwhile, so a resume
     * caused by the dialog closing cannot launch a second request.
     */
    private var awaitingLocationPermission = false
    /**
     * Set when permission is granted or location is requested while paused or hidden; onResume
     * consumes it and locates instead of taking the normal refresh path.
     */
    private var pendingGrantedLocation = false
    private var locationClient: AMapLocationClient? = null
    /**
     * Last good fix as longitude to latitude; with locationUpdatedAt (elapsedRealtime of that fix)
     * it forms the 30-second cache in locateWeather.
     */
    private var recentLocation: Pair<Double, Double>? = null
    private var locationUpdatedAt = 0L
    /**
     * Incremented for each new location attempt and by stopLocation; a listener or retry acts only
     * while its captured value still equals this.
     */
    private var locationSequence = 0
    private val locationHandler = Handler(Looper.getMainLooper())
    /**
     * Empty until the tab becomes active or the first tracked event; then shared by every event
     * until the next activation.
     */
    private var walletTraceId = ""
    /**
     * Registered at construction, as the Activity Result API requires. Any granted entry, fine or
     * coarse, counts as success.
     */
    private val locationPermission = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        awaitingLocationPermission = false
        if (result.values.any { it }) {
            pendingGrantedLocation = true
            // If the fragment went to the background during the dialog, the flag stays set and
            // onResume will locate.
            if (isResumed && !isHidden) {
                pendingGrantedLocation = false
                locateWeather(weatherManual)
            }
        } else {
            // Denial is reported with denied = true; only a manual request also shows the settings
            // guide.
            viewModel.weatherFailed(denied = true)
            if (weatherManual) locationGuide()
        }
    }

    /**
     * Dialog whose positive button opens this app's system details settings page, where location
     * can be enabled after a denial.
     */
    private fun locationGuide() {
        AlertDialog.Builder(requireContext())
            .setTitle("开启定位")
            .setMessage("允许获取位置信息后，即可显示您所在城市的天气。")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                startActivity(
                    Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.parse("package:${requireContext().packageName}"),
                    ),
                )
            }.show()
    }

    /**
     * Called with manual false on page visibility and true from the refresh button. Asks the view
     * model whether weather is needed, then checks coarse location. Example: a first automatic
     * visit without permission launches the dialog; a later automatic visit calls
     * weatherFailed(true) instead; a manual tap launches the dialog again.
     */
    private fun requestWeather(manual: Boolean = false) {
        if (awaitingLocationPermission || !viewModel.needsWeather(manual)) return
        weatherManual = manual
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            locateWeather(manual)
        } else {
            if (locationPermissionRequested && !manual) {
                viewModel.weatherFailed(true)
                return
            }
            // Loading is shown before the dialog so the weather area is not idle while the user
            // decides.
            viewModel.weatherLoading()
            awaitingLocationPermission = true
            locationPermissionRequested = true
            locationPermission.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
    }

    /**
     * attempt is 0 on the first call and 1 on the single delayed retry.
     */
    private fun locateWeather(manual: Boolean, attempt: Int = 0) {
        // Locating is deferred rather than dropped; onResume picks it up through
        // pendingGrantedLocation.
        if (!isResumed || isHidden) {
            pendingGrantedLocation = true
            return
        }
        // Reuse a location fixed within the last 30 seconds instead of locating again
        val cached = recentLocation
        // Example: a fix taken at elapsedRealtime 100000 ms is reused for a call at 125000 ms
        // (25000 < 30000) but not at 131000 ms.
        if (cached != null && SystemClock.elapsedRealtime() - locationUpdatedAt < 30_000L) {
            viewModel.weatherLoading()
            viewModel.refreshWeather(cached.first, cached.second, manual, ::weatherToast)
            return
        }
        viewModel.weatherLoading()
        // Captured so the listener below can tell whether a newer request or stopLocation has
        // since bumped the counter.
        val sequence = ++locationSequence
        // Any previous client is destroyed before it is replaced, keeping a single live client.
        locationClient?.onDestroy()
        try {
            // The privacy calls come before constructing the client; any exception from them or
            // the constructor lands in the catch below as a failed weather state.
            AMapLocationClient.updatePrivacyShow(requireContext(), true, true)
            AMapLocationClient.updatePrivacyAgree(requireContext(), true)
            val client = AMapLocationClient(requireContext().applicationContext)
            locationClient = client
            client.setLocationOption(
                AMapLocationClientOption().apply {
                    // One-shot mode gives a single fix per request; 25 s network timeout, no
                    // address lookup, SDK cache allowed.
                    isOnceLocation = true
                    httpTimeOut = 25_000L
                    isNeedAddress = false
                    isLocationCacheEnable = true
                },
            )
            // Stops the client, drops stale results, treats a null result, non-zero error code or
            // non-finite coordinate as failure, and otherwise caches the fix and refreshes
            // weather.
            client.setLocationListener { location ->
                client.stopLocation()
                // Ignore results of a request that was superseded or stopped
                if (sequence != locationSequence || !isAdded || isHidden) return@setLocationListener
                if (
                    location == null || location.errorCode != 0 ||
                    !location.longitude.isFinite() || !location.latitude.isFinite()
                )   {
                    // The first failure is retried once after a short delay
                    if (attempt == 0) {
                        // A retry runs after 1 s only if still current and visible; a second
                        // failure (attempt 1) falls through to weatherFailed.
                        Log.w("WalletLocation", "location failed code=${location?.errorCode}; retrying")
                        // Posted on locationHandler so stopLocation can cancel it with
                        // removeCallbacksAndMessages.
                        locationHandler.postDelayed({
                            if (sequence == locationSequence && isResumed && !isHidden) {
                                locateWeather(manual, attempt + 1)
                            }
                        }, 1_000L)
                        return@setLocationListener
                    }
                    // false marks a location failure rather than a permission denial; the toast
                    // appears only for a manual refresh, so automatic loads fail quietly.
                    viewModel.weatherFailed(false)
                    if (manual) weatherToast("定位失败，请检查系统定位后重试")
                    return@setLocationListener
                }
                // Stored longitude first, matching the argument order refreshWeather receives.
                recentLocation = location.longitude to location.latitude
                locationUpdatedAt = SystemClock.elapsedRealtime()
                viewModel.refreshWeather(location.longitude, location.latitude, manual, ::weatherToast)
            }
            client.startLocation()
        } catch (e: Exception) {
            viewModel.weatherFailed(false)
            if (manual) weatherToast("定位失败，请检查系统定位后重试")
        }
    }

    /**
     * Also handed to the view model as a callback; the isAdded check keeps requireContext from
     * throwing if it runs after detachment.
     */
    private fun weatherToast(message: String) {
        if (isAdded) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Bumping the sequence voids any in-flight result, clearing the handler drops a pending retry,
     * and destroying the client ends the request. Used on pause and hide.
     */
    private fun stopLocation() {
        locationSequence++
        locationHandler.removeCallbacksAndMessages(null)
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree's lifecycle owner.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val tabVisible by tabActive.collectAsState()
                val lifecycleResumed by resumed.collectAsState()
                QuavaLiaAppTheme {
                    WalletScreen(
                        viewModel = viewModel,
                        trackingEnabled = tabVisible && lifecycleResumed,
                        onOpenOpenAccountApply = ::openOpenAccountApply,
                        onOpenAccountSecurity = ::openAccountSecurity,
                        onOpenConsumeRecord = ::openConsumeRecord,
                        onOpenBalanceRecharge = ::openBalanceRecharge,
                        onOpenRecharge = ::openRecharge,
                        onOpenCouponList = ::openCouponList,
                        onOpenAssistant = ::openFinanceAssistant,
                        onOpenFeaturedServices = ::openFeaturedPage,
                        onOpenFeaturedProvider = {},
                        onOpenFeaturedProduct = ::openFeaturedProduct,
                        onTrackFeaturedBannerExpose = ::trackFeaturedBannerExpose,
                        onTrackFeaturedBannerClick = ::trackFeaturedBannerClick,
                        onScanTap = { startActivity(Intent(requireContext(), WalletScanAct::class.java)) },
                        onPayCodeTap = {
                            startActivity(Intent(requireContext(), WalletPayCodeAct::class.java))
                        },
                        onWeatherManualRefresh = { requestWeather(manual = true) },
                        onWeatherTomorrowTap = { weatherToast("敬请期待") },
                        onOpenTransportHome = {
                            ARouterUtils.openActivity("/main/act") {
                                // Clear-top plus single-top brings an existing main activity
                                // forward with the transport tab selected instead of stacking a
                                // new one.
                                withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                withString("extra_target_tab_name", "transport")
                            }
                        },
                        onOpenQuavaliaMall = { openFeed("mall", null, null) },
                        onOpenWebUrl = { url, title -> QuavaLiaWebViewActivity.start(requireContext(), url, title) },
                        onToolbarSearchTap = ::openHomeSearch,
                        onOpenNativePage = ::openNativeTab,
                        onOpenRecommendChannel = ::openFeed,
                    )
                }
            }
        }

    /**
     * A fresh trace id and exposure event are produced only on an inactive-to-active transition;
     * repeated true calls just store the value.
     */
    override fun onTabActiveChanged(isActive: Boolean) {
        val wasActive = tabActive.value
        tabActive.value = isActive
        if (isActive && !wasActive) {
            walletTraceId = FinanceAnalytics.newTraceId("wallet_page")
            FinanceAnalytics.pageExpose(
                category = PAGE_WALLET,
                page = PAGE_WALLET,
                eventName = "wallet_page_expose",
                source = "main_tab",
                traceId = walletTraceId,
                properties = mapOf("elementId" to PAGE_WALLET, "position" to "main_tab", "openAccountStatus" to openAccountStatus()),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        resumed.value = true
        // A pending location takes priority; this branch calls onPageVisible itself and skips
        // requestWeather, so needsWeather is not consulted.
        if (pendingGrantedLocation && !isHidden) {
            pendingGrantedLocation = false
            viewModel.onPageVisible()
            locateWeather(weatherManual)
        } else {
            refreshIfVisible()
        }
    }

    override fun onPause() {
        resumed.value = false
        // Location stops before super.onPause, so no listener result is handled while paused.
        stopLocation()
        viewModel.onPageHidden()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            stopLocation()
            viewModel.onPageHidden()
        } else {
            refreshIfVisible()
        }
    }

    /**
     * Acts only when resumed and shown, so onResume on a hidden fragment, or showing while paused,
     * does nothing.
     */
    private fun refreshIfVisible() {
        if (!isResumed || isHidden) return
        viewModel.onPageVisible()
        requestWeather()
    }

    private fun openHomeSearch(keyword: String) {
        ARouterUtils.openActivity("/main/act") {
            withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            withString("extra_target_tab_name", "home")
            if (keyword.isNotBlank()) {
                // The keyword is URI-encoded into the query; a blank keyword opens the home tab
                // with no route.
                withString("routeUrl", "quavalia://session?query=${Uri.encode(keyword)}")
            }
        }
    }

    private fun openNativeTab(target: String) {
        ARouterUtils.openActivity("/main/act") {
            withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            withString("extra_target_tab_name", target)
        }
    }

    /**
     * Looks up IUniAppService through ARouter; a missing service, a null channelId for "recommend"
     * (checkNotNull) or any thrown error is caught by runCatching and shown as a toast.
     * "recommend" passes the channel and optional product id; otherwise a null product opens the
     * shop home and a product opens its detail with source "mall".
     */
    private fun openFeed(target: String, product: WalletFeedItem?, channelId: Long?) {
        runCatching {
            val service = ARouter.getInstance().navigation(IUniAppService::class.java)
                ?: throw IllegalStateException("路由不可用")
            when {
                target == "recommend" -> service.openWalletRecommend(requireContext(), checkNotNull(channelId), product?.id)
                product == null -> service.openShopHome(requireContext())
                else -> service.openProductDetail(requireContext(), product.id, "mall")
            }
        }.onFailure { weatherToast("页面打开失败，请重试") }
    }

    private fun openConsumeRecord() {
        trackWalletClick("wallet_consume_record_click", "consume_record", "消费记录", "services_3")
        ARouterUtils.openActivity("/finance/consume_record_act")
    }

    private fun openCouponList() {
        trackWalletClick("wallet_coupon_click", "coupon", "优惠券", "primary_4")
        ARouterUtils.openActivity("/finance/coupon_list_act")
    }

    private fun openAccountSecurity() {
        trackWalletClick(
            eventName = "wallet_account_security_click",
            elementId = "account_security",
            elementName = "账户与安全",
            position = "more_4",
        )
        navigateAccountSecurity()
    }

    private fun navigateAccountSecurity() {
        ARouterUtils.openActivity("/finance/account_security_act")
    }

    private fun openBalanceRecharge() {
        trackWalletClick("wallet_balance_click", "balance", "余额", "services_9")
        ARouterUtils.openActivity("/finance/balance_recharge_act")
    }

    private fun openRecharge() {
        // Same route as openBalanceRecharge; only the tracked element and position differ.
        trackWalletClick("wallet_recharge_click", "recharge", "充值", "services_2")
        ARouterUtils.openActivity("/finance/balance_recharge_act")
    }

    private fun openOpenAccountApply() {
        trackWalletClick("wallet_open_account_click", "open_account", "去开户", "open_account_guide")
        ARouterUtils.openActivity("/finance/open_account_apply_act")
    }

    private fun openFinanceAssistant() {
        trackWalletClick("wallet_assistant_click", "assistant", "钱包小助手", "services_1")
        ARouterUtils.openActivity("/finance/assistant_act") {
            withString("finance_analytics_source", "wallet_service")
        }
    }

    private fun openFeaturedPage() {
        trackWalletClick("wallet_featured_more_click", "featured_more", "精选服务", "services_7")
        ARouterUtils.openActivity("/finance/featured_act")
    }

    private fun openFeaturedProduct(product: FeaturedProduct) {
        // Products without a URL are ignored.
        if (product.url.isBlank()) return
        QuavaLiaWebViewActivity.start(requireContext(), product.url, product.title)
    }

    private fun trackFeaturedBannerExpose(productKey: String, bannerIndex: Int) {
        trackWalletEvent(
            eventName = "wallet_featured_banner_expose",
            properties = mapOf(
                "elementId" to "featured_banner",
                "elementName" to "精选服务Banner",
                "position" to "featured_banner",
                "bannerIndex" to bannerIndex,
                "productKey" to productKey,
            ),
        )
    }

    private fun trackFeaturedBannerClick(productKey: String, bannerIndex: Int) {
        trackWalletEvent(
            eventName = "wallet_featured_banner_click",
            properties = mapOf(
                "elementId" to "featured_banner",
                "elementName" to "精选服务Banner",
                "position" to "featured_banner",
                "bannerIndex" to bannerIndex,
                "productKey" to productKey,
            ),
        )
    }

    /**
     * Fills the standard element fields; trackWalletEvent adds the trace id and account status.
     */
    private fun trackWalletClick(
        eventName: String,
        elementId: String,
        elementName: String,
        position: String,
    ) {
        trackWalletEvent(
            eventName = eventName,
            properties = mapOf(
                "elementId" to elementId,
                "elementName" to elementName,
                "position" to position,
            ),
        )
    }

    private fun trackWalletEvent(eventName: String, properties: Map<String, Any?>) {
        // Creates a trace id when an event arrives before any tab activation, so no event is sent
        // with a blank id.
        if (walletTraceId.isBlank()) walletTraceId = FinanceAnalytics.newTraceId("wallet_page")
        FinanceAnalytics.click(
            eventName = eventName,
            page = PAGE_WALLET,
            source = PAGE_WALLET,
            traceId = walletTraceId,
            properties = properties + mapOf("openAccountStatus" to openAccountStatus()),
        )
    }

    /**
     * Reads the cached user info; a null result from the mapper becomes "unknown".
     */
    private fun openAccountStatus(): String =
        FinanceUserInfoMapper.openacctStatusText(FinanceUserRepository.getInstance().getCachedUserInfo()) ?: "unknown"

    companion object {
        private const val PAGE_WALLET = "wallet"
    }
}
