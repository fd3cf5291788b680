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
import com.quavalia.aicompanion.crash.CrashHandler
import com.quavalia.aicompanion.push.JLGTIntentService
import com.quavalia.aicompanion.ui.viewmodels.UpdateViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.repository.PushRepository
import com.quavalia.commom.tools.system.DeviceUtils
import com.quavalia.commom.net.NetWorkWrapper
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
        server = StubServer.startLocal()
        app = ApplicationProvider.getApplicationContext()
        UserManager.logout()
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quavalia.server")
    }

    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    @Test
    fun theAppStartsFromItsManifestIntoTheSplash() {
        assertTrue(app is QuavaLiaApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
    }

    @Test
    fun mainTabsSwitchAndHonourTheTargetTab() {
        UserManager.saveLoginInfo(UserInfo("token-main"))
        val intent = Intent(app, MainTabActivity::class.java).putExtra("extra_target_tab_name", "MINE")
        ActivityScenario.launch<MainTabActivity>(intent).use { scenario ->
            idle()
            scenario.onActivity { main ->
                assertEquals("mine", main.mainTabVM.selectedTabId.value)
                val bar = main.findViewById<android.widget.LinearLayout>(R.id.llBottomBar)
                val wallet = (0 until bar.childCount).map { bar.getChildAt(it) }
                    .first { ((it as android.view.ViewGroup).getChildAt(0) as TextView).text == "钱包" }
                wallet.performClick()
                assertEquals("wallet", main.mainTabVM.selectedTabId.value)
                assertTrue(wallet.isSelected)
            }
        }
    }

    @Test
    fun theCrashHandlerWritesTheCrashLog() {
        val handler = CrashHandler.instance
        handler.init(app)
        // the handler's own logging step, without its process kill
        val handle = CrashHandler::class.java.getDeclaredMethod("handleException", Throwable::class.java).apply { isAccessible = true }
        assertTrue(handle.invoke(handler, IllegalStateException("boom")) as Boolean)
        val logs = app.getExternalFilesDir("crash_logs")!!.listFiles { f -> f.name.endsWith(".log") }!!.toList()
        assertTrue(logs.any { it.readText().contains("boom") })
    }

    private fun waitUntil(cond: () -> Boolean) {
        repeat(100) {
            idle()
            if (cond()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }
}
