package com.quavalia.feature_login

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.service.IMemberService
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.feature_login.ui.MyCreateAssistantActivity
import com.quavalia.feature_login.ui.fragment.SettingFragment
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast
import stubs.server.LoginRoutes
import stubs.server.StubServer
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so the bottom buttons and the whole role grid are on it.
@Config(qualifiers = "w411dp-h891dp")
class RoleMemoJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application
    private lateinit var account: LoginRoutes.Account
    private val phone = "13600001234"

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
        account = LoginRoutes.Account(9, phone)
        server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }[phone] = account
        server.state("login.tokens") { ConcurrentHashMap<String, String>() }["tk-test"] = phone
        UserManager.saveLoginInfo(UserInfo("tk-test", null))
        // As after sign-in: the profile (with its default role) is fetched by token.
        (ARouter.getInstance().build("/service/service_user").navigation() as ILoginService).refreshUserInfoByToken { }
        waitFor("the profile") { UserManager.user() != null }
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

    private fun waitForText(text: String) = try {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) { throw e }

    private fun startedActivity(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor(cls.simpleName) {
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    private fun userRole(id: String, name: String) = mutableMapOf<String, Any?>("id" to id, "name" to name,
        "userNickName" to "主人", "systemAssistant" to false, "staticImageUrl" to "", "avatarUrl" to "", "voicePack" to "v-9")

    /** The mine tab in a host activity, with its "角色管理" sheet open. */
    private fun openRolePicker(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment()).commitNow()
        compose.onNodeWithText("角色管理").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("阿澄")).fetchSemanticsNodes().isNotEmpty() }
        return host
    }

    @Test
    fun thePickerSwitchesTheDefaultRole() {
        openRolePicker()
        compose.onNodeWithContentDescription("阿澄").performClick()
        waitFor("the new default") { account.defaultAssistant == "sys-2" }
        waitFor("the local role") { UserManager.role()?.id == "sys-2" }
    }

    @Test
    fun creatingIsAllowedOnlyUnderTheMaximum() {
        repeat(LoginRoutes.MAX_ASSISTANTS) { account.assistants += userRole("ua-$it", "形象$it") }
        openRolePicker()
        compose.onNodeWithContentDescription("创建新形象").performClick()
        assertEquals("最多创建${LoginRoutes.MAX_ASSISTANTS}个角色)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myAssistantsCanBeEnabledAndDeleted() {
        account.assistants += userRole("ua-1", "小美")
        openRolePicker()
        compose.onNodeWithText("我创建的角色（1）").performClick()
        ActivityScenario.launch<MyCreateAssistantActivity>(startedActivity(MyCreateAssistantActivity::class.java)).use {
            waitForText("小美")
            compose.onNodeWithText("启用该角色").performClick()
            waitFor("the enabled role") { account.defaultAssistant == "ua-1" }
            compose.onNodeWithText("删除该角色").performClick()
            compose.onNodeWithText("删除").performClick()
            waitFor("the deleted role") { account.assistants.isEmpty() }
            assertEquals("sys-1", account.defaultAssistant)
        }
    }

    @Test
    fun theDefaultRoleIsFetchedAtStart() {
        account.defaultAssistant = "sys-2"
        (ARouter.getInstance().build("/service/service_user").navigation() as ILoginService).getDefaultRole()
        waitFor("the default role") { UserManager.role()?.id == "sys-2" }
    }

    @Test
    fun theMemoSheetListsCancelsAndHandsBackToTheChat() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var spoke = false
        var dismissed = false
        (ARouter.getInstance().build("/login/member_service").navigation() as IMemberService)
            .showUserMemoDialogFragment(host.supportFragmentManager, { dismissed = true }, { spoke = true })
        waitForText("吃降压药")
        compose.onNodeWithText("吃降压药").performTouchInput { longClick() }
        compose.onNodeWithText("确认").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("吃降压药").fetchSemanticsNodes().isEmpty() }
        assertTrue(server.log.any { it.endsWith("/push-message/cancel") })
        compose.onNodeWithText("按住说话").performClick()
        waitFor("the hand-back") { spoke && dismissed }
    }
}
