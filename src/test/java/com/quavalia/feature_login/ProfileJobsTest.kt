package com.quavalia.feature_login

import androidx.compose.ui.test.performScrollTo
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.feature_login.ui.AcctCancelConfirmAct
import com.quavalia.feature_login.ui.InterestSelectAct
import com.quavalia.feature_login.ui.LoginActivity
import com.quavalia.feature_login.ui.fragment.SettingFragment
import com.quavalia.feature_login.ui.viewmodel.maskPhone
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
import stubs.server.LoginRoutes
import stubs.server.StubServer
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application
    private val phone = "13912345678"

    @Before
    fun setUp() {
        server = StubServer.startLocal()
        app = ApplicationProvider.getApplicationContext()
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        NetWorkWrapper.init(false)
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        UserManager.logout()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quavalia.server")
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun accounts() = server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }

    /** A signed-in user whose account and token the server holds. */
    private fun signIn(): LoginRoutes.Account {
        val account = LoginRoutes.Account(7, phone)
        accounts()[phone] = account
        server.state("login.tokens") { ConcurrentHashMap<String, String>() }["tk-test"] = phone
        UserManager.saveLoginInfo(UserInfo("tk-test", null))
        return account
    }

    private fun startedActivity(cls: Class<*>): Intent? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
                ?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun onboardingKeepsTheUserUntilTheProfileIsSaved() {
        val account = signIn()
        ARouter.getInstance().build("/login/interest_select_act").navigation(app)
        ActivityScenario.launch<InterestSelectAct>(startedActivity(InterestSelectAct::class.java)!!).use { scenario ->
            compose.waitUntil(10_000) { compose.onAllNodesWithText("旅行").fetchSemanticsNodes().isNotEmpty() }
            // Back is eaten before the profile is saved.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertFalse(it.isFinishing) }
            listOf("男", "18-30岁", "旅行").forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
            compose.onNodeWithText("开启探索").performClick()
            waitFor("the saved profile") { account.profileCollected }
            assertEquals("MALE", account.gender)
            assertEquals("AGE_18_30", account.ageRange)
            assertEquals(listOf(1), account.interestIds)
            var finishing = false
            waitFor("the page to close") { scenario.onActivity { finishing = it.isFinishing }; finishing }
        }
    }

    @Test
    fun mineTabRefreshesOnActivationAndMasksThePhone() {
        val account = signIn()
        account.nickname = "小王"
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SettingFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.onTabActiveChanged(true)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("小王").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(server.log.contains("GET /quavalia-online/user/profile-collection/getMaintenanceInfo"))
        compose.onNodeWithText("139 **** 5678").assertExists()
        compose.onNodeWithContentDescription("显示手机号").performClick()
        compose.onNodeWithText(phone).assertExists()
    }

    @Test
    fun deactivationRemovesTheAccountAndReturnsToLogin() {
        val account = signIn()
        account.deactivateCode = "4321"
        // The verify page hands the code on, as its "下一步" does.
        ActivityScenario.launch<com.quavalia.feature_login.ui.AcctCancelVerifyAct>(
            Intent(app, com.quavalia.feature_login.ui.AcctCancelVerifyAct::class.java)
        ).use { verify -> verify.onActivity { AcctCancelConfirmAct.start(it, "4321") } }
        ActivityScenario.launch<AcctCancelConfirmAct>(startedActivity(AcctCancelConfirmAct::class.java)!!).use {
            compose.onNodeWithText("我已阅读并知晓了").assertExists()
            compose.onNode(androidx.compose.ui.test.isSelectable()).performClick()
            compose.onNodeWithText("下一步").performClick()
            compose.onNodeWithText("确认").performClick()
            val login = startedActivity(LoginActivity::class.java)!!
            assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            assertFalse(accounts().containsKey(phone))
        }
    }

    @Test
    fun phoneMaskingKeepsTheFirstThreeAndLastFourDigits() {
        assertEquals("138 **** 5678", maskPhone("138-1234-5678"))
        assertEquals("12345", maskPhone("12345"))
    }
}
