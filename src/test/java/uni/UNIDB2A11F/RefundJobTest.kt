/*
 * Tests refunds started from the uni order list. The first test places a paid order, opens the
 * list through QuavaliaSdk, and goes through refund type, reason and submit. It checks the refund
 * the server stores, then goes back to the list and finds it under the after-sale tab. The second
 * test seeds 25 refunds on the server. It checks that reaching the bottom while a tab's first page
 * loads requests no page 2 until the next reach-bottom.
 */
package uni.UNIDB2A11F

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.uniapp.AiCompanionQuavaliaSdkHooks
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.QuavaliaSdkConfig
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.framework.PageStack
import io.dcloud.uniapp.extapi.NavigateBackOptions
import io.dcloud.uniapp.extapi.navigateBack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.UniRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RefundJobTest : UniPageTest() {
    /** From a paid order in the order list: refund type, then a reason; the server holds the application. */
    @Test fun refundFromOrderList() {
        // Paid is set on the placed map so the list offers 申请退款 for this order.
        UniRoutes.placeOrder(server, null, 102, 1).apply { this["paid"] = 1 }
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.prepare(app, QuavaliaSdkConfig("test", "android", "1.3.5", "dev"), AiCompanionQuavaliaSdkHooks(app))
        QuavaliaSdk.openOrderList(app)
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("order list") { "花生油 1.8L" in texts() && "申请退款" in texts() }

        tap("申请退款")
        waitFor("refund type") { route() == "pages/sdk/mall/refund-type" && "我要退款（无需退货）" in texts() }
        tap("我要退款（无需退货）")
        waitFor("refund form") { route() == "pages/sdk/mall/refund-apply" && "质量问题" in texts() }
        tap("质量问题")
        // Submit stays disabled until a reason is picked, so the test waits until no matching node
        // is disabled.
        waitFor("submit enabled") { find { it.text == "提交退款申请" }.second.none { it.props["disabled"] == true } }
        tap("提交退款申请")
        waitFor("submitted") { "申请已提交" in texts() }
        @Suppress("UNCHECKED_CAST") val refunds = server.store["uni.refunds"] as List<Map<String, Any?>>
        // The single stored refund carries the chosen reason, the price 45.00 and type 1, matching
        // the no-return option tapped.
        assertEquals(listOf("质量问题", "45.00", 1), refunds.single().let { listOf(it["refundMessage"], it["refundPrice"], it["refundType"]) })

        // Back to the orders (the form's button, then the back key), then the after-sale tab lists it.
        tap("返回订单列表")
        // The form's button goes back only one page, to refund type. navigateBack then takes the
        // last step to the order list.
        waitFor("refund type again") { route() == "pages/sdk/mall/refund-type" }
        navigateBack(NavigateBackOptions())
        waitFor("order list") { route() == "pages/sdk/mall/order-list" }
        tap("退款/售后")
        waitFor("refund list") { route() == "pages/sdk/mall/refund-list" && "待审核" in texts() && "花生油 1.8L" in texts() }
    }

    /** Reaching the bottom while a refund tab's first page loads asks for no page 2 then; the next reach-bottom brings the rest once. */
    @Test fun refundListLoadMoreWaitsForTheTabsFirstPage() {
        val o = UniRoutes.placeOrder(server, null, 102, 1).apply { this["paid"] = 1 }
        @Suppress("UNCHECKED_CAST") val refunds = server.store["uni.refunds"] as MutableList<MutableMap<String, Any?>>
        // Refunds are appended straight to the server list. Each is tied to the paid order and
        // copies its product and merchant fields so the cards show 花生油 1.8L.
        repeat(25) { i -> refunds += mutableMapOf("refundOrderId" to 9000L + i, "token" to "", "orderId" to o["orderId"], "refundType" to 1, "refundPrice" to "45.00",
            "refundMessage" to "质量问题", "refundStatus" to 0, "orderProduct" to o["orderProduct"], "merName" to o["merName"], "merAvatar" to o["merAvatar"]) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.prepare(app, QuavaliaSdkConfig("test", "android", "1.3.5", "dev"), AiCompanionQuavaliaSdkHooks(app))
        QuavaliaSdk.openOrderList(app)
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("order list") { "花生油 1.8L" in texts() }
        fun cards() = texts().count { it == "花生油 1.8L" }
        fun listCalls() = server.log.count { it.endsWith("/mall/refund/list") }
        tap("退款/售后")
        // 20 cards is the first page of the 25 refunds.
        waitFor("refund list") { route() == "pages/sdk/mall/refund-list" && cards() == 20 }
        tap("处理中")
        // Fired right after the tab switch, while 处理中's first page is still loading.
        PageStack.top!!.callHook("reachBottom")
        waitFor("the tab's first page") { cards() == 20 }
        // The sleep and the idle let any stray page-2 request reach the log before the calls are
        // counted.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Two refund-list calls: the first tab's first page and 处理中's first page, with none for
        // page 2.
        assertEquals(2, listCalls())
        PageStack.top!!.callHook("reachBottom")
        waitFor("all 25") { cards() == 25 }
        // The third call is page 2. 25 cards means the remaining five appeared exactly once.
        assertEquals(3, listCalls())
    }
}
