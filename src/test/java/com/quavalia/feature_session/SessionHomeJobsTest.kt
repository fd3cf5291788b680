/*
 * Tests the home chat's jobs beyond plain text chat, each on a fresh stub server and app under
 * Robolectric. The jobs are held speech, numbered answers, gallery images, paged history,
 * operation topics, the intimacy refresh, liking and sharing an answer, and care pushes. Two tests
 * walk longer paths: from the launcher through login to the tab layout, and from a server-made
 * report back into the one main screen's chat. Every test acts on views, Compose nodes or
 * delivered intents, then waits for what the server recorded or for screen text. tearDown also
 * removes the fake microphone source, so later tests get Robolectric's default.
 */
package com.quavalia.feature_session

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.quavalia.commom.model.UserManager
import com.quavalia.feature_login.ui.LoginActivity
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.LoginRoutes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.idst.nui.NativeNui
import com.igexin.sdk.GTIntentService
import com.quavalia.aicompanion.MainTabActivity
import com.quavalia.aicompanion.push.JLGTIntentService
import com.quavalia.business_voice.STTProvider
import com.quavalia.business_voice.TTSProvider
import com.quavalia.feature_session.fragment.SessionHomeFragment
import com.quavalia.feature_session.view.component.SessionTextHolder
import com.quavalia.feature_session.viewmodel.SessionHomeVM
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowAudioRecord
import stubs.server.SessionRoutes
import stubs.server.StubServer

/** The home chat's other jobs: voice and image messages, history, operations, intimacy, the answer's actions, care pushes. */
@RunWith(RobolectricTestRunner::class)
class SessionHomeJobsTest {
    /**
     * Empty rule: activities are started by the tests, and the rule only queries Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        val (s, a) = startSessionApp()
        server = s; app = a
    }

    @After
    fun tearDown() {
        // The chat's state outlives the test (process-wide): what it posted to the main thread runs now, not lost when the looper resets.
        ShadowLooper.idleMainLooper()
        // Undoes the pacing source that the held-speech test installs.
        ShadowAudioRecord.clearSource()
        STTProvider.releaseAll()
        TTSProvider.releaseAll()
        server.stop()
        System.clearProperty("quavalia.server")
    }

    /**
     * Depth first in child order: the first TextView whose whole text matches, or null if none
     * under this view.
     */
    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // firstNotNullOfOrNull stops at the first child subtree that has a match.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    /**
     * The home fragment may sit at the top level or one level down in a child manager; first()
     * throws if neither has it.
     */
    private fun homeFragment(main: MainTabActivity) = main.supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<SessionHomeFragment>().first()

    /**
     * Sends text through the bar and returns once the first answer for it (index 0) is on screen.
     */
    private fun ask(main: MainTabActivity, text: String) {
        main.findViewById<View>(R.id.sessionRecordSwitchButton).performClick()
        main.findViewById<android.widget.EditText>(R.id.sessionRecordInputEditText).setText(text)
        main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
        waitUntil("the answer on screen") { compose.onScreen(SessionRoutes.answerFor(text, 0)) }
    }

    @Test
    fun speechHeldOnTheHomeChatGoesOutAsText() {
        // A microphone hands audio over in real time; Robolectric's would return at once and flood the chat with volume levels.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Pacing each read at 20 ms and reporting the full size makes every read look like a
            // filled buffer.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(20)
                return sizeInBytes
            }
        })
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            // The press area is the hold-to-talk surface of the home bar.
            val press = main.findViewById<View>(R.id.sessionRecordPressArea)
            touch(press, MotionEvent.ACTION_DOWN)
            // Retried until it returns true, as in the room test.
            waitUntil("the microphone open") { NativeNui.speak("明天会下雨吗") }
            touch(press, MotionEvent.ACTION_UP)
            waitUntil("the spoken text at the server") { userTexts(server).any { "明天会下雨吗" in it } }
        }
    }

    /** An answer's numbered items split by blank lines keep their numbers, not 1. each. */
    @Test
    fun numberedItemsSplitByBlankLinesKeepTheirNumbers() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            main.findViewById<View>(R.id.sessionRecordSwitchButton).performClick()
            // The first item has no number and the items are split by blank lines, the shape the
            // test's name describes.
            main.findViewById<android.widget.EditText>(R.id.sessionRecordInputEditText).setText("早餐\n\n2. 午餐\n\n3. 晚餐")
            main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
            // The answer quotes the text back, so its last item's ending shows the whole answer
            // arrived.
            waitUntil("the answer's last item") { compose.onScreen("晚餐」，我记下了。") }
            // onAllNodesWithText matches whole texts by default, so nodes reading exactly "2." and
            // "3." must exist; renumbering every item as 1. would fail this.
            assertTrue(listOf("2.", "3.").all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() })
        }
    }

    @Test
    fun galleryImageIsUploadedAndSentWithTheMessage() {
        // Three bytes are enough; the picker's result only points at the file.
        val photo = File(app.filesDir, "meal.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            // With an empty field, the right button opens the menu rather than sending.
            main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
            main.findViewById<View>(R.id.sessionRecordMenuGalleryItem).performClick()
            val pick = shadowOf(main).nextStartedActivityForResult
            // The picker's result carries the file's URI as if the user chose it.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            // The second press sends the message with the picked image.
            main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
            // The image is uploaded first, so the sent message names an attachment path under
            // msgImages.
            waitUntil("the image message at the server") { userTexts(server).any { "msgImages" in it && "attachment/" in it } }
            // The answer the stub gives for an empty text at index 1.
            waitUntil("the answer on screen") { compose.onScreen(SessionRoutes.answerFor("", 1)) }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone-sized screen, so the latest message has room below the header
    fun pullToRefreshLoadsOlderHistory() {
        // Older records one minute apart, i from 0 to 23; for example i = 3 gives
        // 1_700_000_180_000.
        repeat(24) { i ->
            val t = 1_700_000_000_000L + i * 60_000L
            // Each record is a stored ANSWER whose message carries its index i.
            SessionRoutes.records(server) += SessionRoutes.ChatRecord("h$i", 2, StubServer.gson.toJson(mapOf("msgId" to "h$i",
                "cid" to "$t", "dataType" to "CONTENT", "scene" to "session_call", "role" to "ANSWER", "ts" to t,
                "dataContent" to mapOf("code" to -2, "message" to "第${i}条旧消息"))), t)
        }
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            // The newest record, i = 23, is on the first page shown.
            waitUntil("the latest page") { compose.onScreen("第23条旧消息") }
            // autoRefresh runs the pull-to-refresh, which asks for the page before the one shown.
            main.findViewById<SmartRefreshLayout>(R.id.historyRefreshLayout).autoRefresh()
            // 20 rows, the loading footer and the 4 older ones
            waitUntil("the older page") { (main.findViewById<RecyclerView>(R.id.sessionList).adapter!!.itemCount) >= 25 }
            // The list binds only rows near the view, so the oldest must be scrolled in before
            // Compose can find it.
            main.findViewById<RecyclerView>(R.id.sessionList).scrollToPosition(0)
            waitUntil("the oldest message") { compose.onScreen("第0条旧消息") }
        }
    }

    @Test
    fun operationPanelTopicAsksTheAgent() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            var topic: View? = null
            // Operations arrive from the server after launch, so the search is retried until the
            // topic exists.
            waitUntil("the server's operations") { topic = main.findViewById<View>(R.id.sessionOperationPanel).findText("今天吃什么"); topic != null }
            // The whole item takes the tap.
            generateSequence(topic) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            // A topic tap sends its text as the user's message.
            waitUntil("the topic at the server") { userTexts(server).any { "今天吃什么" in it } }
        }
    }

    @Test
    fun intimacyIsFetchedAgainWhenTheChatComesBack() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            // A provider on the same fragment returns the instance the fragment uses.
            val vm = ViewModelProvider(homeFragment(main))[SessionHomeVM::class.java]
            waitUntil("the first intimacy") { vm.intimacy.value == "0" }
            ask(main, "我回来了")
            // Dropping to STARTED and back to RESUMED is the chat coming back, which refetches
            // intimacy.
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            // After one message the server counts intimacy 10; the label shows the value when the
            // wait began.
            waitUntil("the intimacy after one message, now ${vm.intimacy.value}") { vm.intimacy.value == "10" }
            // The companion day count is read from the same refetch.
            assertEquals("1", vm.companionDays.value)
        }
    }

    @Test
    fun answersLikeAndShareReachTheServer() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            ask(main, "讲个笑话")
            val list = main.findViewById<RecyclerView>(R.id.sessionList)
            // Only attached rows are children, and the last text holder among them is the newest
            // answer.
            val answer = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SessionTextHolder>().last()
            // The answer's record id is read before any tap, so the share check below can look for
            // it.
            val answerId = SessionRoutes.records(server).last().id
            answer.findViewById<View>(R.id.ivLike).performClick()
            // The like is stored as the record's ack.
            waitUntil("the like at the server") { SessionRoutes.records(server).last().ack == "LIKE" }

            answer.findViewById<View>(R.id.ivShare).performClick()
            // The share menu is a Compose sheet.
            waitUntil("the share menu") { compose.onScreen("分享至微信") }
            compose.onNodeWithText("分享至微信").performClick()
            // Each recorded share maps to a list of record ids.
            val shares = server.state("session.shares") { java.util.concurrent.ConcurrentHashMap<String, List<String>>() }
            waitUntil("the share at the server") { shares.values.any { answerId in it } }
        }
    }

    @Test
    fun carePushPullsTheAgentsMessageWhileTheChatIsIdle() {
        val (scenario, _) = launchMainTabs(server)
        scenario.use {
            // A type 2 push whose extra is a JSON string holding the care id and content.
            val care = """{"type":2,"message":{"title":"","content":"","scheme":""},"extra":"{\"careId\":9,\"content\":\"该喝水了\"}"}"""
            // The push service is built directly and handed a transmit intent with the payload
            // bytes, as the push SDK would deliver it.
            Robolectric.buildService(JLGTIntentService::class.java, Intent(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, care.toByteArray())).create().startCommand(0, 1)
            // The app answers the push with a pullMsg command that carries the extra unchanged.
            waitUntil("the pull at the server") { SessionRoutes.commands(server).any { it.endsWith(":pullMsg:{\"careId\":9,\"content\":\"该喝水了\"}") } }
            // The pulled care message is then shown in the chat.
            waitUntil("the care message on screen") { compose.onScreen("该喝水了") }
        }
    }

    /** The next activity the app started, once one of [cls] comes. */
    private fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        // Each poll drains started intents until one of cls appears; the ones skipped are gone for
        // later calls.
        waitUntil(cls.simpleName) { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }; found != null }
        return found!!
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fromTheLauncherTheHomeTabShowsTheChatChipsAndHoldToTalkAboveTheTabBar() {
        // Logged out, the launcher intent leads through the agreement and the login.
        UserManager.logout()
        val phone = "13800000000"
        // The account exists with profileCollected set before launch; after login the test expects
        // MainTabActivity.
        server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }[phone] = LoginRoutes.Account(7, phone).apply { profileCollected = true }
        ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).use {
            // The first screen's button with this text is tapped before the login page starts.
            compose.onNodeWithText("同意").performClick()
            ActivityScenario.launch<Activity>(started(LoginActivity::class.java)).use {
                waitUntil("the phone field") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(hasSetTextAction()).performTextInput(phone)
                compose.onNodeWithContentDescription("Checkbox").performClick()
                // The requested code is stored in the server's state, where the test reads it.
                compose.onNodeWithText("获取验证码").performClick()
                val codes = server.state("login.smsCodes") { ConcurrentHashMap<String, String>() }
                waitUntil("the code") { codes[phone] != null }
                // onNode needs exactly one match, so there is one text field again when the code
                // is typed.
                compose.onNode(hasSetTextAction()).performTextInput(codes[phone]!!)
                ActivityScenario.launch<MainTabActivity>(started(MainTabActivity::class.java)).use { scenario ->
                    lateinit var main: MainTabActivity
                    scenario.onActivity { main = it }
                    var chip: View? = null
                    // The chip must be shown, not only present in the tree.
                    waitUntil("the chips") { chip = main.findViewById<View>(R.id.sessionOperationPanel).findText("健康日历"); chip?.isShown == true }
                    // The bottom on screen is the top from getLocationOnScreen plus the height.
                    fun bottom(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1] + v.height
                    // The bar's top is its bottom minus its height.
                    val barTop = bottom(main.findViewById(com.quavalia.aicompanion.R.id.llBottomBar)) - main.findViewById<View>(com.quavalia.aicompanion.R.id.llBottomBar).height
                    // The list, the hold-to-talk area and the chip must each be visible, have
                    // height and end at or above the tab bar.
                    listOf(R.id.sessionList, R.id.sessionRecordPressArea).map { main.findViewById<View>(it) }.plus(chip!!).forEach {
                        assertTrue("$it ends at ${bottom(it)}, the tab bar starts at $barTop", it.isShown && it.height > 0 && bottom(it) <= barTop)
                    }
                    // The chat shows the role's picture (or the page), not the player's black shutter.
                    val list = main.findViewById<View>(R.id.sessionList)
                    // The list starts below the header tabs (家乐/推荐/...), not under them.
                    assertTrue(bottom(list) - list.height >= bottom(main.findViewById(com.quavalia.aicompanion.R.id.llHeaderBar)))
                    // Samples one pixel 4 px below the list's top at its middle; NATIVE graphics
                    // mode makes drawToBitmap paint real pixels.
                    val pixel = main.window.decorView.drawToBitmap().getPixel(list.width / 2, IntArray(2).also { list.getLocationOnScreen(it) }[1] + 4)
                    assertTrue("the chat is black", pixel != android.graphics.Color.BLACK)
                    // A chip opens the page its link names.
                    generateSequence(chip) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
                    started(com.quavalia.feature_inspection.ui.HealthCalendarAct::class.java)
                }
            }
        }
    }

    @Test
    fun theHealthReportsExplainReachesTheChatOfTheOneMainScreen() {
        // A report the server made from three uploaded photos.
        val attachments = server.state("attachments") { ConcurrentHashMap<Long, Pair<String, ByteArray>>() }
        (1L..3L).forEach { attachments[it] = "p$it.png" to byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 0, 0, 0, 0, 0, 0, 0, 0) }
        // Each image parameter points at one attachment, index i to id i + 1; for example tfImage
        // gets attachment/1.
        val url = "${server.baseUrl}quavalia-online/tongue-diagnosis/submit?gender=MALE" +
            listOf("tfImage", "tbImage", "ffImage").mapIndexed { i, k -> "&$k=${server.baseUrl}attachment/${i + 1}" }.joinToString("")
        // Posts straight to the stub with token-7 and an empty body, outside the app.
        val reply = OkHttpClient().newCall(Request.Builder().url(url).header("Authorization", "Bearer token-7").post(ByteArray(0).toRequestBody()).build()).execute()
        // The report id is read from data.id of the reply's JSON.
        val reportId = JsonParser.parseString(reply.body!!.string()).asJsonObject["data"].asJsonObject["id"].asString
        // Built outside any scenario, so this instance stays up and opens the chat socket.
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup()
        waitUntil("csInit on the chat socket") { SessionRoutes.commands(server).any { it.endsWith(":csInit:") } }
        // Navigation with the application's context, so the started intent is taken from the
        // application's queue.
        ARouter.getInstance().build("/inspection/detail_act").withString("reportId", reportId).navigation(app)
        ActivityScenario.launch<Activity>(shadowOf(app).nextStartedActivity).use {
            waitUntil("the report") { compose.onScreen("解读报告") }
            compose.onNodeWithText("解读报告").performClick()
            val home = started(MainTabActivity::class.java)
            // The main screen runs once: the system hands its intent to the one that runs.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(home.component!!, 0).launchMode)
            // With singleTask the intent goes to the running instance through newIntent, not to a
            // second activity.
            main.newIntent(home)
            // The chat sends the explain question with the report id in it.
            waitUntil("the report's question at the server") { userTexts(server).any { "解读望诊报告" in it && reportId in it } }
        }
        // Robolectric's controller is not closed by a scenario, so it is torn down by hand.
        main.pause().stop().destroy()
    }
}
