package com.quavalia.feature_session

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.server.StubServer

/** Starts the stand-in server, the app's base services and a signed-in user, as the app's start does. */
fun startSessionApp(): Pair<StubServer, Application> {
    val server = StubServer.startLocal()
    val app = ApplicationProvider.getApplicationContext<Application>()
    ToolApp.onCreate(app)
    MMKVHelper.init(app)
    NetWorkWrapper.init(false)
    ARouterUtils.keepRouteIndex(app)
    ARouter.init(app)
    com.quavalia.pointRouterAt(app)
    UserManager.saveLoginInfo(UserInfo("token-7", User(defaultAssistant = Role(id = "r1", name = "小禾"), id = 7, phone = "13800000000")))
    shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA, android.Manifest.permission.POST_NOTIFICATIONS)
    return server to app
}

/** Runs the main looper until [done] holds (network answers arrive on other threads). */
fun waitUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // The looper's clock moves with the wait, so animations (the answer's typing) advance too.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        if (done()) return
        Thread.sleep(30)
    }
    ShadowLooper.idleMainLooper()
    assertTrue("timed out waiting for $what", done())
}
