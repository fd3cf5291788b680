/*
 * Robolectric tests cover the mine tab's assistant-role sheet, the pages that create, list and
 * edit a user's assistants, the start-up default-role fetch and the memo sheet. setUp signs in one
 * account and fetches its profile before every test. Tests seed that account's assistants or
 * defaultAssistant on the server, open the sheet through SettingFragment, and check both the
 * server record and the local role in UserManager. There is no real activity stack, so pages
 * started for a result are launched with ActivityScenario, and their results are passed back by
 * hand through Robolectric shadows. Most checks poll, because the network calls finish
 * asynchronously.
 */
package com.quavalia.feature_login

import android.content.Intent
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.service.IMemberService
import com.quavalia.feature_login.ui.MyCreateAssistantActivity
import com.quavalia.feature_login.ui.fragment.SettingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import android.app.Activity
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.quavalia.feature_login.ui.CreateAssistantActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LoginRoutes
import stubs.server.SessionRoutes

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so the bottom buttons and the whole role grid are on it.
@Config(qualifiers = "w411dp-h891dp")
class RoleMemoJobsTest : JobsTestBase() {
    /**
     * Set fresh in setUp for each test; tests change its assistants and defaultAssistant directly
     * to shape what the server returns.
     */
    private lateinit var account: LoginRoutes.Account
    private val phone = "13600001234"

    @Before
    fun setUp() {
        account = signIn(9, phone)
        fetchProfile()
    }

    /**
     * Builds one user-created role in the map shape the server's assistant list holds; the map is
     * mutable so a test can change a field first, as the edit test does with staticImageUrl.
     */
    private fun userRole(id: String, name: String) = mutableMapOf<String, Any?>("id" to id, "name" to name,
        "userNickName" to "主人", "systemAssistant" to false, "staticImageUrl" to "", "avatarUrl" to "", "voicePack" to "v-9")

    /** The mine tab in a host activity, with its "角色管理" sheet open. */
    private fun openRolePicker(): FragmentActivity {
        // The sheet needs a live host activity, because later results from its pages go back
        // through shadowOf(host).
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment()).commitNow()
        compose.onNodeWithText("角色管理").performClick()
        // The sheet counts as loaded once the system role 阿澄 (id sys-2 in these tests) is on
        // screen.
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("阿澄")).fetchSemanticsNodes().isNotEmpty() }
        return host
    }

    @Test
    fun thePickerGreetsAndSwitchesTheDefaultRole() {
        openRolePicker()
        // SessionRoutes.spoken lists the texts sent to the server for speech; the greeting is
        // matched by its start only.
        waitFor("the spoken greeting") { SessionRoutes.spoken(server).any { it.startsWith("你好！选择一个小助手形象吧") } }
        compose.onNodeWithContentDescription("阿澄").performClick()
        // The switch must land in two places: the server's default and, afterwards, the local role
        // in UserManager.
        waitFor("the new default") { account.defaultAssistant == "sys-2" }
        waitFor("the local role") { UserManager.role()?.id == "sys-2" }
    }

    @Test
    fun creatingIsAllowedOnlyUnderTheMaximum() {
        // Fills the account up to the limit, e.g. a limit of 3 adds ua-0, ua-1 and ua-2.
        repeat(LoginRoutes.MAX_ASSISTANTS) { account.assistants += userRole("ua-$it", "形象$it") }
        openRolePicker()
        compose.onNodeWithContentDescription("创建新形象").performClick()
        // At the limit, the create tile shows a toast naming the maximum instead of opening the
        // create page.
        assertEquals("最多创建${LoginRoutes.MAX_ASSISTANTS}个角色)", ShadowToast.getTextOfLatestToast())
    }

    /** The next activity [a] started for a result with [action] (null: the cropper). */
    private fun nextForResult(a: Activity, action: String?): Intent? = generateSequence { shadowOf(a).nextStartedActivityForResult }
        .map { it.intent }.firstOrNull { it.action == action && (action != null || it.component?.className == UCropActivity::class.java.name) }

    @Test
    fun anAssistantIsCreatedFromThePicker() {
        openRolePicker()
        // The create tile is whole: the role list does not cut off its bottom.
        val tile = compose.onNodeWithContentDescription("创建新形象").fetchSemanticsNode()
        // boundsInRoot is the node's clipped bounds, so equal heights within half a pixel mean no
        // part of the tile is hidden.
        assertEquals(tile.size.height.toFloat(), tile.boundsInRoot.height, 0.5f)
        compose.onNodeWithContentDescription("创建新形象").performClick()
        // Launched for a result so create.result can be read once the page finishes.
        ActivityScenario.launchActivityForResult<CreateAssistantActivity>(startedActivity(CreateAssistantActivity::class.java)).use { create ->
            compose.onNodeWithText("上传角色照片").performClick()
            // The half-open sheet keeps this button below its visible part: press it by its click action.
            compose.onNodeWithText("从手机相册中选择").performSemanticsAction(SemanticsActions.OnClick)
            val photo = java.io.File(app.cacheDir, "face.jpg")
            // A 90 by 160 bitmap is already 9:16, and it is saved as a real JPEG so the page can
            // decode it.
            photo.outputStream().use { android.graphics.Bitmap.createBitmap(90, 160, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
            // The gallery's GET_CONTENT request is answered with the photo's file uri.
            create.onActivity { shadowOf(it).receiveResult(nextForResult(it, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) }
            // The photo is turned into a JPEG, then cropped 9:16 (the stand-in cropper hands it back as is).
            var crop: Intent? = null
            // The crop request only appears after the page has finished converting the photo, so
            // it is polled for.
            waitFor("the crop") { create.onActivity { crop = nextForResult(it, null) }; crop != null }
            // UCrop.getOutput reads the destination uri from the crop request; the photo is
            // written there because no cropper runs to produce it.
            photo.copyTo(java.io.File(UCrop.getOutput(crop!!)!!.path!!), overwrite = true)
            // The request intent already holds the output uri that the page reads with UCrop, so
            // it doubles as its own result data.
            create.onActivity { shadowOf(it).receiveResult(crop, Activity.RESULT_OK, crop) }
            // Field 0 holds the role's name and field 1 the nickname the role uses for the user,
            // as the asserts on name and userNickName show.
            compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("小暖")
            compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("阿明")
            compose.onNodeWithText("完成创建").performClick()
            waitFor("the new assistant") { account.assistants.any { it["name"] == "小暖" } }
            assertEquals("阿明", account.assistants.single()["userNickName"])
            // The new assistant also becomes the account's default role.
            assertEquals(account.assistants.single()["id"], account.defaultAssistant)
            var finishing = false
            waitFor("the page to close") { create.onActivity { finishing = it.isFinishing }; finishing }
            // RESULT_OK is what tells the sheet to reload after creation.
            assertEquals(Activity.RESULT_OK, create.result.resultCode)
        }
    }

    /** Whether the sheet shows its check mark on the role named [name]. */
    private fun checked(name: String) = compose.onAllNodes(hasContentDescription(name) and hasContentDescription("选中")).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun thePickerChecksTheServersCurrentRole() {
        // The server's default is set before the sheet opens; the sheet must check it, and the
        // local role must follow it.
        account.defaultAssistant = "sys-2"
        openRolePicker()
        compose.waitUntil(10_000) { checked("阿澄") }
        assertEquals("sys-2", UserManager.role()?.id)
    }

    /** Opens "我创建的角色" from the sheet, runs [steps] there, and hands its result back to the sheet. */
    private fun inMyAssistants(host: FragmentActivity, count: Int, steps: (ActivityScenario<MyCreateAssistantActivity>) -> Unit) {
        // The count in the label must match the number of seeded assistants, or the click finds
        // nothing.
        compose.onNodeWithText("我创建的角色（$count）").performClick()
        // The intent is kept so the page's result can later be handed to the host it was started
        // from.
        val intent = startedActivity(MyCreateAssistantActivity::class.java)
        ActivityScenario.launchActivityForResult<MyCreateAssistantActivity>(intent).use { my ->
            waitForText("小美")
            steps(my)
            var finishing = false
            waitFor("the page to close") { my.onActivity { finishing = it.isFinishing }; finishing }
            // Passes the page's result to the host activity, as the system would on finish; the
            // sheet reacts to it.
            shadowOf(host).receiveResult(intent, my.result.resultCode, my.result.resultData)
        }
    }

    @Test
    fun myAssistantsCanBeEnabledAndDeletedAndTheSheetFollows() {
        account.assistants += userRole("ua-1", "小美")
        val host = openRolePicker()
        // Enabling a role on its page makes it the default on both the server and the device.
        inMyAssistants(host, 1) { compose.onNodeWithText("启用该角色").performClick() }
        waitFor("the enabled role") { account.defaultAssistant == "ua-1" && UserManager.role()?.id == "ua-1" }
        compose.waitUntil(10_000) { checked("小美") }
        inMyAssistants(host, 1) { my ->
            compose.onNodeWithText("删除该角色").performClick()
            compose.onNodeWithText("删除").performClick()
            waitFor("the deleted role") { account.assistants.isEmpty() && ShadowToast.getTextOfLatestToast() == "删除成功" }
            // Going back closes the page and carries the deletion result out to the sheet.
            my.onActivity { it.onBackPressed() }
        }
        // After the deletion the sheet's label falls back to a count of zero.
        waitForText("我创建的角色（0）")
        compose.waitUntil(10_000) { checked("小悦") }
        // With the default role deleted, the server's default reverts to sys-1, the role named 小悦
        // that the sheet now checks.
        assertEquals("sys-1", account.defaultAssistant)
    }

    @Test
    fun myAssistantIsEditedWithAClonedVoiceAndTheListShowsTheChange() {
        // The image URL points at the server's attachment route, so the list has a real picture to
        // load.
        account.assistants += userRole("ua-1", "小美").apply { this["staticImageUrl"] = "${server.baseUrl}attachment/1" }
        openRolePicker()
        compose.onNodeWithText("我创建的角色（1）").performClick()
        ActivityScenario.launch<MyCreateAssistantActivity>(startedActivity(MyCreateAssistantActivity::class.java)).use { my ->
            waitForText("小美")
            compose.onNodeWithContentDescription("编辑图标").performClick()
            var edit: Intent? = null
            // The edit icon starts the create page for a result; its intent is captured so it can
            // be launched and answered later.
            my.onActivity { edit = shadowOf(it).nextStartedActivityForResult.intent }
            ActivityScenario.launchActivityForResult<CreateAssistantActivity>(edit!!).use { create ->
                compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("小美美")
                // A new voice, cloned from a local recording, is saved with the role.
                compose.onNodeWithText("角色声音").performClick()
                compose.onNodeWithText("修改形象").assertExists() // the voice step is in edit mode too
                compose.onNodeWithText("使用本地音频").performClick()
                compose.onNodeWithText("上传音频文件", substring = true).performClick()
                // A 64-byte clip with bytes 0 to 63; only the voice id it produces is checked.
                val clip = java.io.File(app.cacheDir, "voice.mp3").apply { writeBytes(ByteArray(64) { b -> b.toByte() }) }
                create.onActivity { shadowOf(it).receiveResult(nextForResult(it, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip))) }
                compose.onNodeWithText("完成上传").performClick()
                // The cloned voice must come back from the server before the satisfaction button
                // appears.
                waitForText("满意，太棒了")
                compose.onNodeWithText("满意，太棒了").performClick()
                var finishing = false
                waitFor("the saved page to close") { create.onActivity { finishing = it.isFinishing }; finishing }
                assertEquals("小美美", account.assistants.single()["name"])
                // The seeded voice pack v-9 is replaced by a cloned one whose id starts with vc-.
                assertTrue(account.assistants.single()["voicePack"].toString().startsWith("vc-"))
                // The editor's result goes back to the list page, which then shows the new name.
                my.onActivity { shadowOf(it).receiveResult(edit, create.result.resultCode, create.result.resultData) }
            }
            waitForText("小美美")
        }
    }

    @Test
    fun theDefaultRoleIsFetchedAtStart() {
        // The default is set on the server first, then the login service is fetched by route and
        // asked for the default role, as the app does at start-up.
        account.defaultAssistant = "sys-2"
        (ARouter.getInstance().build("/service/service_user").navigation() as ILoginService).getDefaultRole()
        waitFor("the default role") { UserManager.role()?.id == "sys-2" }
    }

    @Test
    fun theMemoSheetListsCancelsAndHandsBackToTheChat() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The two flags record the callbacks passed to the memo sheet: the first is its dismiss
        // callback and the second its speak hand-back.
        var spoke = false
        var dismissed = false
        (ARouter.getInstance().build("/login/member_service").navigation() as IMemberService)
            .showUserMemoDialogFragment(host.supportFragmentManager, { dismissed = true }, { spoke = true })
        // The memo item comes from the server's reminder list.
        waitForText("吃降压药")
        // A long press opens the cancel confirmation; once confirmed, the item leaves the list and
        // a cancel request is logged.
        compose.onNodeWithText("吃降压药").performTouchInput { longClick() }
        compose.onNodeWithText("确认").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("吃降压药").fetchSemanticsNodes().isEmpty() }
        assertTrue(server.log.any { it.endsWith("/push-message/cancel") })
        // The hold-to-talk button must both hand control back to the chat and dismiss the sheet.
        compose.onNodeWithText("按住说话").performClick()
        waitFor("the hand-back") { spoke && dismissed }
    }

    /** e9f5405: a deletion made on "我创建的角色" still reaches the sheet after the page is recreated (rotation). */
    @Test
    fun aDeletionSurvivesRecreatingMyAssistants() {
        // A single seeded assistant makes the sheet's label start at （1）.
        account.assistants += userRole("ua-1", "小美")
        val host = openRolePicker()
        inMyAssistants(host, 1) { my ->
            compose.onNodeWithText("删除该角色").performClick()
            compose.onNodeWithText("删除").performClick()
            waitFor("the deleted role") { account.assistants.isEmpty() && ShadowToast.getTextOfLatestToast() == "删除成功" }
            my.recreate()                      // as a rotation does
            my.onActivity { it.onBackPressed() }
        }
        // Without the mend the recreated page has a new, empty view model: Back returns no result
        // and the sheet still reads "我创建的角色（1）".
        waitForText("我创建的角色（0）")
    }

    /** 4cc7a64 (as rewritten): when the list of my assistants cannot be fetched, the page offers a retry instead of loading forever. */
    @Test
    fun myAssistantsOfferARetryWhenTheListFails() {
        server.stop()                          // as CommonJobsTest.networkErrorBecomesAnErrorResult does
        // Launched directly, without the sheet; with the server stopped, the list request fails.
        ActivityScenario.launch<MyCreateAssistantActivity>(Intent(app, MyCreateAssistantActivity::class.java)).use {
            // Without the mend the page stays on "加载中..."; with the first mend it claimed "暂无角色".
            waitForText("重试")
        }
    }
}
