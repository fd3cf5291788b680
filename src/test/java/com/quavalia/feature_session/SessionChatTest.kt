/*
 * Drives the session screens under Robolectric against a stub server: the home chat tab, the
 * health consult, single-scene rooms and the voice call. setUp starts a fresh server and app for
 * each test. Each test works the real views or Compose nodes, then waits for effects: texts and
 * commands the server recorded, its request log, started intents or text on screen. tearDown first
 * drains the main looper so posted work still runs, then releases the speech providers, stops the
 * server and clears the server property.
 */
package com.quavalia.feature_session

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.idst.nui.NativeNui
import com.aliyun.auikits.aiagent.ARTCAICallEngine
import com.quavalia.business_voice.STTProvider
import com.quavalia.business_voice.TTSProvider
import com.quavalia.feature_session.aliyun.ARTCAICallController
import com.quavalia.feature_session.data.SessionSceneType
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.quavalia.commom.model.UserManager
import com.quavalia.feature_login.ui.CreateAssistantActivity
import stubs.server.LoginRoutes
import stubs.server.SessionRoutes
import java.util.concurrent.ConcurrentHashMap
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SessionChatTest {
    /**
     * An empty rule launches no activity; the tests launch their own and use the rule only to find
     * Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Replaced in each setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        // startSessionApp hands back the stub server and the application as a pair.
        val (s, a) = startSessionApp()
        server = s; app = a
    }

    @After
    fun tearDown() {
        // The chat's state outlives the test (process-wide): what it posted to the main thread runs now, not lost when the looper resets.
        ShadowLooper.idleMainLooper()
        // The speech providers are released only after the looper has run what the chat posted.
        STTProvider.releaseAll()
        TTSProvider.releaseAll()
        server.stop()
        // Clearing the property keeps one test's value from reaching the next.
        System.clearProperty("quavalia.server")
    }

    /**
     * These wrappers bind the shared helpers to this test's server and compose rule.
     */
    private fun userTexts() = userTexts(server)

    private fun onScreen(text: String) = compose.onScreen(text)

    private fun launchMain() = launchMainTabs(server)

    @Test
    fun homeChatTabShowsTheStreamedAnswerAndOpensTheCall() {
        // The scenario is closed by use; main is the started tab activity.
        val (scenario, main) = launchMain()
        scenario.use {
            // The switch button turns the bar to typing; with text in the field the right button
            // sends it.
            main.findViewById<View>(R.id.sessionRecordSwitchButton).performClick()
            main.findViewById<EditText>(R.id.sessionRecordInputEditText).setText("你好")
            main.findViewById<View>(R.id.sessionRecordRightButton).performClick()
            // The server records what the user sent; the wait matches on a substring of each
            // record.
            waitUntil("the user's text at the server") { userTexts().any { "你好" in it } }
            // The agent streams its answer back on the same socket; the chat shows the pieces joined.
            waitUntil("the answer on screen") { onScreen(SessionRoutes.answerFor("你好", 0)) }

            // The phone button opens the voice call once the bar has slid away.
            main.findViewById<View>(R.id.sessionRecordLeftButton).performClick()
            var call: Intent? = null
            // nextStartedActivity takes the intent off the queue, so `call ?:` keeps the first one
            // found instead of polling past it.
            waitUntil("the call page") { call = call ?: shadowOf(main).nextStartedActivity; call != null }
            assertEquals(SessionPhoneCallAct::class.java.name, call!!.component!!.className)

            // Leaving the app tells the agent the user went away.
            scenario.moveToState(Lifecycle.State.STARTED)
            // The exit command carries no payload, hence the empty text after its name.
            waitUntil("csExit") { SessionRoutes.commands(server).any { it.endsWith(":csExit:") } }
        }
    }

    @Test
    fun agentsRouterCommandOnTheHomeChatOpensTheHealthConsult() {
        val (scenario, main) = launchMain()
        scenario.use {
            // A COMMAND frame on the chat socket whose line carries a router action.
            SessionRoutes.push(server, "chat/websocket/", "COMMAND", mapOf("line" to "quavalia://router?action=/subpages/ai-podcast/ai-podcast"))
            var consult: Intent? = null
            // Same keep-the-first pattern, since each read drains the started-activity queue.
            waitUntil("the consult page") { consult = consult ?: shadowOf(main).nextStartedActivity; consult != null }
            assertEquals(CHMSessionAct::class.java.name, consult!!.component!!.className)
            // The route gives the consult an empty scene type.
            assertEquals("", consult!!.getStringExtra(CHMSessionAct.EXTRA_SCENE_TYPE))
        }
    }

    @Test
    fun roleCreationCommandOnTheHomeChatMakesTheNewRoleTheAppsRole() {
        // Account id 7 with its phone number.
        val account = LoginRoutes.Account(7, "13800000000")
        // The account and its token go into the server's login state, so the app's later calls
        // with token-7 resolve to this account.
        server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }[account.phone] = account
        server.state("login.tokens") { ConcurrentHashMap<String, String>() }["token-7"] = account.phone
        val (scenario, main) = launchMain()
        scenario.use {
            SessionRoutes.push(server, "chat/websocket/", "COMMAND", mapOf("line" to "quavalia://roleDialog?flag=creation"))
            var create: Intent? = null
            // The creation page is started for a result, so it sits in the for-result queue.
            waitUntil("the creation page") { create = create ?: shadowOf(main).nextStartedActivityForResult?.intent; create != null }
            assertEquals(CreateAssistantActivity::class.java.name, create!!.component!!.className)
            // The page made the role on the server, which makes it the default, and closed with OK.
            account.assistants += mutableMapOf("id" to "ua-5", "name" to "小暖", "userNickName" to "主人", "systemAssistant" to false,
                "staticImageUrl" to "", "avatarUrl" to "")
            // The default is set before the result comes back, so what the app reads afterwards
            // already names the new role.
            account.defaultAssistant = "ua-5"
            // An OK result makes the app take the server's default role as its own.
            shadowOf(main).receiveResult(create, Activity.RESULT_OK, Intent())
            // UserManager holds the role for the whole process.
            waitUntil("the new role as the app's") { UserManager.role()?.id == "ua-5" }
        }
    }

    @Test
    fun healthConsultShowsTheServersMenuAndAsksTheTappedTopic() {
        // Launched directly with an empty scene, the same as the router command gives.
        ActivityScenario.launch<CHMSessionAct>(Intent(app, CHMSessionAct::class.java).putExtra(CHMSessionAct.EXTRA_SCENE_TYPE, "")).use {
            // Both the menu and the topics come from the server.
            waitUntil("the consult menu and topics") { onScreen("拍照识营养") && onScreen("今天吃什么") }
            // Tapping a topic sends its text as the user's message.
            compose.onNodeWithText("今天吃什么").performClick()
            waitUntil("the topic at the server") { userTexts().any { "今天吃什么" in it } }
            waitUntil("the answer on screen") { onScreen(SessionRoutes.answerFor("今天吃什么", 0)) }
        }
    }

    @Test
    fun phoneCallConnectsWithTheServersTokenShowsSubtitlesAndHangsUp() {
        var engine: ARTCAICallEngine? = null
        // The call page is launched with no extras.
        val scenario = ActivityScenario.launch(SessionPhoneCallAct::class.java)
        lateinit var vm: SessionPhoneCallVM
        scenario.onActivity { act ->
            vm = (act.supportFragmentManager.findFragmentById(android.R.id.content) as SessionPhoneCallFragment).viewModel
        }
        waitUntil("the call to connect") { vm.aiCallState.value == ARTCAICallController.AICallState.Connected }
        // Connecting fetched a call token from the server first.
        assertTrue(server.log.contains("POST /quavalia-rtc/aicall/token"))
        engine = vm.mARTCAICallEngine!!
        // The engine is configured with the agent id from the stub server's token reply.
        assertEquals("agent-voice", engine.agentInfo.agentId)

        // The user speaks a sentence, the agent answers in two pieces.
        engine.callback.onUserAsrSubtitleNotify("我想听歌", true, 1, null)
        // The view model joins the two agent pieces into one subtitle, as the assert after the
        // wait shows.
        engine.callback.onAIAgentSubtitleNotify("好的，", false, 1)
        engine.callback.onAIAgentSubtitleNotify("马上播放", true, 1)
        // The label's template is read once, when the call is made, not on each retry.
        waitUntil("the answer subtitle, now \"${vm.streamTextFlow.value?.text}\"") { vm.streamTextFlow.value?.text?.endsWith("马上播放") == true }
        assertEquals("好的，马上播放", vm.streamTextFlow.value?.text)

        // Thinking turns the microphone off and tells the agent the robot state.
        engine.callback.onAICallEngineRobotStateChanged(null, ARTCAICallEngine.ARTCAICallRobotState.Thinking)
        // The robot state reaches the view model through the engine's callback.
        waitUntil("the microphone off") { !engine.isMicrophoneOn }
        // sentMessages records what went to the agent; one of them names the state.
        assertTrue(engine.sentMessages.any { "Thinking" in it })

        // Closing destroys the page, which ends the call; isInCall is false right away, with no
        // wait.
        scenario.close()
        assertFalse(engine.isInCall)
    }

    /** Opens a chat room by the route and scene string that the health pages use. */
    private fun launchRoom(scene: String): ActivityScenario<SingleSessionAct> {
        // Navigation is given no context, so the application is the one that starts the activity.
        ARouter.getInstance().build("/session/single_session_act").withString("extra_scene_type", scene).navigation()
        // The started intent is checked first, then launched, so its extras reach the room.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SingleSessionAct::class.java.name, intent.component!!.className)
        return ActivityScenario.launch(intent)
    }

    @Test
    fun singleSceneRoomSpeaksItsWelcomeAndSendsHeldSpeech() {
        val scene = SessionSceneType.MEDICAL_ADD_MEMO_CHAT
        launchRoom(scene.value).use { room ->
            waitUntil("the welcome spoken") { scene.welcomeText in SessionRoutes.spoken(server) }
            // Each scene opens its own socket path, built from the scene's url.
            waitUntil("the room's socket") { server.log.any { it.startsWith("WS /chat/websocket/${scene.url}") } }
            // Hold to talk: the sentence heard while the button is held goes out as a text message.
            lateinit var button: View
            // Views are only reachable on the main thread, inside onActivity.
            room.onActivity { button = it.findViewById(R.id.voiceRecordButton) }
            // Pressing starts recording.
            touch(button, MotionEvent.ACTION_DOWN)
            // NativeNui.speak is retried until it returns true.
            waitUntil("the microphone open") { NativeNui.speak("提醒我明天早上7点吃阿莫西林") }
            // Lifting the finger sends the sentence heard while the button was held.
            touch(button, MotionEvent.ACTION_UP)
            waitUntil("the held speech at the server") { userTexts().any { "提醒我明天早上7点吃阿莫西林" in it } }
        }
    }

    @Test
    fun cognitiveTrainingStartsWithTheStartButton() {
        // The memory training scene has its own socket path, checked before the tap.
        launchRoom(SessionSceneType.MEMORY_TRAINING_CHAT.value).use {
            waitUntil("the room's socket") { server.log.any { it.startsWith("WS /chat/websocket/${SessionSceneType.MEMORY_TRAINING_CHAT.url}") } }
            // The button's request reaches the server with a full stop appended.
            compose.onNodeWithText("开始训练").performClick()
            waitUntil("the training request") { userTexts().any { "开始训练。" in it } }
        }
    }

    @Test
    fun theInputBarComesBackWhenTheCallEndsOnTheChatScreen() {
        // SessionHomeAct (MainActivity's base) hosts the chat without tab callbacks, so only the
        // call's result brings the bar back (mend 8239117).
        ActivityScenario.launch(SessionHomeAct::class.java).use { scenario ->
            lateinit var act: SessionHomeAct
            // The activity is captured for use outside onActivity.
            scenario.onActivity { act = it }
            // The chat's bar is not there at launch, so the test waits for its left button.
            waitUntil("the chat's input bar") { act.findViewById<View>(R.id.sessionRecordLeftButton) != null }
            act.findViewById<View>(R.id.sessionRecordLeftButton).performClick()
            var call: Intent? = null
            // The call page opens once the bar has slid away (300 ms).
            waitUntil("the call page") { call = call ?: shadowOf(act).nextStartedActivityForResult?.intent; call != null }
            assertEquals(SessionPhoneCallAct::class.java.name, call!!.component!!.className)
            // The user hangs up: the call page closes without a route.
            shadowOf(act).receiveResult(call, Activity.RESULT_CANCELED, null)
            // Running the posted work lets the bar's restore finish before it is read.
            ShadowLooper.idleMainLooper()
            val bar = act.findViewById<View>(R.id.sessionBottomBar)
            // Fully opaque and back at its resting offset means the bar returned.
            assertEquals(1f, bar.alpha)
            assertEquals(0f, bar.translationY)
        }
    }

    @Test
    fun aCallCommandWithNullFieldsIsStillCarriedOut() {
        // The agent's custom message names no agent type (JSON null); it must still act (mend fa44a48).
        val scenario = ActivityScenario.launch(SessionPhoneCallAct::class.java)
        lateinit var vm: SessionPhoneCallVM
        scenario.onActivity { act ->
            vm = (act.supportFragmentManager.findFragmentById(android.R.id.content) as SessionPhoneCallFragment).viewModel
        }
        waitUntil("the call to connect") { vm.aiCallState.value == ARTCAICallController.AICallState.Connected }
        val engine = vm.mARTCAICallEngine!!
        // agentType and extraData are JSON nulls; parsing must still reach the command line.
        engine.callback.onReceivedAgentCustomMessage(
            """{"msgId":"c1","cid":"1","dataType":"COMMAND","scene":"PHONE_CALL","agentType":null,"extraData":null,""" +
                """"dataContent":{"line":"quavalia://volume?flag=up&params=1"},"role":"ANSWER","ts":1}"""
        )
        // The volume command answers the agent with its result (mediaCtr).
        waitUntil("the volume command's reply") { engine.sentMessages.any { "mediaCtr" in it } }
        // Closing ends the call, as in the connect test.
        scenario.close()
    }
}
