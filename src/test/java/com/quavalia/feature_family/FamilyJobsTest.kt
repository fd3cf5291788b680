/*
 * Runs the family screens end to end under Robolectric on top of JobsTestBase, whose server, app,
 * compose rule and wait helpers these tests use. Each test signs in, fetches the profile, opens a
 * screen through its ARouter path and launches the activity that navigation started, then drives
 * Compose nodes by text or content description. The tests share state with the server through
 * server.state keys (family.families, family.messages, attachments), so they seed families
 * directly and check what the screens sent. A MediaRecorder shadow and a bound AudioService
 * provide device behaviour that Robolectric lacks.
 */
package com.quavalia.feature_family

import android.Manifest
import android.app.Activity
import android.media.MediaRecorder
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.MainTabActivity
import com.quavalia.aicompanion.wxapi.WXEntryActivity
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.feature_login.JobsTestBase
import com.quavalia.showNextDialogWindow
import com.quavalia.feature_family.ui.ChooseAppModeAct
import com.quavalia.feature_family.ui.FamilyEdtAct
import com.quavalia.feature_family.ui.FamilyHomeAct
import com.quavalia.feature_family.ui.FamilyMsgGenAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import stubs.server.LoginRoutes
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FamilyJobsTest : JobsTestBase() {
    /**
     * Used both to sign in and as the seeded child's phone, so the account and the family
     * membership line up.
     */
    private val phone = "13700001111"

    @Before
    fun setUp() {
        // Signs in as user 7, the same userId as the seeded child member.
        signIn(7, phone)
        fetchProfile()
    }

    /**
     * Returns the map the server keeps under family.families, creating it when it is absent; it is
     * keyed by family id.
     */
    private fun families() = server.state("family.families") { ConcurrentHashMap<Int, LoginRoutes.Family>() }

    /** A family of the signed-in child and one elder, "妈妈". */
    private fun seedFamily(): LoginRoutes.Family {
        // Family id 50 is also the invite code that the invite test waits for.
        val f = LoginRoutes.Family(50, "幸福一家", phone)
        f.members += mutableMapOf("id" to 51, "userId" to 7, "phone" to phone, "identity" to "CHILD", "identityDesc" to "子女", "appellation" to "小明")
        // Member id 52 is the elder whom the care and rename tests act on; edit-button index [1]
        // is expected to be this second member.
        f.members += mutableMapOf("id" to 52, "userId" to 8, "phone" to "13700002222", "identity" to "ELDER", "identityDesc" to "长辈", "appellation" to "妈妈")
        families()[f.id] = f
        return f
    }

    /**
     * Navigates through ARouter first so the route itself is exercised, then launches the activity
     * from the intent that startedActivity returns for cls.
     */
    private fun <A : Activity> openRoute(path: String, cls: Class<A>): ActivityScenario<A> {
        ARouter.getInstance().build(path).navigation(app)
        return ActivityScenario.launch(startedActivity(cls))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone-sized screen, so the bottom button is on it
    fun choosingAModeSavesItAndOpensHome() {
        openRoute("/family/app_mode_choose_act", ChooseAppModeAct::class.java).use {
            compose.onNodeWithText("使用长辈版").performClick()
            // Polls the server's account record until the chosen mode reads ELDER.
            waitFor("the saved mode") { accounts()[phone]!!.appMode == "ELDER" }
            // The test expects MainTabActivity to be started once the mode is saved.
            startedActivity(MainTabActivity::class.java)
        }
    }

    @Test
    fun careIsSentOnceADay() {
        val family = seedFamily()
        openRoute("/family/family_home_act", FamilyHomeAct::class.java).use {
            waitForText("妈妈")
            compose.onNodeWithContentDescription("关爱").performClick()
            waitForText("爱意已送达！")
            // caredOn must gain member 52, the elder whose care button was tapped.
            waitFor("the care on the server") { family.caredOn.containsKey(52) }
            compose.onNodeWithText("好的").performClick()
            // A second tap on the same day is expected to give the toast below, and the log count
            // shows that no second care request was sent.
            compose.onNodeWithContentDescription("关爱").performClick()
            assertEquals("今日爱意已表达，明天再来哦！", ShadowToast.getTextOfLatestToast())
            assertEquals(1, server.log.count { it.endsWith("/family/member/care") })
        }
    }

    @Test
    fun aFamilyIsCreatedWithTheCreatorsIdentity() {
        openRoute("/family/family_home_act", FamilyHomeAct::class.java).use {
            waitForText("还没有家庭")
            compose.onNodeWithContentDescription("创建家庭").performClick()
            showNextDialogWindow(compose.mainClock)
            // The first tap, with the name still empty, is expected to give the "请输入家庭名称" toast.
            compose.onNodeWithText("创建").performClick()
            assertEquals("请输入家庭名称", ShadowToast.getTextOfLatestToast())
            compose.onNode(hasSetTextAction()).performTextInput("幸福一家")
            // The created family's single member is expected to carry identity ELDER.
            compose.onAllNodes(isSelectable())[0].performClick() // the radio button before 长辈
            compose.onNodeWithText("创建").performClick()
            waitForText("我的身份：长辈")
            // single() fails if the screen created no family or more than one.
            val family = families().values.single()
            assertEquals("幸福一家", family.name)
            assertEquals("ELDER", family.members.single()["identity"])
        }
    }

    @Test
    fun aMemberIsRenamedThenRemoved() {
        val family = seedFamily()
        openRoute("/family/family_home_act", FamilyHomeAct::class.java).use {
            waitForText("妈妈")
            // Index 1 is the second seeded member, 妈妈.
            compose.onAllNodesWithContentDescription("编辑成员")[1].performClick()
            showNextDialogWindow(compose.mainClock)
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("老妈")
            compose.onNodeWithText("保存").performClick()
            waitForText("老妈")
            // Checks the member map held by the server, not just what the screen shows.
            assertEquals("老妈", family.members.first { it["id"] == 52 }["appellation"])
            compose.onAllNodesWithContentDescription("编辑成员")[1].performClick()
            showNextDialogWindow(compose.mainClock)
            compose.onNodeWithText("移除成员").performClick()
            // Waits up to 10 seconds until no node shows 老妈; only member 51 should then remain.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("老妈").fetchSemanticsNodes().isEmpty() }
            assertEquals(listOf(51), family.members.map { it["id"] })
        }
    }

    @Test
    fun anInviteCodeIsMadeForTheSelectedFamily() {
        seedFamily()
        openRoute("/family/family_home_act", FamilyHomeAct::class.java).use {
            waitForText("妈妈")
            compose.onNodeWithText("邀请成员").performClick()
            // The code shown equals the seeded family id, 50.
            waitForText("邀请码：50")
            compose.onNodeWithText("微信邀请").performClick()
            compose.onNodeWithText("取消").performClick()
            // The test requires only that a request to /family/invite reached the server.
            assertTrue(server.log.any { it.endsWith("/family/invite") })
        }
    }

    @Test
    fun aFamilyIsRenamedFromItsEditPage() {
        val family = seedFamily()
        openRoute("/family/family_home_act", FamilyHomeAct::class.java).use {
            waitForText("妈妈")
            compose.onNodeWithText("编辑家庭").performClick()
        }
        // Launched for a result after the home scenario has closed, so the result can be read once
        // the edit page finishes.
        ActivityScenario.launchActivityForResult<FamilyEdtAct>(startedActivity(FamilyEdtAct::class.java)).use { edit ->
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("相亲相爱一家人")
            compose.onNodeWithText("确定").performClick()
            waitFor("the new name") { family.name == "相亲相爱一家人" }
            var finishing = false
            // isFinishing is read inside onActivity and copied to a local variable that the wait
            // can test.
            waitFor("the page to close") { edit.onActivity { finishing = it.isFinishing }; finishing }
            assertEquals(Activity.RESULT_OK, edit.result.resultCode)
            // The result must carry refresh=true together with RESULT_OK.
            assertTrue(edit.result.resultData.getBooleanExtra("refresh", false))
        }
    }

    @Test
    fun aDailyCareMessageIsGeneratedForTheChosenCityAndSent() {
        val sent = server.state("family.messages") { CopyOnWriteArrayList<Map<String, Any?>>() }
        openRoute("/family/family_msg_gen_act", FamilyMsgGenAct::class.java).use {
            compose.onNodeWithText("父母所在地").performClick()
            waitForText("广东省")
            compose.onNodeWithText("广东省").performClick()
            waitForText("深圳市")
            compose.onNodeWithText("深圳市").performClick()
            compose.onNodeWithText("确定").performClick()
            waitForText("深圳市今天天气转凉")
            // Sending is expected to store one DAILY_CARE message whose body contains the
            // generated text.
            compose.onNodeWithText("给ta惊喜").performClick()
            waitFor("the sent message") { sent.isNotEmpty() }
            assertEquals("DAILY_CARE", sent[0]["messageType"])
            assertTrue(sent[0]["body"].toString().contains("深圳市今天天气转凉"))
            // Moving to the next suggestion is expected to show the song card.
            compose.onNodeWithText("换个惊喜").performClick()
            waitForText("深圳的歌")
        }
    }

    @Test
    fun aSongPlaysInTheFloatingPlayerWhosePlayButtonTakesATap() {
        // As on a device, binding reaches the running AudioService (Robolectric connects a null binder by default).
        val service = org.robolectric.Robolectric.setupService(com.quavalia.commom.audio.AudioService::class.java)
        // onBind(null) takes the binder from the set-up service instance, so bind requests for
        // that component receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.quavalia.commom.audio.AudioService::class.java), service.onBind(null))
        openGeneratorAt("北京的歌").use { scenario ->
            compose.onNodeWithContentDescription("Play").performClick()
            compose.waitForIdle()
            var button: android.view.View? = null
            scenario.onActivity { button = it.window.decorView.findViewById(com.quavalia.common.R.id.btn_floating_play) }
            assertTrue("the floating player is shown", button != null)
            scenario.onActivity { button!!.performClick() }
            compose.waitForIdle()
            // null means no toast was shown at all during the playback taps.
            assertEquals(null, ShadowToast.getTextOfLatestToast()) // not "播放器未就绪"
        }
    }

    /** Opens the generator and taps "换个惊喜" once per text of [steps], waiting for it each time. */
    private fun openGeneratorAt(vararg steps: String) = openRoute("/family/family_msg_gen_act", FamilyMsgGenAct::class.java).also {
        // Taps once per step and waits for its text, so steps must follow the order in which
        // suggestions appear; with no steps it only opens the screen.
        for (text in steps) {
            compose.onNodeWithText("换个惊喜").performClick()
            waitForText(text)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // the options fit on the card
    fun aQuizAnswerIsSentThenSharedToWeChat() {
        val sent = server.state("family.messages") { CopyOnWriteArrayList<Map<String, Any?>>() }
        // Sets up WeChat before the share button is used.
        WeChatConfig.init(app) // as the app's start does
        // Three taps move to the quiz card; the test expects it as the third suggestion.
        openGeneratorAt("北京的歌", "在北京第一次骑自行车", "我在北京最喜欢的水果是？").use {
            compose.onNodeWithText("B. 西瓜").performClick()
            compose.onNodeWithText("让ta猜猜").performClick()
            waitFor("the sent quiz") { sent.isNotEmpty() }
            assertEquals("QUIZ", sent[0]["messageType"])
            // The body is checked as raw JSON text for the sender's answer key B.
            assertTrue(sent[0]["body"].toString().contains(""""senderAnswer":{"key":"B""""))
            // The share is seen as a started WXEntryActivity whose transaction extra begins with
            // mini_.
            assertTrue(startedActivity(WXEntryActivity::class.java).getStringExtra("_wxapi_baseresp_transaction")!!.startsWith("mini_"))
            compose.onNodeWithText("让ta猜猜").performClick() // shares the sent quiz again, sends nothing new
            startedActivity(WXEntryActivity::class.java)
            // Still one message after the second share.
            assertEquals(1, sent.size)
        }
    }

    /** Robolectric has no microphone: this one writes a few bytes into the file the app records to. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun start() {
            super.start()
            // outputPath is the file the app set on the recorder; the three bytes come back later
            // in the attachment check.
            File(outputPath).writeBytes(byteArrayOf(1, 2, 3))
        }
    }

    @Test
    @Config(shadows = [Microphone::class], qualifiers = "w411dp-h891dp") // the record button on screen
    fun aMemoryIsRecordedUploadedAndSent() {
        val sent = server.state("family.messages") { CopyOnWriteArrayList<Map<String, Any?>>() }
        // Granted up front so recording starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openGeneratorAt("北京的歌", "在北京第一次骑自行车").use {
            compose.onNodeWithText("在北京第一次骑自行车").performClick()
            // Presses without lifting; the label disappearing is taken as the sign that recording
            // began.
            compose.onNodeWithText("按住诉说").performTouchInput { down(center) }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("按住诉说").fetchSemanticsNodes().isEmpty() }
            // Lifts on the root, since the node that took the press no longer shows that text.
            compose.onRoot().performTouchInput { up() }
            waitForText("按住诉说")
            compose.onNodeWithText("给ta惊喜").performClick()
            waitFor("the sent memory") { sent.isNotEmpty() }
            assertEquals("MEMORY", sent[0]["messageType"])
            assertTrue(sent[0]["body"].toString().contains(""""selectedTopic":"在北京第一次骑自行车""""))
            val files = server.state("attachments") { ConcurrentHashMap<Long, Pair<String, ByteArray>>() }
            // The single stored attachment must hold exactly the bytes 1, 2, 3 that the shadow
            // wrote.
            assertEquals(listOf(1, 2, 3), files.values.single().second.map { it.toInt() })
        }
    }
}
