/*
 * Drives the login feature through its screens against the StubServer: requesting and entering an
 * SMS code, a wrong code, the automatic resend after the countdown, the consent gate and its
 * agreement links, logout through the service and its sheet, and an expired token. Most tests open
 * LoginActivity by its ARouter route, take the intent the router started and launch it with
 * ActivityScenario. They then act on Compose nodes and check UserManager together with the
 * server's maps and request log. The server's "login.smsCodes" map is how a test learns the code
 * sent to the phone. JUnit runs the base class's startApp before setUp here.
 */
package com.quavalia.feature_login

import org.robolectric.annotation.GraphicsMode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_login.data.api.UserApi
import com.quavalia.feature_login.ui.InterestSelectAct
import com.quavalia.feature_login.ui.LoginActivity
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.ConcurrentHashMap
import com.quavalia.aicompanion.MainTabActivity
import stubs.server.LoginRoutes

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : JobsTestBase() {
    /**
     * Used as the key in the codes, tokens and accounts maps.
     */
    private val phone = "13800138000"

    @Before
    fun setUp() {
        // As AppInitManager does after consent: the one-tap SDK finds no carrier number here.
        ELoginManager.preInit(app)
        ELoginManager.init(app)
    }

    /**
     * The resend test reads this entry after two sends, so it relies on a second send replacing
     * the first code.
     */
    private fun codes() = server.state("login.smsCodes") { ConcurrentHashMap<String, String>() }
    private fun tokens() = server.state("login.tokens") { ConcurrentHashMap<String, String>() }

    /** Opens login by its route, accepts the terms and asks for a code; returns the code the server sent. */
    private fun openLoginAndRequestCode(): ActivityScenario<LoginActivity> {
        ARouter.getInstance().build("/login/login_act").navigation(app)
        // Launching with the router's own intent keeps whatever extras the route put on it.
        val scenario = ActivityScenario.launch<LoginActivity>(startedActivity(LoginActivity::class.java))
        // Pre-login failed, so the screen is in SMS mode with the phone field.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput(phone)
        // Ticking the box first keeps the consent sheet away; without it no code is sent, as the
        // consent test shows.
        compose.onNodeWithContentDescription("Checkbox").performClick()
        compose.onNodeWithText("获取验证码").performClick()
        // Waiting on the server's map, not the screen, proves that the request reached the server.
        waitFor("the code") { codes()[phone] != null }
        return scenario
    }

    private fun typeCode(code: String) {
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // onNode fails on more than one match, so a single editable field must be on screen at
        // this point.
        compose.onNode(hasSetTextAction()).performTextInput(code)
    }

    @Test
    fun smsLoginStoresTheTokenAndOpensOnboardingForANewUser() {
        openLoginAndRequestCode().use {
            typeCode(codes()[phone]!!)
            waitFor("the token") { UserManager.userInfo?.token?.isNotEmpty() == true }
            // The stored token must map back to this phone in the server's tokens map, so it is
            // the token the server issued.
            assertEquals(phone, tokens()[UserManager.userInfo!!.token])
            // refreshUserInfoByToken put the server's profile in, and the profile gate sends a new user on.
            waitFor("the profile") { UserManager.user()?.phone == phone }
            startedActivity(InterestSelectAct::class.java)
            assertTrue(server.log.contains("GET /quavalia-online/user/profile-collection/getStatus"))
        }
    }

    @Test
    fun aWrongCodeIsRefused() {
        openLoginAndRequestCode().use {
            val right = codes()[phone]!!
            // Picks any code but the right one: "2222" when the right code is "1111", otherwise
            // "1111".
            typeCode(if (right == "1111") "2222" else "1111")
            waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
            assertFalse(UserManager.isLoggedIn())
            // An empty tokens map means the server issued no session.
            assertTrue(tokens().isEmpty())
        }
    }

    @Test
    fun aResentCodeLogsInAtItsFourthDigitAndAProfiledUserGoesHome() {
        // This account is already profiled, so the profile gate sends it to MainTabActivity, not
        // InterestSelectAct.
        accounts()[phone] = LoginRoutes.Account(3, phone).apply { profileCollected = true }
        openLoginAndRequestCode().use {
            // The countdown asks for a new code when its minute runs out.
            waitForText("60s后重新获取")
            // Moving the Compose clock 61 s past the 60 s countdown makes the screen ask again, so
            // the server logs a second send.
            compose.mainClock.advanceTimeBy(61_000)
            waitFor("the second code") { server.log.count { it.endsWith("/sms/sendVerificationCode") } == 2 }
            val code = codes()[phone]!!
            // Types the code in two parts, for example "482" and then "1" for "4821"; a single
            // loginBySms call shows that login fired once, on the last digit.
            typeCode(code.take(3))
            compose.onNode(hasSetTextAction()).performTextInput(code.drop(3))
            startedActivity(MainTabActivity::class.java)
            assertEquals(1, server.log.count { it.endsWith("/auth/loginBySms") })
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so a tap lands on a link's characters
    fun theButtonAsksForConsentFirstAndTheAgreementOpensInTheWebView() {
        // The box is left unticked here, so the request should stop at the consent sheet.
        ARouter.getInstance().build("/login/login_act").navigation(app)
        ActivityScenario.launch<LoginActivity>(startedActivity(LoginActivity::class.java)).use {
            compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasSetTextAction()).performTextInput(phone)
            compose.onNodeWithText("获取验证码").performClick()
            // Unchecked: the consent sheet comes up and no code is sent.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("同意并继续").fetchSemanticsNodes().isNotEmpty() }
            assertNull(codes()[phone])
            compose.onNodeWithText("同意并继续").performClick()
            waitFor("the code after consent") { codes()[phone] != null }
        }
        ARouter.getInstance().build("/login/login_act").navigation(app)
        ActivityScenario.launch<LoginActivity>(startedActivity(LoginActivity::class.java)).use {
            // Tap along the consent line until a link answers.
            val line = compose.onNodeWithText("《用户协议》", substring = true)
            var web: Intent? = null
            // Width is in pixels; each tap lands at the centre of one pixel column on the node's
            // middle line.
            val width = line.fetchSemanticsNode().size.width
            for (x in 0 until width) {
                line.performTouchInput { click(Offset(x + 0.5f, centerY)) }
                ShadowLooper.idleMainLooper()
                // Reads the intent from the activity's shadow; the loop stops at the first column
                // that opens anything.
                it.onActivity { act -> web = shadowOf(act).nextStartedActivity }
                if (web != null) break
            }
            assertEquals(QuavaLiaWebViewActivity::class.java.name, web?.component?.className)
            val url = web!!.getStringExtra("extra_url")
            // Either agreement is accepted, since which link is hit first depends on layout; the
            // URL doubles as the failure message.
            assertTrue(url, url == server.baseUrl + "page/page-user_protocol" || url == server.baseUrl + "page/page-private_protocol")
        }
    }

    @Test
    fun logoutClearsTheSessionOnTheServerAndReopensLogin() {
        openLoginAndRequestCode().use {
            typeCode(codes()[phone]!!)
            waitFor("the token") { UserManager.isLoggedIn() }
        }
        // Cleared so that startedActivity finds the intent logout sends, not the ones left from
        // signing in.
        shadowOf(app).clearNextStartedActivities()
        val service = ARouter.getInstance().navigation(ILoginService::class.java)
        service.logout()
        // The login screen must start with FLAG_ACTIVITY_CLEAR_TASK, tested with a bitwise and.
        assertTrue(startedActivity(LoginActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The server drops the token in a request of its own, so this waits for it.
        waitFor("the server logout") { tokens().isEmpty() }
        assertFalse(UserManager.isLoggedIn())
    }

    /** Shows the logout fragment's window, then the sheet that its content opens, as the system would. */
    private fun showLogoutSheet(host: FragmentActivity) {
        com.quavalia.showNextDialogWindow(compose.mainClock)
        val outer = (host.supportFragmentManager.findFragmentByTag("LogoutDialogFragment") as DialogFragment).dialog
        // Advances frames until a dialog newer than the fragment's own shows up; that is the
        // sheet.
        waitFor("the sheet") { compose.mainClock.advanceTimeByFrame(); ShadowDialog.getLatestDialog() !== outer }
        val root = ShadowDialog.getLatestDialog().window!!.decorView.parent
        // dispatchAppVisibility is called by reflection on the decor view's parent, and the looper
        // is then drained so the sheet's content can be reached by the rule.
        root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theServiceLogoutSheetRunsTheCallersCancelAndConfirm() {
        // A signed-in user gives the confirm path a session to end.
        signIn(7, phone)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val service = ARouter.getInstance().navigation(ILoginService::class.java)
        var dismissed = false
        var confirmed = false
        // The confirm callback comes first, then the dismiss callback.
        service.showLogoutDialogFragment(host.supportFragmentManager, { confirmed = true }, { dismissed = true })
        showLogoutSheet(host)
        compose.onNodeWithText("取消").performClick()
        waitFor("the caller's dismiss") { dismissed }
        // Shown a second time, because cancelling dismissed the first sheet.
        service.showLogoutDialogFragment(host.supportFragmentManager, { confirmed = true }, { dismissed = true })
        showLogoutSheet(host)
        compose.onNodeWithText("确认").performClick()
        waitFor("the caller's confirm") { confirmed }
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun anExpiredTokenReopensLoginThroughOpenTopLogin() {
        // "tk-expired" is never put in the server's tokens map, so the server knows no such token.
        UserManager.saveLoginInfo(UserInfo("tk-expired", null))
        // last() collects the flow to its final value, which should be an Error.
        val result = runBlocking { UserApi().checkProfileCollected().last() }
        // Drains the looper so the navigation posted on the error runs before it is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(result is com.quavalia.core_net.network.model.ApiResult.Error)
        startedActivity(LoginActivity::class.java)
        assertFalse(UserManager.isLoggedIn())
    }
}
