/*
 * Checks the hand-over between the host app and the uni pages. The host's uni service starts
 * UniAppActivity on the order list, and QuavaliaSdk.openPage then opens each whitelisted key. The
 * recommend tab returns to the host's main tab activity, and a new sign-in synced into the SDK
 * swaps the token and empties the page stack.
 */
package uni.UNIDB2A11F

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.UniAppServiceImpl
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import io.dcloud.uniapp.UniAppActivity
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
class HostHandOverJobTest : UniPageTest() {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Drains the shadow application's started-intent queue until nextStartedActivity returns null,
     * so each call returns only the intents started since the previous call.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** Every whitelisted key opens its page through the host transition, the token follows the host's sign-in, and a main tab goes back to the host's tab. */
    @Test fun openPageKeysTokenSyncAndMainTabs() {
        // Routing is initialised before the first open call below.
        ARouterUtils.keepRouteIndex(app); ARouter.init(app); com.quavalia.pointRouterAt(app)
        UserManager.saveLoginInfo(UserInfo("t1"))
        val order = UniRoutes.placeOrder(server, "t1", 103, 1)
        UniAppServiceImpl().openOrderList(app)
        // last() takes the newest started intent, the one the order-list call produced.
        Robolectric.buildActivity(UniAppActivity::class.java, started().last()).setup()
        waitFor("order list") { route() == "pages/sdk/mall/order-list" && "挂面 1kg" in texts() }
        assertEquals("t1", sdkToken)

        // Each triple is a page key, its query (null for none) and a text the page shows once
        // loaded. The order-detail id comes from the order placed above.
        listOf(
            Triple("mall/product-detail", mapOf("id" to "102"), "花生油 1.8L"), Triple("mall/order-detail", mapOf("id" to order["orderId"]!!), "挂面 1kg"),
            Triple("mall/address-list", null, "暂无地址"), Triple("recommend/home", null, "社区跳蚤市场开张"), Triple("recommend/health-feed", null, "秋季养生喝什么茶"),
            Triple("recommend/feed", mapOf("startCommunityId" to "2003"), "家常红烧肉做法"), Triple("mall/home", null, "东北大米 5kg"),
        ).forEach { (key, query, text) ->
            QuavaliaSdk.openPage(app, key, query)
            waitFor(key) { route() == "pages/sdk/" + key && text in texts() }
        }

        // Empties the queue so the intent read after the tap is the one the tap started.
        started()
        tap("推荐")
        val main = started().last()
        assertEquals("com.quavalia.aicompanion.MainTabActivity", main.component?.className)
        assertEquals("tuiJ", main.getStringExtra("extra_target_tab_name"))

        // Another user's sign-in drops the previous session's pages.
        UserManager.saveLoginInfo(UserInfo("t2"))
        QuavaliaSdk.syncTokenFromUserManager(app)
        assertEquals("t2", sdkToken)
        // Zero pages shows that the sync cleared the previous session's stack, not only the token.
        assertEquals(0, io.dcloud.uniapp.framework.PageStack.pages.size)
    }
}
