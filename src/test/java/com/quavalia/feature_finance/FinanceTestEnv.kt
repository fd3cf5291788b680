package com.quavalia.feature_finance

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.tools.ToolApp
import org.robolectric.shadows.ShadowLooper
import stubs.server.FinanceRoutes
import stubs.server.StubServer

/** Signs a user in against a fresh stand-in server, as the app start would. */
object FinanceTestEnv {
    const val TOKEN = "finance-test-token"

    fun start(): StubServer {
        val server = StubServer.startLocal()
        val app = ApplicationProvider.getApplicationContext<Application>()
        ToolApp.onCreate(app)
        NetWorkWrapper.init(true)
        UserManager.userInfo = UserInfo(TOKEN)
        return server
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
