/*
 * Robolectric tests that launch MainTabActivity, pick the 出行 header tab and follow what its pages
 * start, using an empty Compose rule that queries whatever content the launched activities show.
 * setUp points the app at the shared PlatformJobsTest server and a fixed location, logs in a user
 * with a per-run id, and initialises routing, WeChat and the platform before loading the session,
 * so the repository and the screens act as that user. Under Robolectric, a page's startActivity
 * only queues an intent. started() takes intents from the shadow application's queue, and each
 * test launches them itself, moving the earlier page to STARTED and back to RESUMED as if
 * returning to it. Orders are set up with book() and TransportRoutes, and assertions read the
 * server's state maps and request log directly.
 */
package com.quavalia.aicompanion.platform.transport

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.MainTabActivity
import com.quavalia.aicompanion.platform.business.model.transport.CreateOrderRequest
import com.quavalia.aicompanion.platform.business.model.transport.CreateQuoteRequest
import com.quavalia.aicompanion.platform.business.model.transport.TransportHomeAddress
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.feature_platform.PlatformJobsTest
import com.quavalia.feature_platform.utils.PlatformInit
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.TransportRoutes
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isEnabled

/**
 * The 出行 tab as the app reaches it: MainTabActivity's header tab hosts TransportFragment, whose home, trips
 * and profile tabs open the other transport pages by route; those pages run from the intents the tab started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TransportTabTest {
    /**
     * createEmptyComposeRule binds to no activity, so compose queries reach whichever activity the
     * test has launched through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: Application
    /**
     * For a non-negative nanoTime this gives a six-digit id, which keeps this run's login,
     * contacts, addresses and orders apart in the shared server's per-user state.
     */
    private val userId = (System.nanoTime() % 900_000).toInt() + 100_000
    private val token = "transport-tab-$userId"

    /** PlatformSdk is built once per process (PlatformInit), so the transport tests share the platform tests' server. */
    private val server get() = PlatformJobsTest.server
    private val repository get() = PlatformSdk.transportRepository

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // These properties are set on every test; the location's street text, 崇文门外大街, is what
        // several tests wait for on the home page.
        System.setProperty("quavalia.server", server.baseUrl)
        System.setProperty("quavalia.location", "39.898286,116.422577,北京市,崇文门外大街,崇文门")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        MMKVHelper.init(app)
        PrivacyAgreement.setAgreed()
        // Logging out first drops any login a previous test left before this test's user is saved.
        UserManager.logout()
        UserManager.saveLoginInfo(UserInfo(token, User(Role("r1"), userId, "13812345678", nickname = "张阿姨")))
        // Keeps the route index and initialises ARouter, so the tab's route-based navigation
        // resolves to activity intents.
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        WeChatConfig.init(app)
        PlatformInit.init(app)
        // Runs work posted during initialisation before the session is loaded.
        ShadowLooper.idleMainLooper()
        // runBlocking waits for loadSession, so the repository acts as the saved user from the
        // first request.
        runBlocking { PlatformSdk.sessionManager.loadSession() }
    }

    /** Waits in real time: the screens wait on the stand-in server. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The looper is idled before every check, and real 20 ms sleeps leave room for network
        // work off the main thread; past 15 seconds it fails with an AssertionError naming what.
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun waitForText(text: String, substring: Boolean = false) =
        waitFor(text) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** The next started activity of [simpleName], skipping others the screens started before it. */
    private fun started(simpleName: String, meanwhile: () -> Unit = {}): Intent {
        // found persists across polls, so once the wanted intent is seen, later retries stop
        // reading the queue.
        var found: Intent? = null
        waitFor(simpleName) {
            // meanwhile runs on every poll before the queue is read, letting a caller keep
            // provoking the start, as the calling-stage test does by resending an event.
            meanwhile()
            while (found == null) {
                // nextStartedActivity removes each intent it returns, so skipped intents are gone
                // for later calls; an empty queue breaks out of the loop so that waitFor can poll
                // again.
                val next = shadowOf(app).nextStartedActivity ?: break
                // Matching on a dot plus the simple name means a class whose name merely ends with
                // the same letters does not count.
                if (next.component?.className?.endsWith(".$simpleName") == true) found = next
            }
            found != null
        }
        return found!!
    }

    private fun dialled(number: String) = waitFor("dial $number") {
        // generateSequence reads the queue until it is empty, and any stops at the first DIAL
        // intent for tel:number; intents consumed before it are discarded.
        generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_DIAL && it.data.toString() == "tel:$number" }
    }

    /**
     * Books through the repository rather than the UI: a quote for car type 2 from 北京站 to 北京协和医院,
     * then an order from its only estimate. A failed call breaks the Result.Success cast, and
     * single() throws unless exactly one item is quoted.
     */
    private fun book(): String = runBlocking {
        val start = TransportLocation("北京站", "毛家湾胡同甲13号", 39.902721, 116.427270)
        val end = TransportLocation("北京协和医院", "帅府园1号", 39.912261, 116.416919)
        val quote = (repository.createQuote(CreateQuoteRequest("010", start, end, listOf("2"))) as Result.Success).data
        (repository.createOrder(CreateOrderRequest(quote.quoteToken, quote.items.single().estimatePriceKey)) as Result.Success).data.orderNo
    }

    /**
     * Reads this user's contacts from the server's state map, creating the map when it is absent
     * and giving an empty list when the user has none.
     */
    private fun contacts() = server.state("transport.contacts") { ConcurrentHashMap<Long, CopyOnWriteArrayList<Map<String, Any?>>>() }[userId.toLong()].orEmpty()

    /** Opens MainTabActivity and picks the 出行 header tab, as a user does. */
    private fun openTransportTab(): ActivityScenario<MainTabActivity> {
        val scenario = ActivityScenario.launch<MainTabActivity>(Intent(app, MainTabActivity::class.java))
        // 家乐 appearing shows the main header has loaded before it is searched for 出行.
        waitForText("家乐")
        // The header row is set again on each selection change, so a scroll may meet a node just replaced.
        waitFor("出行 header tab") {
            // runCatching keeps a failed scroll from ending the wait; the poll retries until a 出行
            // node exists.
            runCatching { compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("家乐"))).performScrollToNode(hasText("出行")) }
            compose.onAllNodesWithText("出行").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("出行").performClick()
        // 打车 appearing shows the transport home has taken over the tab content.
        waitForText("打车")
        return scenario
    }

    private fun ActivityScenario<*>.closed(): Boolean =
        state == Lifecycle.State.DESTROYED || runCatching { var f = false; onActivity { f = it.isFinishing }; f }.getOrDefault(true)

    private fun <A : Activity> launch(intent: Intent): ActivityScenario<A> = ActivityScenario.launch<A>(intent)

    @Test
    fun homeLocatesShowsTheActiveOrderAndItsShortcutsOpenTheirPages() {
        // The booked order is the active order the home shows, and its 查看 shortcut is expected to
        // carry this order number.
        val orderNo = book()
        runBlocking { repository.saveHomeAddress(userId.toLong(), TransportHomeAddress("家", "东城区帅府园1号", 39.912261, 116.416919)) }
        openTransportTab().use {
            waitForText("崇文门外大街", substring = true)
            waitForText("司机正在赶来接您")

            compose.onNodeWithText("回家").performClick()
            val planning = started("TransportRoutePlanningActivity")
            // The planning intent carries the saved home as its end and the location property's
            // fix as its start.
            assertEquals("家", planning.getStringExtra("transport_end_name"))
            assertEquals(39.898286, planning.getDoubleExtra("transport_start_lat", 0.0), 1e-9)

            compose.onNodeWithText("去医院").performClick()
            started("TransportSelectHospitalActivity")

            compose.onNodeWithText("查看").performClick()
            assertEquals(orderNo, started("TransportSafetyCenterActivity").getStringExtra("transport_order_no"))
        }
    }

    @Test
    fun tripsListTheHistoryAndPayingAnUnpaidTripPollsItUntilPaid() {
        val orderNo = book()
        // Advancing through codes 1 to 5 leaves the order at 5, which the rules test treats as pay
        // pending, so the trips list offers 去支付.
        listOf("1", "2", "3", "4", "5").forEach { TransportRoutes.advance(server, orderNo, it) }
        openTransportTab().use {
            compose.onNodeWithText("行程").performClick()
            waitForText("北京协和医院")
            compose.onNodeWithText("去支付").performClick()
            // The first reply is the started intent unchanged, with no errcode extra, and the page
            // treats it as a cancelled payment.
            answerInWeChat(started("WXPayEntryActivity"))
            waitFor("cancelled pay") { ShadowToast.getTextOfLatestToast() == "已取消支付" }
            val order = (runBlocking { repository.getOrderDetail(orderNo) } as Result.Success).data
            // A cancelled payment leaves the server's paymentStatus at AVAILABLE.
            assertEquals("AVAILABLE", order.payment!!.paymentStatus)

            // The test alone makes WeChat answer paid, and marks the order paid as WeChat's notice would;
            // the page polls the order and reloads the list.
            compose.onNodeWithText("去支付").performClick()
            // errcode 0 is WeChat's success code; the order's payment is marked paid on the server
            // before the reply is delivered, so the page's poll finds it paid.
            val paid = started("WXPayEntryActivity").putExtra("_wxapi_baseresp_errcode", 0)
            server.state("transport.orders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }[orderNo]!!["payment"] =
                mapOf("paymentStatus" to "PAID", "paymentStage" to "FINAL", "needOrderPayment" to false, "remainingPayFen" to 0)
            answerInWeChat(paid)
            waitFor("paid trip") {
                // Advancing the looper clock by 500 ms on each poll lets the page's delayed
                // polling fire.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
                compose.onAllNodesWithText("再次预约").fetchSemanticsNodes().isNotEmpty()
            }
            // The request log shows the page fetched the order detail itself, not only the trips
            // list.
            assertTrue("GET /api/v1/travel/orders/$orderNo" in server.log)
        }
    }

    /** The stand-in WeChat answers through the app's own wxapi page, as the real one does. */
    private fun answerInWeChat(intent: Intent) {
        // Builds the activity the intent names and takes it through its setup, so that activity
        // handles the reply the intent carries.
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    @Test
    fun profileShowsTheUserAndOpensAddressContactsAndTheServiceLine() {
        openTransportTab().use {
            compose.onNodeWithText("我的").performClick()
            waitForText("张阿姨")
            // The phone number 13812345678 from setUp shows masked, keeping the first three and
            // last four digits.
            waitForText("138****5678")

            compose.onNodeWithText("家庭地址").performClick()
            started("TransportSetHomeAddressActivity")
            compose.onNodeWithText("紧急联系人").performClick()
            started("TransportManageContactsActivity")

            compose.onNodeWithText("客服中心").performClick()
            waitForText("拨打客服")
            compose.onNodeWithText("立即拨打").performClick()
            // The service line number is dialled only after the 拨打客服 dialog is confirmed.
            dialled("4000000000")
        }
    }

    @Test
    fun safetyCentreListsContactsDialsAndSharesTheTrip() {
        val orderNo = book()
        // The safety intent is taken inside use, and the page is launched after the tab's scenario
        // closes.
        val safety = openTransportTab().use {
            waitForText("司机正在赶来接您")
            compose.onNodeWithText("查看").performClick()
            started("TransportSafetyCenterActivity")
        }
        launch<Activity>(safety).use { page ->
            waitForText("暂无紧急联系人")
            compose.onNodeWithText("添加联系人").performClick()
            val add = started("TransportAddContactActivity")
            // Holding the safety page at STARTED stands in for it being covered by the form; once
            // it is RESUMED again, the new contact 李雷 is expected in its list.
            page.moveToState(Lifecycle.State.STARTED)
            launch<Activity>(add).use { form ->
                compose.onAllNodes(hasSetTextAction())[0].performTextInput("李雷")
                compose.onAllNodes(hasSetTextAction())[1].performTextInput("13900001111")
                compose.onNodeWithText("保存").performClick()
                // The form finishing after 保存 is the sign that the save went through.
                waitFor("saved") { form.closed() }
            }
            page.moveToState(Lifecycle.State.RESUMED)
            waitForText("李雷")
            compose.onNodeWithText("一键报警").performClick()
            dialled("110")

            compose.onNodeWithText("立即分享行程").performClick()
            val share = started("WXEntryActivity")
            // The share request is already in the server log when WXEntryActivity starts.
            assertTrue("POST /api/v1/travel/orders/$orderNo/share" in server.log)
            answerInWeChat(share)
            // The share button showing again after the reply means the page came back from
            // WeChat's answer.
            waitForText("立即分享行程")
        }
    }

    @Test
    fun homeAddressSearchListsPlacesAndTheChosenOneFillsTheAddress() {
        val page = openTransportTab().use {
            compose.onNodeWithText("我的").performClick()
            compose.onNodeWithText("家庭地址").performClick()
            started("TransportSetHomeAddressActivity")
        }
        launch<Activity>(page).use {
            waitFor("address field") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // Typing runs a place search; choosing a result returns to the map form, and the field
            // then holds the result's full address.
            compose.onNode(hasSetTextAction()).performTextInput("协和")
            waitForText("北京协和医院")
            compose.onNodeWithText("北京协和医院").performClick()
            waitForText("在地图上选择")
            compose.onNode(hasSetTextAction()).assert(hasText("北京市东城区帅府园1号"))
        }
    }

    @Test
    fun contactsAreAddedWithAValidPhoneAndDeletedAfterConfirming() {
        val manage = openTransportTab().use {
            compose.onNodeWithText("我的").performClick()
            compose.onNodeWithText("紧急联系人").performClick()
            started("TransportManageContactsActivity")
        }
        launch<Activity>(manage).use { list ->
            waitForText("暂无紧急联系人")
            compose.onNodeWithText("添加新联系人").performClick()
            val add = started("TransportAddContactActivity")
            list.moveToState(Lifecycle.State.STARTED)
            launch<Activity>(add).use { form ->
                compose.onAllNodes(hasSetTextAction())[0].performTextInput("王小明")
                // 12345 fails the phone check and the form stays open with an error; replacing the
                // text with a valid number lets the save go through.
                compose.onAllNodes(hasSetTextAction())[1].performTextInput("12345")
                compose.onNodeWithText("保存").performClick()
                waitForText("请输入正确的手机号")
                compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("13700002222")
                compose.onNodeWithText("保存").performClick()
                waitFor("saved") { form.closed() }
                assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
            }
            // The server state holds the new contact before the list page resumes.
            assertEquals(listOf("13700002222"), contacts().map { it["phone"] })

            list.moveToState(Lifecycle.State.RESUMED)
            waitForText("王小明")
            compose.onNodeWithContentDescription("删除联系人").performClick()
            waitForText("确认删除该联系人？")
            compose.onAllNodesWithText("删除").onFirst().performClick()
            // The server list is empty before the empty-state text shows on the page.
            waitFor("deleted") { contacts().isEmpty() }
            waitForText("暂无紧急联系人")
        }
    }

    @Test
    fun aDestinationSearchedOnItsPageComesBackToTheHome() {
        openTransportTab().use { main ->
            waitForText("崇文门外大街", substring = true)
            compose.onNodeWithText("您要去哪").performClick()
            val select = started("TransportSelectDestinationActivity")
            main.moveToState(Lifecycle.State.STARTED)
            launch<Activity>(select).use { page ->
                compose.onNode(hasSetTextAction()).performTextInput("协和")
                waitForText("北京市东城区帅府园1号")
                // The address can appear in more than one node, and the last of them is clicked.
                compose.onAllNodesWithText("北京市东城区帅府园1号").onLast().performClick()
                waitFor("page closed") { page.closed() }
            }
            main.moveToState(Lifecycle.State.RESUMED)
            // The home shows the chosen place's name after resuming, so the page's result reached
            // the tab.
            waitForText("北京协和医院")
        }
    }

    @Test
    fun theVoiceButtonOfTheNewDestinationSearchOpensVoiceInput() {
        // The navigator is called directly with a booked order, without the tab; the intent it
        // starts is then launched.
        ShellTransportNavigator.openModifyDestination(book())
        launch<Activity>(started("TransportModifyDestinationActivity")).use {
            waitForText("搜索新目的地")
            compose.onNodeWithContentDescription("语音输入").performClick()
            // The voice page's intent names its caller, here destination.
            assertEquals("destination", started("TransportVoiceInputActivity").getStringExtra("transport_voice_caller"))
        }
    }

    @Test
    fun routePlanningKeepsTheServedCarTypesAndConfirmingOpensTheCallingStage() {
        runBlocking { repository.saveHomeAddress(userId.toLong(), TransportHomeAddress("家", "东城区帅府园1号", 39.912261, 116.416919)) }
        val planning = openTransportTab().use {
            waitForText("崇文门外大街", substring = true)
            compose.onNodeWithText("回家").performClick()
            started("TransportRoutePlanningActivity")
        }
        launch<Activity>(planning).use {
            waitForText("舒适型")
            // 特惠快车 is missing from the list, so only car types the server serves are kept.
            assertTrue(compose.onAllNodesWithText("特惠快车").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("舒适型").performClick()
            compose.onNodeWithText("立即叫车").performClick()
            val orderNo = started("TransportCallingActivity").getStringExtra("transport_order_no")
            val orders = server.state("transport.orders") { ConcurrentHashMap<String, MutableMap<String, Any?>>() }
            // After 舒适型 is chosen, the server's stored order has carType 3.
            assertEquals("3", orders[orderNo]!!["carType"])
        }
    }

    @Test
    fun theCallingStageMovesToThePickupAsTheDriverComes() {
        val orderNo = book()
        ShellTransportNavigator.openOrderStage(TransportStagePage.CALLING, orderNo)
        launch<Activity>(started("TransportCallingActivity")).use {
            waitForText("正在呼叫司机")
            // The page subscribes once its MQTT session is up; the driver's event is sent again until it arrives.
            var sent = 0L
            val picking = started("TransportPickingActivity") {
                // Resends event 2 at most every 500 ms while waiting, until the picking page
                // starts.
                if (System.currentTimeMillis() - sent > 500) TransportRoutes.advance(server, orderNo, "2").also { sent = System.currentTimeMillis() }
            }
            launch<Activity>(picking).use {
                waitForText("司机正在接您")
                waitFor("driver position") {
                    // A driver position is pushed on each poll until a text containing 预计 shows.
                    TransportRoutes.position(server, orderNo, 39.90, 116.43)
                    compose.onAllNodesWithText("预计", substring = true).fetchSemanticsNodes().isNotEmpty()
                }
                compose.onNodeWithText("查看地图").performClick()
                assertEquals(orderNo, started("TransportPickingMapActivity").getStringExtra("transport_order_no"))
            }
        }
    }

    @Test
    fun aChosenHomeAddressIsSavedAtItsOwnPlaceAfterLocating() {
        val page = openTransportTab().use {
            compose.onNodeWithText("我的").performClick()
            compose.onNodeWithText("家庭地址").performClick()
            started("TransportSetHomeAddressActivity")
        }
        launch<Activity>(page).use {
            waitFor("address field") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasSetTextAction()).performTextInput("协和")
            waitForText("北京协和医院")
            compose.onNodeWithText("北京协和医院").performClick()
            waitForText("在地图上选择")
            // Once the locate button is enabled again, locating has finished.
            compose.onNodeWithContentDescription("定位").performClick()
            waitFor("located") { compose.onAllNodes(hasContentDescription("定位") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("确认并保存地址").performClick()
            val addresses = server.state("transport.addresses") { ConcurrentHashMap<Long, Map<String, Any?>>() }
            // The save goes over the network, so the server's address map is polled.
            waitFor("saved") { addresses[userId.toLong()] != null }
            // The chosen place keeps its own coordinates, not the device's fix.
            val saved = addresses[userId.toLong()]!!
            assertEquals("北京市东城区帅府园1号", saved["address"])
            assertEquals(39.912261, saved["latitude"] as Double, 1e-6)
            assertEquals(116.416919, saved["longitude"] as Double, 1e-6)
        }
    }
}
