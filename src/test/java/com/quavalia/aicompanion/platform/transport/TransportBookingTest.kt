/*
 * Drives TransportRoutePlanningViewModel through the real repository, Retrofit API and header
 * interceptor against a local StubServer, and checks serviceability, car-type choice, order
 * creation and the prepay branch. setUp signs in and builds the network chain. plan then builds a
 * view model with a fixed start, collects its side effects on the main dispatcher and waits for
 * the first quote. WeChat pay is replaced by objects that answer cancelled, or that mark the
 * server's open orders paid before answering success. Waits poll a condition while running the
 * main looper, for at most 15 s of real time.
 */
package com.quavalia.aicompanion.platform.transport

import android.os.Looper
import com.quavalia.aicompanion.platform.business.data.api.TransportApi
import com.quavalia.aicompanion.platform.business.data.repository.TransportRepositoryImpl
import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.core.network.RetrofitFactory
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import com.quavalia.aicompanion.platform.core.network.dispatcher.DefaultDispatcherProvider
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningAction
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningSideEffect
import com.quavalia.aicompanion.platform.transport.impl.routeplanning.TransportRoutePlanningViewModel
import androidx.test.core.app.ApplicationProvider
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.interceptor.HeaderInterceptor
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.feature_platform.log.JLogLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/**
 * Route planning and booking: serviceability keeps car types 2 and 3, the first quoted one is chosen, and
 * confirming creates the order, which opens the calling stage or, for a prepaid order, asks WeChat pay
 * (which the user cancels, so nothing opens).
 */
@RunWith(RobolectricTestRunner::class)
class TransportBookingTest {
    private lateinit var server: StubServer
    private lateinit var repository: TransportRepositoryImpl

    /**
     * Every pay request is answered as cancelled by the user.
     */
    private object CancelledPay : WeChatPayService {
        override suspend fun pay(paymentAction: TransportPaymentAction): WeChatPayResult = WeChatPayResult.Canceled
    }

    @Before
    fun setUp() {
        server = StubServer.startLocal()
        // Both helpers are initialised before the login is saved and before the interceptor sends
        // any request.
        MMKVHelper.init(ApplicationProvider.getApplicationContext())
        DeviceUtils.init(ApplicationProvider.getApplicationContext())
        // nanoTime gives each setUp a different token.
        UserManager.saveLoginInfo(UserInfo("booking-token-${System.nanoTime()}"))
        val http = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build()
        // ignoreUnknownKeys lets responses carry fields that the models do not declare.
        val api = RetrofitFactory(http, Json { ignoreUnknownKeys = true }).create(server.baseUrl, TransportApi::class.java)
        repository = TransportRepositoryImpl(api, SafeApiCall(DefaultDispatcherProvider()))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Checks the condition before each round. Idle runs only tasks already due and does not move
     * the looper clock; the 20 ms sleep lets network threads answer. Fails once 15 s of real time
     * have passed.
     */
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun plan(endLat: Double, endLng: Double): Pair<TransportRoutePlanningViewModel, List<TransportRoutePlanningSideEffect>> {
        val vm = TransportRoutePlanningViewModel(repository, CancelledPay, "北京站", "目的地", "毛家湾胡同甲13号", "",
            39.902721, 116.427270, endLat, endLng, "", JLogLogger())
        val effects = mutableListOf<TransportRoutePlanningSideEffect>()
        // The collector runs on the main looper, so effects only fill while awaitUntil idles it;
        // the returned list keeps filling after plan returns.
        CoroutineScope(Dispatchers.Main).launch { vm.sideEffect.collect { effects += it } }
        awaitUntil("quote") { vm.uiState.value.quote != null }
        return vm to effects
    }

    @Test
    fun confirmingAShortRideOpensTheCallingStage() {
        val (vm, effects) = plan(39.912261, 116.416919)
        val state = vm.uiState.value
        // Both of plan's tests start at the same coordinates, so the city code here comes from the
        // start point.
        assertEquals("010", state.cityCode)
        assertEquals(listOf("2", "3"), state.quote!!.items.map { it.carType })
        // With no choice made yet, the first quoted car type is selected.
        assertEquals("2", state.selectedCarType)

        vm.onAction(TransportRoutePlanningAction.SelectCarType("3"))
        vm.onAction(TransportRoutePlanningAction.ConfirmRide)
        awaitUntil("calling stage") { effects.any { it is TransportRoutePlanningSideEffect.NavigateToCalling } }
        val orderNo = (effects.last { it is TransportRoutePlanningSideEffect.NavigateToCalling } as
            TransportRoutePlanningSideEffect.NavigateToCalling).orderNo
        // Orders are kept in the server's transport.orders state, keyed by order number; the
        // lambda only supplies a map when none exists yet.
        assertEquals("3", (server.state("transport.orders") { mutableMapOf<String, Map<String, Any?>>() })[orderNo]!!["carType"])
        assertFalse(vm.uiState.value.isConfirming)
    }

    @Test
    fun aPrepaidRideStaysWhenPayIsCancelled() {
        // About 60 km: the quote is above the prepay amount.
        val (vm, effects) = plan(40.4, 116.9)
        vm.onAction(TransportRoutePlanningAction.ConfirmRide)
        awaitUntil("pay answered") { TransportRoutePlanningSideEffect.ShowToast("已取消支付") in effects }
        assertFalse(effects.any { it is TransportRoutePlanningSideEffect.NavigateToCalling })
        assertFalse(vm.uiState.value.isPaying)
    }

    @Test
    fun aClosedCityGetsNoQuote() {
        val vm = TransportRoutePlanningViewModel(repository, CancelledPay, "上海虹桥站", "外滩", "", "",
            31.197646, 121.341490, 31.24, 121.49, "", JLogLogger())
        // The end of loading is the only signal that serviceability has been answered.
        awaitUntil("serviceability") { !vm.uiState.value.isLoading }
        assertFalse(vm.uiState.value.isServiceOpen)
        assertEquals(null, vm.uiState.value.quote)
    }

    /** The test alone makes WeChat answer paid, and marks the prepaid order paid as WeChat's notice would. */
    private object PaidPay : WeChatPayService {
        /**
         * Set by the test before the view model is built, because pay reads it.
         */
        lateinit var server: StubServer
        override suspend fun pay(paymentAction: TransportPaymentAction): WeChatPayResult {
            // Only orders whose payment is AVAILABLE are switched to PAID, and each order map is
            // changed in place before Success is returned, so the next poll sees them paid.
            server.state("transport.orders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }.values
                .filter { (it["payment"] as Map<*, *>)["paymentStatus"] == "AVAILABLE" }
                .forEach { it["payment"] = mapOf("paymentStatus" to "PAID", "paymentStage" to "PREPAY", "needOrderPayment" to false, "remainingPayFen" to 0) }
            return WeChatPayResult.Success
        }
    }

    @Test
    fun aPaidPrepaidRideOpensTheCallingStageOnce() {
        PaidPay.server = server
        val vm = TransportRoutePlanningViewModel(repository, PaidPay, "北京站", "目的地", "毛家湾胡同甲13号", "",
            39.902721, 116.427270, 40.4, 116.9, "", JLogLogger())
        val effects = mutableListOf<TransportRoutePlanningSideEffect>()
        CoroutineScope(Dispatchers.Main).launch { vm.sideEffect.collect { effects += it } }
        awaitUntil("quote") { vm.uiState.value.quote != null }
        vm.onAction(TransportRoutePlanningAction.ConfirmRide)
        // The page polls the paid order every 2 s on the main looper's clock.
        val deadline = System.currentTimeMillis() + 15_000
        while (effects.none { it is TransportRoutePlanningSideEffect.NavigateToCalling }) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for calling stage" }
            // idleFor moves the looper clock 100 ms a round, which is what lets the 2 s polling
            // delay fire; the idle in awaitUntil alone would never reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // Past the next polling round: no further answer may open the calling page again.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(1, effects.count { it is TransportRoutePlanningSideEffect.NavigateToCalling })
        assertFalse(vm.uiState.value.isPaying)
    }
}
