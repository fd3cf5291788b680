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
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.quavalia.aicompanion.MainTabActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.server.SessionRoutes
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
    // The chat socket's repository is a process-wide singleton: an earlier test's one still talks to its server.
    UserManager.logout()
    com.quavalia.feature_session.repository.SessionWebRepository.getInstance().destroy()
    com.quavalia.feature_session.repository.SessionLocalRepository.getInstance().destroy()
    com.quavalia.business_voice.AliSTTReg.release()
    UserManager.saveLoginInfo(UserInfo("token-7", User(defaultAssistant = Role(id = "r1", name = "小禾"), id = 7, phone = "13800000000")))
    shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA, android.Manifest.permission.POST_NOTIFICATIONS)
    return server to app
}

/** Runs the main looper until [done] holds (network answers arrive on other threads). */
fun waitUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // The looper's clock moves with the wait; Compose effects (the answer's typing) follow the rule's clock (onScreen).
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        if (done()) return
        Thread.sleep(30)
    }
    ShadowLooper.idleMainLooper()
    assertTrue("timed out waiting for $what", done())
}

/** What the user sent on the chat sockets, as the server got it. */
fun userTexts(server: StubServer) = SessionRoutes.records(server).filter { it.source == 1 }.map { it.message }

/** Whether [text] shows; effects' delays (the answer's typing) run on the rule's clock, so it moves on with each look. */
fun ComposeTestRule.onScreen(text: String): Boolean {
    mainClock.advanceTimeBy(20)
    return runCatching { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
}

fun touch(view: View, action: Int) =
    view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f, 0))

/** Opens the main tabs as the app's start does; the chat (home) tab is the first. */
fun launchMainTabs(server: StubServer): Pair<ActivityScenario<MainTabActivity>, MainTabActivity> {
    val scenario = ActivityScenario.launch(MainTabActivity::class.java)
    lateinit var main: MainTabActivity
    scenario.onActivity { main = it }
    waitUntil("csInit on the chat socket") { SessionRoutes.commands(server).any { it.endsWith(":csInit:") } }
    return scenario to main
}
