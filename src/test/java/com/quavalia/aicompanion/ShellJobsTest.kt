/*
 * Exercises the app shell under Robolectric against a local StubServer: the manifest's entry
 * points, the bottom tabs, privacy consent on the splash, update offers, push payloads, the
 * cold-start analytics event and crash logging. Before each test, setUp starts a fresh server,
 * signs the user out, clears the privacy answer and initialises ARouter for this test's
 * Application. tearDown stops the server and clears the quavalia.server property. Asynchronous
 * work is waited for with idle, which moves the main looper's clock one second, and with
 * waitUntil, which repeats that with short real sleeps so work on other threads can finish and
 * post back.
 */
package com.quavalia.aicompanion

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.igexin.sdk.GTIntentService
import android.content.Context
import com.quavalia.aicompanion.analytics.ColdStartLaunchReporter
import com.quavalia.aicompanion.crash.CrashHandler
import com.quavalia.commom.analytics.AnalyticsConfig
import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.internal.AnalyticsBackend
import com.quavalia.commom.analytics.internal.AnalyticsPipeline
import com.quavalia.commom.analytics.internal.NoOpBackend
import java.util.concurrent.CopyOnWriteArrayList
import com.quavalia.aicompanion.init.AppInitManager
import com.quavalia.aicompanion.push.JLGTIntentService
import com.quavalia.aicompanion.ui.viewmodels.UpdateViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.repository.PushRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.ShellRoutes
import stubs.server.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        // Each test gets its own server, started here and stopped in tearDown.
        server = StubServer.startLocal()
        app = ApplicationProvider.getApplicationContext()
        // Every test begins signed out and with no privacy answer recorded; a test that needs a
        // login or consent sets it itself.
        UserManager.logout()
        PrivacyAgreement.reset()
        // The route index is kept before ARouter.init, and pointRouterAt comes after init so it
        // overwrites the Application that init stored.
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
    }

    @After
    fun tearDown() {
        server.stop()
        // A process-wide system property that would otherwise outlive this test.
        System.clearProperty("quavalia.server")
    }

    /**
     * Runs all main-looper work that falls due within one second of its clock, delayed posts
     * included.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    @Test
    fun theAppStartsFromItsManifestIntoTheSplash() {
        assertTrue(app is QuavaLiaApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher intent comes from the merged manifest, so this checks the declared launcher
        // activity, not a class the test picks.
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
    }

    @Test
    fun mainTabsSwitchAndHonourTheTargetTab() {
        UserManager.saveLoginInfo(UserInfo("token-main"))
        // The extra is "MINE" but the view model's tab id is "mine", so the activity must map the
        // name to the id.
        val intent = Intent(app, MainTabActivity::class.java).putExtra("extra_target_tab_name", "MINE")
        ActivityScenario.launch<MainTabActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { main ->
                assertEquals("mine", main.mainTabVM.selectedTabId.value)
                val bar = main.findViewById<android.widget.LinearLayout>(R.id.llBottomBar)
                // Each bottom-bar child is a ViewGroup whose first child is the label TextView;
                // first() throws if no label matches the wallet text.
                val wallet = (0 until bar.childCount).map { bar.getChildAt(it) }
                    .first { ((it as android.view.ViewGroup).getChildAt(0) as TextView).text == "钱包" }
                wallet.performClick()
                // A click must update both the view model's selected id and the view's selected
                // state.
                assertEquals("wallet", main.mainTabVM.selectedTabId.value)
                assertTrue(wallet.isSelected)
            }
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun bottomTabLabelsTakeTheirPixelSizeOnDenseScreens() {
        UserManager.saveLoginInfo(UserInfo("token-main"))
        ActivityScenario.launch(MainTabActivity::class.java).use { scenario ->
            idle()
            scenario.onActivity { main ->
                val bar = main.findViewById<android.widget.LinearLayout>(R.id.llBottomBar)
                // The label of the first tab. TextView.textSize is in pixels, so under xxhdpi it
                // must equal dip2px(7.2f) exactly.
                val label = (bar.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as TextView
                // 7.2 dp in pixels, not that number again taken as sp
                assertEquals(ScreenUtil.dip2px(7.2f).toFloat(), label.textSize)
            }
        }
    }

    @Test
    fun agreeingToPrivacyOpensLoginWhenSignedOut() {
        ActivityScenario.launch(SplashActivity::class.java).use {
            compose.onNodeWithText("个人信息保护指引").assertExists()
            compose.onNodeWithText("同意").performClick()
            // peek leaves the start queued, so nextStartedActivity below can still read it.
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertTrue(PrivacyAgreement.hasAgreed())
            // setUp saved no login, so agreeing must lead to a login page.
            assertTrue(shadowOf(app).nextStartedActivity.component!!.className.contains("Login"))
        }
    }

    @Test
    fun refusingTwiceLeavesTheApp() {
        ActivityScenario.launch(SplashActivity::class.java).use { scenario ->
            compose.onNodeWithText("不同意").performClick()
            compose.onNodeWithText("仍不同意，退出应用").assertExists().performClick()
            assertFalse(PrivacyAgreement.hasAgreed())
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun aNewerReleaseOffersTheUpdateAndAnOlderOneDoesNot() {
        PrivacyAgreement.setAgreed()
        // Runs the post-consent init to completion before any UpdateViewModel is built.
        kotlinx.coroutines.runBlocking { AppInitManager.initAfterPrivacyConsent(app) }
        // Version 1.1 as a forced upgrade with a 16-byte APK, whose byte values are 0 to 15.
        ShellRoutes.publish(server, ShellRoutes.Release("1.1", "修复问题", forceUpgrade = true, apk = ByteArray(16) { it.toByte() }))
        val newer = UpdateViewModel()
        waitUntil { newer.showUpdateDialog.value }
        assertTrue(newer.forceUpdate)
        assertEquals("1.1", newer.updateVersion)
        var installed = false
        newer.startDownload { installed = true }
        waitUntil { installed }
        // The file's length must match the 16 published bytes.
        assertEquals(16L, File(app.getExternalFilesDir(null), "quavalia_update.apk").length())

        ShellRoutes.publish(server, ShellRoutes.Release("0.9", "旧版", forceUpgrade = false, apk = ByteArray(1)))
        val older = UpdateViewModel()
        // The test expects nothing to happen, so it gives the check a fixed span (20 idle rounds
        // of one looper second each) and does not poll for a condition.
        repeat(20) { idle(); Thread.sleep(20) }
        assertFalse(older.showUpdateDialog.value)
    }

    @Test
    fun aMedicationPushNotifiesAndACarePushReachesTheInbox() {
        // Type 1 carries a title and content, and must post exactly one notification with that
        // title.
        val medication = """{"type":1,"message":{"title":"用药提醒","content":"该吃降压药了","scheme":""},"extra":""}"""
        Robolectric.buildService(JLGTIntentService::class.java, Intent(GTIntentService.ACTION_TRANSMIT)
            .putExtra(GTIntentService.EXTRA_PAYLOAD, medication.toByteArray())).create().startCommand(0, 1)
        // Two looper seconds for the service's work to post the notification.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("用药提醒", shadowOf(posted.single()).contentTitle.toString())

        // Type 2 has an empty title and content and carries its data in extra, a JSON string.
        val care = """{"type":2,"message":{"title":"","content":"","scheme":""},"extra":"{\"careId\":7}"}"""
        Robolectric.buildService(JLGTIntentService::class.java, Intent(GTIntentService.ACTION_TRANSMIT)
            .putExtra(GTIntentService.EXTRA_PAYLOAD, care.toByteArray())).create().startCommand(0, 2)
        // The care message goes to PushRepository's flow with extra unchanged; replayCache lets
        // the test read it with no collector.
        assertEquals("{\"careId\":7}", PushRepository.messageFlow.replayCache.last().extra)
    }

    @Test
    fun theColdStartIsReportedOnceAfterLogin() {
        // Copy-on-write because track may be called from a thread other than the test's.
        val events = CopyOnWriteArrayList<String>()
        AnalyticsPipeline.markInitialized(object : AnalyticsBackend {
            override val id = "test"
            override fun init(context: Context, config: AnalyticsConfig) {}
            override fun track(eventName: String, params: Map<String, AnalyticsValue>) { events += eventName }
            override fun setUserId(userId: String?) {}
            override fun flush() {}
        })
        try {
            PrivacyAgreement.setAgreed()
            // a new process: nothing reported yet
            ColdStartLaunchReporter::class.java.getDeclaredField("reported").apply { isAccessible = true }.set(null, false)
            ColdStartLaunchReporter.start()
            idle()
            // No login has been saved yet, so nothing may be reported.
            assertFalse("app_launch" in events)
            UserManager.saveLoginInfo(UserInfo("token-launch", User(defaultAssistant = Role(id = "r1", name = "小禾"), id = 7, phone = "13800000000")))
            waitUntil { "app_launch" in events }
            // A second start in the same process must not add a second event.
            ColdStartLaunchReporter.start()
            idle()
            assertEquals(1, events.count { it == "app_launch" })
        } finally {
            // Puts back the no-op backend so later tests do not record into this list.
            AnalyticsPipeline.replaceBackend(NoOpBackend)
        }
    }

    @Test
    fun theCrashHandlerWritesTheCrashLog() {
        val handler = CrashHandler.instance
        handler.init(app)
        // the handler's own logging step, without its process kill
        val handle = CrashHandler::class.java.getDeclaredMethod("handleException", Throwable::class.java).apply { isAccessible = true }
        assertTrue(handle.invoke(handler, IllegalStateException("boom")) as Boolean)
        // Log files are read from the app's external crash_logs folder; the test passes if any
        // .log file holds the exception message.
        val logs = app.getExternalFilesDir("crash_logs")!!.listFiles { f -> f.name.endsWith(".log") }!!.toList()
        assertTrue(logs.any { it.readText().contains("boom") })
    }

    /**
     * Up to 100 rounds, each an idle (one looper second) and a 30 ms sleep; the condition is
     * checked after each idle. If none passes, AssertionError fails the test.
     */
    private fun waitUntil(cond: () -> Boolean) {
        repeat(100) {
            idle()
            if (cond()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }
}
