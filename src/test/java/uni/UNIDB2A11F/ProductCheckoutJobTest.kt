/*
 * Runs the product and checkout flow on the uni pages for a signed-in buyer. signIn saves a login
 * and binds an initialised uni service to the gateway before each test. openFromHousekeeping then
 * starts a product detail through the platform route and builds UniAppActivity from the intent it
 * started. Tests seed addresses and products on the test server, drive pages by taps and rendered
 * texts, and check the server's orders, stock and product lists. The analytics test swaps in a
 * recording backend and restores NoOpBackend in finally. checkoutRules calls the checkout helpers
 * without a page.
 */
package uni.UNIDB2A11F

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.uniapp.UniAppServiceImpl
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.analytics.AnalyticsConfig
import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.internal.AnalyticsBackend
import com.quavalia.commom.analytics.internal.AnalyticsPipeline
import com.quavalia.commom.analytics.internal.NoOpBackend
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.UniAppGateway
import com.quavalia.feature_platform.utils.PlatformRouteUtil
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.extapi.UniApiState
import io.dcloud.uniapp.vue.callFn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.UniRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductCheckoutJobTest : UniPageTest() {
    /**
     * Set in signIn before every test.
     */
    private lateinit var app: Application

    /** Signed in, with the uni service bound as the app's start binds it. */
    @Before fun signIn() {
        app = ApplicationProvider.getApplicationContext()
        UserManager.saveLoginInfo(UserInfo("token-buyer"))
        UniAppGateway.bind(UniAppServiceImpl().also { it.init(app) })
    }

    /** Housekeeping opens a product through the uni service; the runtime shows the page that the host asked for. */
    private fun openFromHousekeeping(productId: Long) {
        // A bare Activity is built only as the route's context. The call must return true and
        // start the uni activity that the next line reads.
        assertTrue(PlatformRouteUtil.routeToUniProductDetail(Robolectric.buildActivity(Activity::class.java).setup().get(), productId))
        Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** Product detail → spec sheet → buy now → checkout priced by the server → pay (WeChat answers unpaid) → pending order detail. */
    @Test fun housekeepingProductBuyNowToPendingOrder() {
        // A Guangdong address lets product 101 pass the delivery region check that enables 立即购买.
        UniRoutes.addAddress(server, "token-buyer", "张三", "广东省", "深圳市", "南山区", "科技园1号")
        openFromHousekeeping(101)
        waitFor("product detail") { route() == "pages/sdk/mall/product-detail" && "东北大米 5kg" in texts() && "5kg" in texts() }
        assertTrue("1/2" in texts())
        assertTrue(texts().any { it.contains("广东省 深圳市 南山区 科技园1号") })
        // 立即购买 stays disabled until the region is checked, so the test waits for disabled to
        // become false before tapping.
        waitFor("buy now enabled once the region is checked") { find { it.props["text"] == "立即购买" }.first.props["disabled"] == false }

        tap("立即购买")
        waitFor("spec sheet") { "选择规格" in texts() && "库存 50" in texts() }
        // ＋ raises the quantity from 1 to 2.
        tap("＋")
        waitFor("two") { "2" in texts() }
        tap("确定")
        // ￥79.80 is 2 × 39.90, the total the server prices for two of product 101.
        waitFor("checkout priced by the server") { route() == "pages/sdk/mall/order-confirm" && "￥79.80" in texts() && "提交订单并支付" in texts() }
        assertTrue(texts().any { it.contains("科技园1号") })

        tap("提交订单并支付")
        waitFor("order detail after the unpaid answer") { route() == "pages/sdk/mall/order-detail" && "待付款" in texts() }
        // The pay answer is unpaid, so the page toasts 支付失败 and lands on the pending order detail.
        assertEquals("支付失败", UniApiState.lastToast)
        @Suppress("UNCHECKED_CAST")
        val order = (server.store["uni.orders"] as Map<String, List<Map<String, Any?>>>)["token-buyer"]!!.single()
        assertEquals(listOf(0, 0, "79.80"), listOf(order["paid"], order["status"], order["payPrice"]))
        // Stock drops from 50, the spec sheet's 库存 50, to 48 after the two bought.
        assertEquals(48, (server.store["uni.products"] as List<Map<String, Any?>>).first { it["productId"] == 101 }["stock"])
    }

    /** Fresh produce outside its region can't be bought; the cap stops the quantity; the store opens its shop with sorted products. */
    @Test fun regionCheckPurchaseCapAndShop() {
        // With the Zhejiang address added first, the detail opens blocked by product 105's
        // Guangdong-only delivery.
        UniRoutes.addAddress(server, "token-buyer", "李四", "浙江省", "杭州市", "西湖区", "文三路2号")
        UniRoutes.addAddress(server, "token-buyer", "张三", "广东省", "深圳市", "南山区", "科技园1号")
        openFromHousekeeping(105)
        waitFor("blocked in 浙江") { "该商品仅支持广东省内配送" in texts() && "当前地区暂不支持配送" in texts() }

        // 送至 opens the address list in select mode. Tapping the Shenzhen address returns to the
        // detail with that address.
        tap("送至")
        waitFor("address list in select mode") { route() == "pages/sdk/mall/address-list" && texts().any { it.contains("科技园1号") } }
        tap(texts().first { it.contains("科技园1号") })
        waitFor("sellable in 广东") { route() == "pages/sdk/mall/product-detail" && "立即购买" in texts() && "该商品仅支持广东省内配送" !in texts() }
        tap("立即购买")
        waitFor("spec sheet") { "每单限购2件" in texts() }
        // Two taps ask for 3 against a cap of 2, so the cap toast appears.
        tap("＋"); tap("＋")
        waitFor("capped") { UniApiState.lastToast == "每单限购2件" }

        tap("进店逛逛")
        waitFor("shop") { route() == "pages/sdk/mall/shop" && "社区便民店" in texts() && "抽纸 10包" in texts() }
        tap("销量")
        // The range check requires 抽纸 to be present and listed before the apples.
        waitFor("sorted by sales") { texts().indexOf("抽纸 10包") in 0 until texts().indexOf("红富士苹果 3斤") }
    }

    /** A shop's page of products that fails to load is asked again at the next scroll to the end, not skipped. */
    @Test fun shopAsksFailedPageAgain() {
        val all = UniRoutes.products(server)
        val failing = java.util.concurrent.atomic.AtomicBoolean(false)
        val fails = java.util.concurrent.atomic.AtomicInteger(0)
        // While failing is set, every get throws Fail(500) and is counted in fails. Otherwise it
        // returns the original product.
        server.store["uni.products"] = object : AbstractList<java.util.concurrent.ConcurrentHashMap<String, Any?>>() {
            override val size: Int get() = all.size
            override fun get(index: Int) = if (failing.get()) { fails.incrementAndGet(); throw stubs.server.Fail(500, "busy") } else all[index]
        }
        // Product 1101's shop spans two pages: 保洁服务1 shows on page 1, and 收纳服务12 only after page
        // 2.
        openFromHousekeeping(1101)
        waitFor("product detail") { "进店逛逛" in texts() }
        tap("进店逛逛")
        waitFor("shop's first page") { route() == "pages/sdk/mall/shop" && "保洁服务1" in texts() && "收纳服务12" !in texts() }
        // Calls the onScrolltolower prop of the first node that has one, as scrolling to the end
        // would.
        fun scrollToEnd() = callFn(find { it.props["onScrolltolower"] != null }.first.props["onScrolltolower"])
        failing.set(true)
        scrollToEnd()
        waitFor("page 2 failed") { fails.get() > 0 }
        failing.set(false)
        // scrollToEnd runs inside the condition and repeats until page 2 appears. This passes only
        // if the failed page is asked for again rather than skipped.
        waitFor("page 2 after the failure") { scrollToEnd(); "收纳服务12" in texts() }
    }

    /** The detail's exposure reaches the host's analytics; a recommended product of the same category opens its own detail. */
    @Test fun detailExposureAndRecommendations() {
        val events = java.util.concurrent.CopyOnWriteArrayList<Map<String, AnalyticsValue>>()
        // The backend records only mall_product_detail_expose params and is marked initialised so
        // that tracked events reach it.
        AnalyticsPipeline.markInitialized(object : AnalyticsBackend {
            override val id = "test"
            override fun init(context: android.content.Context, config: AnalyticsConfig) {}
            override fun track(eventName: String, params: Map<String, AnalyticsValue>) { if (eventName == "mall_product_detail_expose") events += params }
            override fun setUserId(userId: String?) {}
            override fun flush() {}
        })
        try {
            PrivacyAgreement.setAgreed()
            UserManager.saveLoginInfo(UserInfo("token-buyer", User(Role("1"), id = 7, phone = "13800000000")))
            openFromHousekeeping(101)
            waitFor("recommendations") { "为你推荐" in texts() && "花生油 1.8L" in texts() && events.isNotEmpty() }
            // The exposure's productId, from and productName are each read as a StringValue. from
            // is housekeeping for a detail opened by the host route.
            assertEquals(listOf("101", "housekeeping", "东北大米 5kg"), listOf("productId", "from", "productName").map { (events.single()[it] as AnalyticsValue.StringValue).value })
            tap("花生油 1.8L")
            waitFor("recommended product's detail") { route() == "pages/sdk/mall/product-detail" && events.size == 2 }
            // The second exposure is for product 102, with from set to recommend.
            assertEquals(listOf("102", "recommend"), listOf("productId", "from").map { (events[1][it] as AnalyticsValue.StringValue).value })
        } finally {
            // NoOpBackend is restored in finally, so the recording backend does not outlive this
            // test even when an assertion fails.
            AnalyticsPipeline.replaceBackend(NoOpBackend)
        }
    }

    /** The checkout cache round trip, the preview key, the purchase cap and the pay method kept across reloads. */
    @Test fun checkoutRules() {
        saveCheckoutCache(CheckoutCache(Product(productId = 101, storeName = "东北大米 5kg", image = "", price = "39.90"), 2, "101-a", "5kg"))
        // The cache read back keeps productAttrUnique and sku as saved. After clearing, the read
        // returns null.
        assertEquals(listOf<Any?>("101-a", "5kg"), readCheckoutCache()!!.let { listOf(it.productAttrUnique, it.sku) })
        clearCheckoutCache()
        assertEquals(null, readCheckoutCache())
        // A key present in the object is returned as is. With null, a generated key starting with
        // pv is returned.
        assertEquals("k1", buildPreviewKey(io.dcloud.uts._uO("key" to "k1")))
        assertTrue(buildPreviewKey(null).startsWith("pv"))
        // computePurchaseCap(stock, limit) gives 2 for 50 and 2, 1 for 1 and 5, and 10 for 10 with
        // no limit.
        assertEquals(listOf(2, 1, 10), listOf(computePurchaseCap(50, 2), computePurchaseCap(1, 5), computePurchaseCap(10, null)).map { it.toInt() })
        val methods = io.dcloud.uts._uA(PayTypeItem("alipay", "支付宝", disabled = true), PayTypeItem(PAY_WEIXIN, "微信支付"))
        // alipay is disabled, so the asked-for alipay resolves to PAY_WEIXIN, the enabled method.
        assertEquals(PAY_WEIXIN, resolveSelectedPayType(methods, "alipay"))
        assertTrue(shouldDirectWechatPay(methods))
    }
}
