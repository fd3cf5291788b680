package com.quavalia.feature_finance

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.tools.ARouterUtils
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ApplicationProvider
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ToolApp
import org.robolectric.shadows.ShadowLooper
import stubs.server.FinanceRoutes
import stubs.server.StubServer

/** Signs a user in against a fresh stand-in server, as the app start would. */
object FinanceTestEnv {
    const val TOKEN = "finance-test-token"

    fun start(): StubServer {
        val server = StubServer.startLocal()
        // The token the login stand-in issued for this phone.
        server.state("login.tokens") { java.util.concurrent.ConcurrentHashMap<String, String>() }[TOKEN] = "13800001234"
        val app = ApplicationProvider.getApplicationContext<Application>()
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        NetWorkWrapper.init(true)
        UserManager.saveLoginInfo(UserInfo(TOKEN))
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        return server
    }

    /** Opens a page by its ARouter path, as the app's callers do, and runs the activity it starts. */
    fun open(path: String): ActivityScenario<Activity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ARouter.getInstance().build(path).navigation(app)
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("no page at $path")
        return ActivityScenario.launch(intent)
    }

    fun account(server: StubServer) = FinanceRoutes.account(server, TOKEN)

    /** Lets background requests finish and the main looper run what they posted. */
    fun settle(rounds: Int = 20, until: () -> Boolean = { false }) {
        repeat(rounds) {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(100)
        }
        ShadowLooper.idleMainLooper()
    }
}
