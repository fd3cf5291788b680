/*
 * Drives a booked transport order through its trip stages end to end. Each test books over HTTP
 * against a local StubServer, builds a TransportOrderStageViewModel for that order and collects
 * its side effects on the main dispatcher, while awaitUntil polls the state and pumps the
 * Robolectric main looper. Changes on the server come from TransportRoutes helpers that push
 * driver events or positions. Assertions read the view model's uiState, its side effects and the
 * order as the repository fetches it afterwards. setUp initialises storage and device helpers and
 * saves a login token before it builds the HTTP client and repository.
 */
package com.quavalia.aicompanion.platform.transport

import android.os.Looper
import com.quavalia.aicompanion.platform.business.data.api.TransportApi
import com.quavalia.aicompanion.platform.business.data.repository.TransportRepositoryImpl
import com.quavalia.aicompanion.platform.business.model.transport.CreateOrderRequest
import com.quavalia.aicompanion.platform.business.model.transport.CreateQuoteRequest
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.business.model.transport.TransportPaymentAction
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatPayResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.network.RetrofitFactory
import com.quavalia.aicompanion.platform.core.network.SafeApiCall
import com.quavalia.aicompanion.platform.core.network.dispatcher.DefaultDispatcherProvider
import com.quavalia.aicompanion.platform.transport.impl.mqtt.TransportMqttManager
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageAction
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageSideEffect
import com.quavalia.aicompanion.platform.transport.impl.order.TransportOrderStageViewModel
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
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
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.TransportRoutes

/**
 * The trip stages against the stand-in server and its MQTT broker: an order is booked, the stage view model
 * loads it and subscribes; a driver event moves the stage, a driver position moves the driver, ETA and route,
 * and cancelling while the driver comes ends the order. Paying at the end stays unpaid (user cancelled).
 */
@RunWith(RobolectricTestRunner::class)
class TransportTripStagesTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown; its baseUrl feeds
     * Retrofit and its log is checked for the MQTT session request.
     */
    private lateinit var server: StubServer
    /**
     * Booking, the view model, the MQTT manager and the final order checks all share this one
     * repository, so they all see the same server state.
     */
    private lateinit var repository: TransportRepositoryImpl

    /** Pay answers as a user who closes WeChat pay: unpaid. */
    private object CancelledPay : WeChatPayService {
        /**
         * Returns a fixed result and makes no WeChat call, so both tests can pass it in even where
         * paying is never triggered.
         */
        override suspend fun pay(paymentAction: TransportPaymentAction): WeChatPayResult = WeChatPayResult.Canceled
    }

    @Before
    fun setUp() {
        server = StubServer.startLocal()
        MMKVHelper.init(ApplicationProvider.getApplicationContext())
        DeviceUtils.init(ApplicationProvider.getApplicationContext())
        // The nanoTime suffix gives each test a token that differs from the token of any earlier
        // test.
        UserManager.saveLoginInfo(UserInfo("trip-token-${System.nanoTime()}"))
        val http = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build()
        // ignoreUnknownKeys lets responses carry fields the client models lack without failing
        // decoding.
        val api = RetrofitFactory(http, Json { ignoreUnknownKeys = true }).create(server.baseUrl, TransportApi::class.java)
        // Repository calls run on real dispatchers, which is why the tests block with runBlocking
        // and poll rather than using a test scheduler.
        repository = TransportRepositoryImpl(api, SafeApiCall(DefaultDispatcherProvider()))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Books one order by quoting the route with the argument listOf("2") and then ordering the
     * quoted item. single() throws unless the quote holds exactly one item, and each cast throws
     * if a call returns something other than Success, so the test fails at booking.
     */
    private fun book(): String = runBlocking {
        val start = TransportLocation("北京站", "毛家湾胡同甲13号", 39.902721, 116.427270)
        val end = TransportLocation("北京协和医院", "帅府园1号", 39.912261, 116.416919)
        val quote = (repository.createQuote(CreateQuoteRequest("010", start, end, listOf("2"))) as Result.Success).data
        val order = repository.createOrder(CreateOrderRequest(quote.quoteToken, quote.items.single().estimatePriceKey))
        (order as Result.Success).data.orderNo
    }

    /**
     * Waits up to 15_000 ms for condition, checking about every 20 ms (roughly 750 checks at
     * most), and fails with check's IllegalStateException naming what.
     */
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Work posted to the main looper, such as the side-effect collector and state updates
            // on Dispatchers.Main, runs only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun stagesFollowTheDriverAndCancelEndsTheOrder() {
        val orderNo = book()
        val mqtt = TransportMqttManager(repository)
        // The view model is given an MQTT manager built on the same repository, so its session
        // request reaches this test's server.
        val vm = TransportOrderStageViewModel(repository, mqtt, CancelledPay, orderNo, JLogLogger())
        val effects = mutableListOf<TransportOrderStageSideEffect>()
        // The collector runs on the main looper, so effects grows only while awaitUntil idles the
        // looper.
        CoroutineScope(Dispatchers.Main).launch { vm.sideEffect.collect { effects += it } }

        // No action is sent; the test expects the view model to load the booked order by itself
        // after it is constructed.
        awaitUntil("order loaded") { vm.uiState.value.order?.orderNo == orderNo }
        // A freshly booked order is expected to carry event code 100 before any advance.
        assertEquals("100", vm.uiState.value.order!!.eventCode)
        // Activating the screen is what the test relies on to open the MQTT session. The next wait
        // checks both the session POST in the server log and that isConnecting has turned false.
        vm.setScreenActive(active = true, allowNavigation = true)
        awaitUntil("MQTT session") { server.log.contains("POST /api/v1/travel/mqtt/session") && !vm.uiState.value.isConnecting }

        // Pushes event code 2 for this order through the server. The view model is expected to
        // answer with NavigateToPage(PICKING, orderNo).
        TransportRoutes.advance(server, orderNo, "2")
        awaitUntil("picking stage") { TransportOrderStageSideEffect.NavigateToPage(TransportStagePage.PICKING, orderNo) in effects }
        // A driver position near the pickup point 39.902721, 116.427270. The test expects it to
        // fill driverLocation, give a positive etaSecond and produce exactly five route points.
        TransportRoutes.position(server, orderNo, 39.90, 116.43)
        awaitUntil("driver position") { vm.uiState.value.driverLocation != null }
        assertTrue(vm.uiState.value.etaSecond > 0)
        assertEquals(5, vm.uiState.value.routePoints.size)

        // Cancels while the driver is coming. The test expects NavigateBack, then the status
        // CANCELLED as read straight from the server through the repository rather than from
        // uiState.
        vm.onAction(TransportOrderStageAction.Cancel)
        awaitUntil("back after cancel") { TransportOrderStageSideEffect.NavigateBack in effects }
        assertEquals("CANCELLED", (runBlocking { repository.getOrderDetail(orderNo) } as Result.Success).data.orderStatus)
        // Pairs with the earlier setScreenActive(active = true) call.
        vm.setScreenActive(active = false, allowNavigation = false)
    }

    @Test
    fun tripEndPaymentStaysUnpaidWhenPayIsCancelled() {
        val orderNo = book()
        // Advances event codes 1 to 5 in order before the view model exists, so it loads an order
        // that is already at code 5.
        listOf("1", "2", "3", "4", "5").forEach { TransportRoutes.advance(server, orderNo, it) }
        val vm = TransportOrderStageViewModel(repository, TransportMqttManager(repository), CancelledPay, orderNo, JLogLogger())
        val effects = mutableListOf<TransportOrderStageSideEffect>()
        CoroutineScope(Dispatchers.Main).launch { vm.sideEffect.collect { effects += it } }
        // Waits for eventCode 5, the last code advanced, so Pay and Cancel act on an ended trip.
        awaitUntil("order loaded") { vm.uiState.value.order?.eventCode == "5" }

        // Pay goes through CancelledPay; the view model is expected to answer with the toast
        // "已取消支付".
        vm.onAction(TransportOrderStageAction.Pay)
        awaitUntil("pay answered") { TransportOrderStageSideEffect.ShowToast("已取消支付") in effects }
        val order = (runBlocking { repository.getOrderDetail(orderNo) } as Result.Success).data
        // Checked on the server: the payment must still read AVAILABLE after the cancelled pay.
        // payment!! fails the test if the order has no payment.
        assertEquals("AVAILABLE", order.payment!!.paymentStatus)
        // Cancelling is refused once the trip has ended.
        vm.onAction(TransportOrderStageAction.Cancel)
        // Matches any toast whose message contains "不可取消", not one exact text.
        awaitUntil("refusal") { effects.any { it is TransportOrderStageSideEffect.ShowToast && "不可取消" in it.message } }
    }
}
