package com.quavalia.feature_session

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import org.robolectric.shadows.ShadowAudioRecord
import stubs.server.SessionRoutes
import stubs.server.StubServer

/** The home chat's other jobs: voice and image messages, history, operations, intimacy, the answer's actions, care pushes. */
@RunWith(RobolectricTestRunner::class)
class SessionHomeJobsTest {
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
        ShadowAudioRecord.clearSource()
        STTProvider.releaseAll()
        TTSProvider.releaseAll()
        server.stop()
        System.clearProperty("quavalia.server")
    }

    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    private fun homeFragment(main: MainTabActivity) = main.supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<SessionHomeFragment>().first()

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
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(20)
                return sizeInBytes
            }
        })
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            val press = main.findViewById<View>(R.id.sessionRecordPressArea)
            touch(press, MotionEvent.ACTION_DOWN)
            waitUntil("the microphone open") { NativeNui.speak("明天会下雨吗") }
            touch(press, MotionEvent.ACTION_UP)
            waitUntil("the spoken text at the server") { userTexts(server).any { "明天会下雨吗" in it } }
        }
    }

    @Test
    fun galleryImageIsUploadedAndSentWithTheMessage() {
        val photo = File(app.filesDir, "meal.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
            main.findViewById<View>(R.id.sessionRecordMenuGalleryItem).performClick()
            val pick = shadowOf(main).nextStartedActivityForResult
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
            waitUntil("the image message at the server") { userTexts(server).any { "msgImages" in it && "attachment/" in it } }
            waitUntil("the answer on screen") { compose.onScreen(SessionRoutes.answerFor("", 1)) }
        }
    }

    @Test
    fun pullToRefreshLoadsOlderHistory() {
        repeat(24) { i ->
            val t = 1_700_000_000_000L + i * 60_000L
            SessionRoutes.records(server) += SessionRoutes.ChatRecord("h$i", 2, StubServer.gson.toJson(mapOf("msgId" to "h$i",
                "cid" to "$t", "dataType" to "CONTENT", "scene" to "session_call", "role" to "ANSWER", "ts" to t,
                "dataContent" to mapOf("code" to -2, "message" to "第${i}条旧消息"))), t)
        }
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            waitUntil("the latest page") { compose.onScreen("第23条旧消息") }
            main.findViewById<SmartRefreshLayout>(R.id.historyRefreshLayout).autoRefresh()
            // 20 rows, the loading footer and the 4 older ones
            waitUntil("the older page") { (main.findViewById<RecyclerView>(R.id.sessionList).adapter!!.itemCount) >= 25 }
            main.findViewById<RecyclerView>(R.id.sessionList).scrollToPosition(0)
            waitUntil("the oldest message") { compose.onScreen("第0条旧消息") }
        }
    }

    @Test
    fun operationPanelTopicAsksTheAgent() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            var topic: View? = null
            waitUntil("the server's operations") { topic = main.findViewById<View>(R.id.sessionOperationPanel).findText("今天吃什么"); topic != null }
            // The whole item takes the tap.
            generateSequence(topic) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            waitUntil("the topic at the server") { userTexts(server).any { "今天吃什么" in it } }
        }
    }

    @Test
    fun intimacyIsFetchedAgainWhenTheChatComesBack() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            val vm = ViewModelProvider(homeFragment(main))[SessionHomeVM::class.java]
            waitUntil("the first intimacy") { vm.intimacy.value == "0" }
            ask(main, "我回来了")
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            waitUntil("the intimacy after one message, now ${vm.intimacy.value}") { vm.intimacy.value == "10" }
            assertEquals("1", vm.companionDays.value)
        }
    }

    @Test
    fun answersLikeAndShareReachTheServer() {
        val (scenario, main) = launchMainTabs(server)
        scenario.use {
            ask(main, "讲个笑话")
            val list = main.findViewById<RecyclerView>(R.id.sessionList)
            val answer = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SessionTextHolder>().last()
            val answerId = SessionRoutes.records(server).last().id
            answer.findViewById<View>(R.id.ivLike).performClick()
            waitUntil("the like at the server") { SessionRoutes.records(server).last().ack == "LIKE" }

            answer.findViewById<View>(R.id.ivShare).performClick()
            waitUntil("the share menu") { compose.onScreen("分享至微信") }
            compose.onNodeWithText("分享至微信").performClick()
            val shares = server.state("session.shares") { java.util.concurrent.ConcurrentHashMap<String, List<String>>() }
            waitUntil("the share at the server") { shares.values.any { answerId in it } }
        }
    }

    @Test
    fun carePushPullsTheAgentsMessageWhileTheChatIsIdle() {
        val (scenario, _) = launchMainTabs(server)
        scenario.use {
            val care = """{"type":2,"message":{"title":"","content":"","scheme":""},"extra":"{\"careId\":9}"}"""
            Robolectric.buildService(JLGTIntentService::class.java, Intent(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, care.toByteArray())).create().startCommand(0, 1)
            waitUntil("the pull at the server") { SessionRoutes.commands(server).any { it.endsWith(":pullMsg:{\"careId\":9}") } }
            waitUntil("the care message on screen") { compose.onScreen("今天过得怎么样？记得按时吃饭哦。") }
        }
    }
}
