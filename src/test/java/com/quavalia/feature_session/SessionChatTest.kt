package com.quavalia.feature_session

import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.aliyun.auikits.aiagent.ARTCAICallEngine
import com.quavalia.feature_session.aliyun.ARTCAICallController
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.fragment.SessionHomeFragment
import com.quavalia.feature_session.fragment.SessionPhoneCallFragment
import com.quavalia.feature_session.viewmodel.SessionPhoneCallVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.SessionRoutes
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SessionChatTest {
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
        server.stop()
        System.clearProperty("quavalia.server")
    }

    private fun userTexts() = SessionRoutes.records(server).filter { it.source == 1 }.map { it.message }

    @Test
    fun homeChatSendsTextOnItsSocketWhileTheTabIsActive() {
        ActivityScenario.launch(SessionHomeAct::class.java).use { scenario ->
            scenario.onActivity { act ->
                // The home tab becomes active, as the tab coordinator reports it.
                (act.supportFragmentManager.findFragmentById(android.R.id.content) as SessionHomeFragment).onTabActiveChanged(true)
            }
            waitUntil("csInit on the chat socket") { SessionRoutes.commands(server).any { it.endsWith(":csInit:") } }
            scenario.onActivity { act ->
                act.findViewById<android.view.View>(R.id.sessionRecordSwitchButton).performClick()
                act.findViewById<EditText>(R.id.sessionRecordInputEditText).setText("你好")
                act.findViewById<android.view.View>(R.id.sessionRecordRightButton).performClick()
            }
            waitUntil("the user's text at the server") { userTexts().any { "你好" in it } }
            // The agent streams its answer back on the same socket (start, pieces, end).
            waitUntil("the streamed answer") { SessionRoutes.records(server).count { it.source == 2 } >= 4 }
            // Leaving the tab tells the agent the user went away.
            scenario.onActivity { act ->
                (act.supportFragmentManager.findFragmentById(android.R.id.content) as SessionHomeFragment).onTabActiveChanged(false)
            }
            waitUntil("csExit") { SessionRoutes.commands(server).any { it.endsWith(":csExit:") } }
        }
    }

    @Test
    fun phoneCallConnectsWithTheServersTokenShowsSubtitlesAndHangsUp() {
        var engine: ARTCAICallEngine? = null
        val scenario = ActivityScenario.launch(SessionPhoneCallAct::class.java)
        lateinit var vm: SessionPhoneCallVM
        scenario.onActivity { act ->
            vm = (act.supportFragmentManager.findFragmentById(android.R.id.content) as SessionPhoneCallFragment).viewModel
        }
        waitUntil("the call to connect") { vm.aiCallState.value == ARTCAICallController.AICallState.Connected }
        assertTrue(server.log.contains("POST /quavalia-rtc/aicall/token"))
        engine = vm.mARTCAICallEngine!!
        assertEquals("agent-voice", engine.agentInfo.agentId)

        // The user speaks a sentence, the agent answers in two pieces.
        engine.callback.onUserAsrSubtitleNotify("我想听歌", true, 1, null)
        engine.callback.onAIAgentSubtitleNotify("好的，", false, 1)
        engine.callback.onAIAgentSubtitleNotify("马上播放", true, 1)
        waitUntil("the answer subtitle, now \"${vm.streamTextFlow.value?.text}\"") { vm.streamTextFlow.value?.text?.endsWith("马上播放") == true }
        assertEquals("好的，马上播放", vm.streamTextFlow.value?.text)

        // Thinking turns the microphone off and tells the agent the robot state.
        engine.callback.onAICallEngineRobotStateChanged(null, ARTCAICallEngine.ARTCAICallRobotState.Thinking)
        waitUntil("the microphone off") { !engine.isMicrophoneOn }
        assertTrue(engine.sentMessages.any { "Thinking" in it })

        scenario.close()
        assertFalse(engine.isInCall)
    }

    @Test
    fun singleSceneRoomSpeaksItsWelcomeAndSendsHeldSpeech() {
        val intent = Intent(app, SingleSessionAct::class.java)
            .putExtra(SingleSessionAct.EXTRA_SCENE_TYPE, SessionSceneType.COMMON_MEMO_CHAT.name)
        ActivityScenario.launch<SingleSessionAct>(intent).use {
            val welcome = SessionSceneType.COMMON_MEMO_CHAT.welcomeText
            waitUntil("the welcome spoken") { welcome in SessionRoutes.spoken(server) }
            waitUntil("the room's socket") { server.log.any { it.startsWith("WS /chat/websocket/${SessionSceneType.COMMON_MEMO_CHAT.url}") } }
        }
    }

    @Test
    fun cognitiveTrainingStartsWithTheStartButton() {
        val intent = Intent(app, SingleSessionAct::class.java)
            .putExtra(SingleSessionAct.EXTRA_SCENE_TYPE, SessionSceneType.MEMORY_TRAINING_CHAT.name)
        ActivityScenario.launch<SingleSessionAct>(intent).use {
            waitUntil("the room's socket") { server.log.any { it.startsWith("WS /chat/websocket/${SessionSceneType.MEMORY_TRAINING_CHAT.url}") } }
            compose.onNodeWithText("开始训练").performClick()
            waitUntil("the training request") { userTexts().any { "开始训练。" in it } }
        }
    }
}
