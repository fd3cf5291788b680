/*
 * Robolectric tests work the profile and account screens through Compose, then check the account
 * record the server keeps and the server's request log. Each test signs in with the inherited
 * signIn helper, which returns that account record. It then opens a page in one of three ways: by
 * route, by launching the intent the previous step started (startedActivity), or by hosting
 * SettingFragment through openMineTab. The network calls finish on their own time, so waitFor and
 * compose.waitUntil poll until the expected field or node appears. The last test calls maskPhone
 * directly, with no UI.
 */
package com.quavalia.feature_login

import androidx.compose.ui.test.performScrollTo
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.feature_login.ui.AcctCancelConfirmAct
import com.quavalia.feature_login.ui.AcctCancelVerifyAct
import com.quavalia.feature_login.ui.AccountSettingAct
import com.quavalia.aicompanion.MainTabActivity
import io.dcloud.uniapp.UniAppActivity
import uni.UNIDB2A11F.HostSdkBridge
import com.quavalia.feature_login.ui.EditUserInfoAct
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.quavalia.feature_login.ui.InterestSelectAct
import com.quavalia.feature_login.ui.LoginActivity
import com.quavalia.feature_login.ui.fragment.SettingFragment
import com.quavalia.feature_login.ui.viewmodel.maskPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : JobsTestBase() {
    /**
     * Eleven digits, so the masked form keeps 139 in front and 5678 at the end, as
     * mineTabRefreshesOnActivationAndMasksThePhone expects.
     */
    private val phone = "13912345678"

    /** The mine tab in a host activity, activated as the tab bar does. */
    private fun openMineTab() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SettingFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The tab is switched on by hand here because the fragment alone is not active; the
        // mine-tab tests rely on the profile request that follows, such as the getMaintenanceInfo
        // call checked in server.log.
        fragment.onTabActiveChanged(true)
    }

    @Test
    fun onboardingKeepsTheUserUntilTheProfileIsSaved() {
        // The returned account is the server-side record that the assertions below read back.
        val account = signIn(7, phone)
        fetchProfile()
        // The route only records a start request under Robolectric; startedActivity hands back
        // that intent so ActivityScenario can launch the real page.
        ARouter.getInstance().build("/login/interest_select_act").navigation(app)
        ActivityScenario.launch<InterestSelectAct>(startedActivity(InterestSelectAct::class.java)).use { scenario ->
            compose.waitUntil(10_000) { compose.onAllNodesWithText("旅行").fetchSemanticsNodes().isNotEmpty() }
            // Back is eaten before the profile is saved.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertFalse(it.isFinishing) }
            // Each option is scrolled into view before the click because the list can run past the
            // screen; together they pick a gender, an age band and one interest.
            listOf("男", "18-30岁", "旅行").forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
            compose.onNodeWithText("开启探索").performClick()
            // The labels must reach the server as enum names and interest ids, e.g. 男 becomes
            // MALE, 18-30岁 becomes AGE_18_30 and 旅行 becomes interest id 1.
            waitFor("the saved profile") { account.profileCollected }
            assertEquals("MALE", account.gender)
            assertEquals("AGE_18_30", account.ageRange)
            assertEquals(listOf(1), account.interestIds)
            var finishing = false
            // onActivity returns nothing to the condition, so a captured var carries isFinishing
            // out of the activity callback.
            waitFor("the page to close") { scenario.onActivity { finishing = it.isFinishing }; finishing }
            // Once the page closes, it must have started the main tabs as its next page.
            startedActivity(MainTabActivity::class.java)
        }
    }

    @Test
    fun mineTabRefreshesOnActivationAndMasksThePhone() {
        val account = signIn(7, phone)
        // The nickname is set on the server before the tab opens, so its showing up proves the tab
        // fetched the profile.
        account.nickname = "小王"
        openMineTab()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("小王").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(server.log.contains("GET /quavalia-online/user/profile-collection/getMaintenanceInfo"))
        // The phone shows masked by default, as three digits, four stars and the last four digits.
        compose.onNodeWithText("139 **** 5678").assertExists()
        // The eye button swaps the masked text for the full number.
        compose.onNodeWithContentDescription("显示手机号").performClick()
        compose.onNodeWithText(phone).assertExists()
    }

    @Test
    fun editProfileUploadsTheGalleryAvatarAndSavesNicknameAndGender() {
        val account = signIn(7, phone)
        account.nickname = "小王"
        openMineTab()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("小王").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("编辑资料").performClick()
        ActivityScenario.launch<EditUserInfoAct>(startedActivity(EditUserInfoAct::class.java)).use { scenario ->
            // Saved without a new picture, the avatar stays unset (not the default picture's url).
            compose.onNodeWithText("女").performClick()
            compose.onNodeWithText("保存").performClick()
            waitFor("the saved gender") { account.gender == "FEMALE" }
            assertEquals(null, account.avatarUrl)
            compose.onNodeWithText("更换头像").performClick()
            compose.onNodeWithText("相册").performClick()
            // The three bytes are never checked; only the upload's returned URL matters below.
            val photo = java.io.File(app.cacheDir, "pick.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            scenario.onActivity {
                // The gallery pick was started for a result; receiveResult answers it with the
                // file uri, as a picker app would.
                val pick = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
            }
            // The nickname row opens an editor dialog; its single text field is cleared, refilled
            // and confirmed before the page is saved.
            compose.onNodeWithText("昵称").performClick()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("大王")
            compose.onNodeWithText("确定").performClick()
            compose.onNodeWithText("保存").performClick()
            waitFor("the saved profile") { account.nickname == "大王" }
            // A URL under server.baseUrl means the picked file was uploaded and the server's
            // address for it was saved.
            assertTrue(account.avatarUrl.orEmpty().startsWith(server.baseUrl))
        }
    }

    @Test
    fun deactivationRemovesTheAccountAndReturnsToLogin() {
        val account = signIn(7, phone)
        fetchProfile()
        openMineTab()
        compose.onNodeWithText("账号管理").performScrollTo().performClick()
        // Each step of the deactivation flow is a separate page, launched from the intent the
        // previous page started; leaving each use block closes that page before the next one
        // opens.
        ActivityScenario.launch<AccountSettingAct>(startedActivity(AccountSettingAct::class.java)).use {
            compose.onNodeWithText("账户注销").performClick()
        }
        ActivityScenario.launch<AcctCancelVerifyAct>(startedActivity(AcctCancelVerifyAct::class.java)).use {
            compose.onNodeWithText("发送验证码").performClick()
            waitFor("the deactivation code") { account.deactivateCode != null }
            // The code the server issued goes into the second editable field on the verify page.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput(account.deactivateCode!!)
            compose.onNodeWithText("下一步").performClick()
        }
        ActivityScenario.launch<AcctCancelConfirmAct>(startedActivity(AcctCancelConfirmAct::class.java)).use {
            compose.onNodeWithText("我已阅读并知晓了").assertExists()
            // onNode needs exactly one match, so the acknowledgment box must be the only
            // selectable node on the page.
            compose.onNode(androidx.compose.ui.test.isSelectable()).performClick()
            compose.onNodeWithText("下一步").performClick()
            compose.onNodeWithText("确认").performClick()
            val login = startedActivity(LoginActivity::class.java)
            // CLEAR_TASK drops the back stack, so the removed account's pages cannot be reached
            // again.
            assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            // accounts() comes from the inherited base; the phone's absence shows the server
            // removed the account.
            assertFalse(accounts().containsKey(phone))
        }
    }

    @Test
    fun editProfileTakesTheAvatarWithTheCamera() {
        val account = signIn(7, phone)
        fetchProfile()
        // Granting CAMERA ahead of time lets the camera option start the capture without a
        // permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // The edit page is launched directly through its intent factory, with no mine tab in front
        // of it.
        ActivityScenario.launch<EditUserInfoAct>(EditUserInfoAct.intent(app, null)).use { scenario ->
            compose.onNodeWithText("更换头像").performClick()
            compose.onNodeWithText("拍照").performClick()
            scenario.onActivity {
                val shot = shadowOf(it).nextStartedActivityForResult.intent
                // The camera app's photo, as the resolver hands it back for the picker's uri.
                val uri = shot.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
                // The registered stream is what the page reads back from the output uri, standing
                // in for the file a camera app writes.
                shadowOf(app.contentResolver).registerInputStream(uri, java.io.ByteArrayInputStream(byteArrayOf(4, 5, 6)))
                // The result carries no data because the photo goes to the EXTRA_OUTPUT uri, not
                // into the result intent.
                shadowOf(it).receiveResult(shot, android.app.Activity.RESULT_OK, Intent())
            }
            compose.onNodeWithText("保存").performClick()
            waitFor("the uploaded avatar") { account.avatarUrl.orEmpty().startsWith(server.baseUrl) }
        }
    }

    @Test
    fun mineTabOpensMallPagesFeedbackAndAgreements() {
        signIn(7, phone)
        openMineTab()
        // Every started intent is drained and only the last is kept, so pages started by earlier
        // clicks are not matched; last() throws if the click started nothing.
        fun open(label: String): Intent {
            compose.onNodeWithText(label).performScrollTo().performClick()
            return generateSequence { shadowOf(app).nextStartedActivity }.last()
        }
        // Mall entries open the mini-app container, and the page it should show is left in
        // pendingHostOpenPage, e.g. 商城订单 leaves mall/order-list.
        for ((label, page) in listOf("商城订单" to "mall/order-list", "收货地址" to "mall/address-list")) {
            assertEquals(UniAppActivity::class.java.name, open(label).component?.className)
            // The sync call moves the host's pending page into the mini-app side, where
            // pendingHostOpenPage is read.
            HostSdkBridge.syncPendingOpenPageToUni()
            assertEquals(page, uni.UNIDB2A11F.pendingHostOpenPage?.path)
            uni.UNIDB2A11F.pendingHostOpenPage = null // no uni page runs here to take it
        }
        // Under the host setting the feedback and agreement pages are the stand-in server's.
        assertEquals(server.baseUrl + "page/api-feedback-index", open("在线反馈").getStringExtra("extra_url"))
        // The agreement label is read from resources rather than written out, so the lookup
        // follows the app's own string.
        assertEquals(server.baseUrl + "page/page-user_protocol", open(app.getString(R.string.login_user_protocol)).getStringExtra("extra_url"))
    }

    @Test
    fun theMineTabLogoutSheetEndsTheSessionOnTheServer() {
        signIn(7, phone)
        openMineTab()
        compose.onNodeWithText("退出登录").performScrollTo().performClick()
        // The logout sheet's window is brought up on the compose main clock before its confirm
        // button is looked up.
        com.quavalia.showNextDialogWindow(compose.mainClock)
        compose.onNodeWithText("确认").performClick()
        assertTrue(startedActivity(LoginActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // An empty token map on the server shows the logout request ended the session there.
        assertTrue(server.state("login.tokens") { java.util.concurrent.ConcurrentHashMap<String, String>() }.isEmpty())
        // The local sign-out is only polled for, so it may finish after the login page has been
        // started.
        waitFor("the local logout") { !com.quavalia.commom.model.UserManager.isLoggedIn() }
    }

    @Test
    fun phoneMaskingKeepsTheFirstThreeAndLastFourDigits() {
        // Non-digit characters are stripped before masking: 138-1234-5678 becomes 13812345678,
        // then 138 **** 5678.
        assertEquals("138 **** 5678", maskPhone("138-1234-5678"))
        // Input without enough digits to mask comes back unchanged, as five digits do here.
        assertEquals("12345", maskPhone("12345"))
    }
}
