/*
 * Tests the uni order pages end to end and the order helpers directly. Each scenario seeds orders
 * on the test server with UniRoutes.placeOrder. It then opens the list or a detail through the
 * housekeeping route, the uni service or QuavaliaSdk.openPage, and builds UniAppActivity from the
 * started intent. It taps and waits on rendered texts while checking how the server's order maps
 * change. orderRules calls the tab filter, tab-count merge and action-view helpers with no page at
 * all.
 */
package uni.UNIDB2A11F

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.uniapp.AiCompanionQuavaliaSdkHooks
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.QuavaliaSdkConfig
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.framework.PageStack
import io.dcloud.uniapp.extapi.UniApiState
import io.dcloud.uniapp.vue.callFn
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.UniRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrderListJobTest : UniPageTest() {
    /** Housekeeping opens the order list through the uni service; status tabs filter it, an unpaid order stays unpaid after pay and can be cancelled, a shipped one confirmed. */
    @Test fun housekeepingOpensOrderListAndActsOnOrders() {
        val unpaid = UniRoutes.placeOrder(server, null, 101, 1)
        // The placed map is edited in place, which makes this second order paid with status 1, the
        // state the 待收货 filter selects (see orderRules).
        UniRoutes.placeOrder(server, null, 104, 2).apply { this["paid"] = 1; this["status"] = 1 }
        val app = ApplicationProvider.getApplicationContext<Application>()
        com.quavalia.commom.service.UniAppGateway.bind(com.quavalia.aicompanion.uniapp.UniAppServiceImpl())
        // The route needs an Activity, so a bare one is built and set up just to call it. The call
        // must return true and start the uni activity read next.
        assertTrue(com.quavalia.feature_platform.utils.PlatformRouteUtil.routeToUniOrderList(Robolectric.buildActivity(android.app.Activity::class.java).setup().get()))
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("order list") { route() == "pages/sdk/mall/order-list" && "东北大米 5kg" in texts() && "红富士苹果 3斤" in texts() }

        tap("待收货")
        waitFor("shipped orders only") { "东北大米 5kg" !in texts() && "红富士苹果 3斤" in texts() }
        tap("确认收货")
        tapDialog("确认")
        // Confirming receipt moves the order out of the shipped tab, so its product text
        // disappears there.
        waitFor("received") { "红富士苹果 3斤" !in texts() }

        tap("待付款")
        waitFor("unpaid order") { "东北大米 5kg" in texts() }
        tap("立即支付")
        // The 支付中... label going away marks that the pay request answered. The server still
        // records paid 0, as asserted next.
        waitFor("pay answered") { texts().none { it == "支付中..." } }
        assertEquals(0, unpaid["paid"])
        tap("取消订单")
        tapDialog("确认取消")
        waitFor("cancelled, the unpaid tab reloaded") { "暂无订单" in texts() }
        // -2 is the status stored for a cancelled order. orderRules shows that the list offers
        // delete for it.
        assertEquals(-2, unpaid["status"])

        // Done and cancelled orders can be deleted.
        tap("全部")
        // The all tab now holds both the received order and the cancelled one, and each shows
        // 删除订单. The first tap below hits the received order.
        waitFor("done orders") { "红富士苹果 3斤" in texts() && "删除订单" in texts() }
        tap("删除订单")
        tapDialog("取消")
        // A declined dialog gives no condition to wait on, so the main looper is idled once before
        // checking that the order is still shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue("declined, the order stays", "红富士苹果 3斤" in texts())
        tap("删除订单")
        tapDialog("确认删除")
        waitFor("deleted") { "红富士苹果 3斤" !in texts() && "东北大米 5kg" in texts() }
        // Orders placed with a null token are stored under this key in uni.orders. Only the
        // cancelled unpaid map is left, so the delete removed the received order.
        assertEquals(listOf(unpaid), (server.store["uni.orders"] as Map<*, *>)[""])
    }

    /** The host opens an order's detail: status, countdown and lines show; the number copies; cancel turns it cancelled, with no delete there. */
    @Test fun hostOpensOrderDetailAndCancels() {
        val o = UniRoutes.placeOrder(server, null, 106, 1)
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.prepare(app, QuavaliaSdkConfig("test", "android", "1.3.5", "dev"), AiCompanionQuavaliaSdkHooks(app))
        QuavaliaSdk.openPage(app, "mall/order-detail", mapOf("id" to o["orderId"]!!))
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("order detail") { route() == "pages/sdk/mall/order-detail" && "抽纸 10包" in texts() && "待付款" in texts() }
        tap("复制")
        // The copied text is the order id prefixed with SN.
        assertEquals("SN${o["orderId"]}", UniApiState.clipboard)
        tap("取消订单")
        tapDialog("确认取消")
        waitFor("cancelled") { "已取消" in texts() }
        assertEquals(-2, o["status"])
        // The detail page binds no delete: a cancelled order offers buying again there, and deleting only in the list.
        waitFor("done actions") { "再次购买" in texts() }
        assertFalse("删除订单" in texts())
    }

    /** The method confirmed in the detail's pay sheet is the one the pay request asks for. */
    @Test fun detailPaysWithTheConfirmedMethod() {
        val o = UniRoutes.placeOrder(server, null, 106, 1)
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.prepare(app, QuavaliaSdkConfig("test", "android", "1.3.5", "dev"), AiCompanionQuavaliaSdkHooks(app))
        QuavaliaSdk.openPage(app, "mall/order-detail", mapOf("id" to o["orderId"]!!))
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("order detail") { route() == "pages/sdk/mall/order-detail" && "待付款" in texts() }
        // Calls the pay sheet's onConfirm prop directly with a PayTypePayload, skipping the
        // sheet's UI. The server then records that method as payType.
        callFn(find { it.tag == "mall-payment-method-sheet" }.first.props["onConfirm"], PayTypePayload("alipay"))
        // The 支付失败 toast marks that the pay request returned.
        waitFor("pay answered") { UniApiState.lastToast == "支付失败" }
        assertEquals("alipay", o["payType"])
    }

    /** Reaching the bottom while a tab's first page loads asks for no page 2 then; the next reach-bottom brings the other five once. */
    @Test fun loadMoreWaitsForTheTabsFirstPage() {
        // 25 orders make a first page of 20 and a second page of 5, as the card counts below show.
        repeat(25) { UniRoutes.placeOrder(server, null, 103, 1) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.prepare(app, QuavaliaSdkConfig("test", "android", "1.3.5", "dev"), AiCompanionQuavaliaSdkHooks(app))
        QuavaliaSdk.openOrderList(app)
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        fun cards() = texts().count { it == "挂面 1kg" }
        fun listCalls() = server.log.count { it.endsWith("/mall/order/list") }
        waitFor("first page") { cards() == 20 }
        tap("待付款")
        // reachBottom fires right after the tab switch, while that tab's first page is still
        // loading.
        PageStack.top!!.callHook("reachBottom")
        waitFor("the tab's first page") { cards() == 20 }
        // The sleep and the idle give any stray page-2 request time to reach the server log before
        // the calls are counted.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Two list calls: the all tab's first page and 待付款's first page, with none for page 2.
        assertEquals(2, listCalls())
        PageStack.top!!.callHook("reachBottom")
        waitFor("all 25") { cards() == 25 }
        // The third call is page 2. 25 cards means its five orders were added exactly once.
        assertEquals(3, listCalls())
    }

    @Test fun orderRules() {
        // Each tab filter maps to a status and paid pair: 待付款 is 0 and 0, 待收货 is 1 and 1.
        assertEquals(listOf(0, 0), getOrderListFilter("待付款").let { listOf(it.status, it.paid) })
        assertEquals(listOf(1, 1), getOrderListFilter("待收货").let { listOf(it.status, it.paid) })
        // Counts for all and unpaid merge into the default tabs; the third tab, given no count,
        // gets 0.
        val tabs = mergeOrderStatusTabCounts(DEFAULT_ORDER_STATUS_TABS, _uO("all" to 3, "unpaid" to 2))
        assertEquals(listOf<Number>(3, 2, 0), tabs.take(3).map { it.count })
        val unpaid = OrderInput(orderId = 1, status = 0, paid = 0)
        assertTrue(getOrderActionView(unpaid, "list").showCancelPay)
        assertFalse(getOrderActionView(unpaid, "list").showConfirmReceipt)
        assertTrue(getOrderActionView(OrderInput(orderId = 2, status = 1, paid = 1), "list").showConfirmReceipt)
        // A cancelled order (status -2) offers delete in the list.
        assertTrue(getOrderActionView(OrderInput(orderId = 3, status = -2, paid = 0), "list").showDelete)
        assertFalse(hasOrderActions(null, "list"))
    }
}
