/*
 * Starts a local StubServer and the app's singletons before each test, then stops the server and
 * clears the "quavalia.server" property after it. The helpers reach the server's shared maps
 * through server.state, keyed by name, so an account or token put there here is the same map the
 * tests read back. waitFor polls a condition while draining the main looper, and startedActivity
 * builds on it to catch navigation. server and app are lateinit, so no helper may run before
 * startApp.
 */
package com.quavalia.feature_login

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import org.junit.After
import org.junit.Before
import org.junit.Rule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.LoginRoutes
import stubs.server.StubServer
import java.util.concurrent.ConcurrentHashMap

/** What the login and family job tests share: the stand-in server, the app's singletons as the start sets them, nobody signed in. */
abstract class JobsTestBase {
    /**
     * createEmptyComposeRule launches no activity itself; it finds the Compose content of whatever
     * activity or dialog a test puts on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var server: StubServer
    lateinit var app: Application

    @Before
    fun startApp() {
        server = StubServer.startLocal()
        app = ApplicationProvider.getApplicationContext()
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        NetWorkWrapper.init(false)
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        // Every test begins signed out, whatever an earlier test left in UserManager.
        UserManager.logout()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        com.quavalia.clearFileProviderFolders()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("quavalia.server")
    }

    /**
     * Every call passes the same key, so all callers share one accounts map, keyed by phone.
     */
    fun accounts() = server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }

    /** A signed-in user whose account and token the server holds. */
    fun signIn(id: Int, phone: String): LoginRoutes.Account {
        val account = LoginRoutes.Account(id, phone)
        accounts()[phone] = account
        // The server maps the token "tk-test" back to this phone, and the same token is saved to
        // UserManager below, so the two sides agree on who is signed in.
        server.state("login.tokens") { ConcurrentHashMap<String, String>() }["tk-test"] = phone
        UserManager.saveLoginInfo(UserInfo("tk-test", null))
        return account
    }

    /** As after sign-in: the profile is fetched by token. */
    fun fetchProfile() {
        (ARouter.getInstance().build("/service/service_user").navigation() as ILoginService).refreshUserInfoByToken { }
        // refreshUserInfoByToken is given an empty callback, so completion is found by polling
        // UserManager.user() instead.
        waitFor("the profile") { UserManager.user() != null }
    }

    /**
     * Checks cond first, so a condition that already holds returns at once; otherwise it drains
     * the main looper and sleeps 20 ms a round. After 10 s of wall time, check throws
     * IllegalStateException naming what.
     */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * substring = true matches the text inside a longer label; waitUntil throws if nothing matches
     * within 10 s.
     */
    fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** The next start of an activity of [cls] by the app, waited for up to 10 s. */
    fun startedActivity(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor(cls.simpleName) {
            // Pulls queued intents until one matches or the queue is empty; intents ahead of the
            // match are consumed and lost, while any after it stay queued because the sequence is
            // lazy.
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        // The loop only ends once found is non-null, so the !! cannot throw here.
        return found!!
    }
}
