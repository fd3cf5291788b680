package uni.UNIDB2A11F

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.uniapp.AiCompanionQuavaliaSdkHooks
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.QuavaliaSdkConfig
import io.dcloud.uniapp.UniAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallHomeJobTest : UniPageTest() {
    /** Product names in the order the product cards show them. */
    private fun shown() = texts().filter { t -> (server.store["uni.products"] as List<*>).any { (it as Map<*, *>)["storeName"] == t } }

    /** The shop tab opens the mall home through the host SDK; sort, category and search change the products shown. */
    @Test fun shopTabOpensMallHomeAndFiltersProducts() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.prepare(app, QuavaliaSdkConfig("test", "android", "1.3.5", "dev"), AiCompanionQuavaliaSdkHooks(app))
        QuavaliaSdk.openShopHome(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UniAppActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(UniAppActivity::class.java, intent).setup()
        waitFor("mall home with products") { route() == "pages/sdk/mall/home" && "东北大米 5kg" in texts() && "生鲜果蔬" in texts() }
        assertEquals(6, shown().size)

        tap("销量")
        waitFor("sorted by sales") { shown().firstOrNull() == "抽纸 10包" }
        tap("生鲜果蔬")
        waitFor("one category") { shown() == listOf("红富士苹果 3斤", "散养土鸡蛋 30枚") }
        tap("全部")
        waitFor("all products again") { shown().size == 6 }
        type("搜索商品", "油")
        tap("搜索")
        waitFor("search result") { shown() == listOf("花生油 1.8L") }

        // Orders need a signed-in user: without a token the page stays.
        tap("订单")
        waitFor("still home") { route() == "pages/sdk/mall/home" }
        assertTrue(!isSdkLoggedIn())

        // The operation banner opens the product it links to.
        tapClass("mall-operation-banner__item")
        waitFor("banner's product") { route() == "pages/sdk/mall/product-detail" && "东北大米 5kg" in texts() }
    }

    /** Only whitelisted keys open; product and order detail need an id (nothing starts otherwise). */
    @Test fun hostOpenPageRules() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        QuavaliaSdk.openPage(app, "mall/cart")
        assertNull(shadowOf(app).nextStartedActivity)
        assertThrows(IllegalArgumentException::class.java) { QuavaliaSdk.openPage(app, "mall/order-detail", mapOf("id" to " ")) }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
