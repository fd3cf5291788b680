/*
 * Signs a user in, starts the main tabs on one tab and then sends them a new intent for the shop
 * tab. Robolectric only records the activity that this switch starts, so the test takes that
 * intent from the shadow application and builds UniAppActivity itself. It then polls the page
 * stack for the mall route and taps through to the order list.
 */
package uni.UNIDB2A11F

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.MainTabActivity
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ARouterUtils
import io.dcloud.uniapp.UniAppActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs in the app's own Application (QuavaLiaApp), from the main tabs. */
@RunWith(RobolectricTestRunner::class)
class ShopTabJobTest : UniPageTest() {
    @get:Rule val compose = createEmptyComposeRule()

    /** The shop header tab of the main tabs opens the mall home; signed in, its orders link opens the order list. */
    @Test fun shopHeaderTabOpensMallHome() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ARouterUtils.keepRouteIndex(app); ARouter.init(app); com.quavalia.pointRouterAt(app)
        // The base class logs out before each test, so the session has to be saved here, before
        // the main activity is built.
        UserManager.saveLoginInfo(UserInfo("token-shop"))
        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java).putExtra("extra_target_tab_name", "MINE")).setup()
        main.newIntent(Intent(app, MainTabActivity::class.java).putExtra("extra_target_tab_name", "shop"))
        // Reads every recorded start and keeps the last one for UniAppActivity; last throws if the
        // shop tab started none.
        val uni = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == UniAppActivity::class.java.name }
        Robolectric.buildActivity(UniAppActivity::class.java, uni).setup()
        waitFor("mall home") { route() == "pages/sdk/mall/home" && "东北大米 5kg" in texts() }
        tap("订单")
        waitFor("order list") { route() == "pages/sdk/mall/order-list" }
    }
}
