/*
 * Tests the session module against the local server set up by startSessionApp. They cover speech
 * recognition, text-to-speech found either directly or by route path, command-URL and card
 * parsing, and the video-consult screen. Each test polls the main looper until the server or a
 * callback shows a result, using waitUntil or direct ShadowLooper idling. The consult tests open
 * CYCallKitActivity from a plain host activity and drive its WebView's JavaScript bridge and
 * chrome client by hand. They also fire the TRTCCloud listener callbacks directly, then advance
 * the looper clock to reach the call's timer deadlines.
 */
package com.quavalia.feature_session

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.idst.nui.NativeNui
import com.quavalia.business_voice.STTProvider
import com.quavalia.business_voice.STTProviderEnum
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.business_voice.stt.SSTCallback
import com.quavalia.business_voice.tts.TTSCallback
import com.quavalia.commom.service.ITTSService
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionResponse
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.data.toSessionData
import com.quavalia.feature_session.utils.CmdUrlParser
import com.tencent.trtc.TRTCCloud
import java.util.concurrent.TimeUnit
import me.garsavio.call_kit.CYCallKitActivity
import me.garsavio.call_kit.CallKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.SessionRoutes
import stubs.server.StubServer

/**
 * Every test starts from startSessionApp, which clears the process-wide repositories and signs a
 * user in again, so a test does not see sockets or sessions left by an earlier one.
 */
@RunWith(RobolectricTestRunner::class)
class SessionVoiceAndConsultTest {
    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        val (s, a) = startSessionApp()
        server = s; app = a
    }

    @After
    fun tearDown() {
        // Voice providers are obtained through getInstance, and the tests release all of them so
        // the next test's getInstance does not hand back a client bound to this test's stopped
        // server.
        STTProvider.releaseAll()
        TTSProvider.releaseAll()
        server.stop()
        // Clears the quavalia.server system property so no later test reads a value left over from
        // this one.
        System.clearProperty("quavalia.server")
    }

    @Test
    fun speechRecognitionDeliversWhatTheMicrophoneHeard() {
        val results = mutableListOf<Pair<String, Boolean>>()
        val stt = STTProvider.getInstance(STTProviderEnum.SESSION).sttClient
        stt.setSTTCallback(object : SSTCallback {
            override fun onRecognitionResult(asrResult: String, completed: Boolean) { results += asrResult to completed }
            override fun onError(code: Int, message: String) { results += "error:$message" to true }
            override fun onSpeechStart() {}
            override fun onSpeechEnd() {}
            override fun onVolumeChanged(volume: Int) {}
        })
        stt.startMicRecognition()
        // Calls NativeNui.speak on each poll until it returns true, so the phrase is fed in only
        // once recognition is ready to take it.
        waitUntil("the token and the open dialog") { NativeNui.speak("明天提醒我吃药") }
        stt.stopMicRecognition()
        waitUntil("the final result") { results.any { it.second } }
        // Only the last result has to be the completed phrase, so any partial results before it
        // are allowed.
        assertEquals("明天提醒我吃药" to true, results.last())
        // Needs at least one logged GET line that lacks the word quavalia.
        assertTrue(server.log.any { it.startsWith("GET /") && !it.contains("quavalia") })
    }

    @Test
    fun ttsSpeaksTextThroughTheTtsSocket() {
        val events = mutableListOf<String>()
        val client = TTSProvider.getInstance(app, TTSProviderEnum.SESSION_ALI).ttsClient
        client.addTTSCallback(object : TTSCallback {
            override fun onTTSStart() { events += "start" }
            override fun onAudioDataCallback(data: ByteArray?, status: Int) { events += "pcm:${data?.size ?: 0}:$status" }
            override fun onTTSEnd(interrupt: Boolean) { events += "end:$interrupt" }
        })
        client.startTTS("你好呀")
        waitUntil("the spoken end") { "end:false" in events }
        assertEquals(listOf("你好呀"), SessionRoutes.spoken(server))
        assertEquals("start", events.first())
        // 3 characters at 60 ms each of 16-bit PCM at the configured rate
        val rate = com.quavalia.business_voice.config.TTSAudioConfig.SAMPLE_RATE
        // The multiplication runs before the division by 1000, so no precision is lost. At a rate
        // of 16000, for example, this is 3·16000·60 = 2,880,000, divided by 1000 gives 2880
        // samples, or 5760 bytes.
        assertEquals("pcm:${3 * rate * 60 / 1000 * 2}:0", events[1])
    }

    @Test
    fun ttsServiceProviderFoundByItsPathSpeaks() {
        // The service is looked up only by its route path, and the cast to ITTSService fails if a
        // different type is registered there.
        val service = ARouter.getInstance().build("/voice/tts_service").navigation() as ITTSService
        service.startTTS("该吃药了")
        waitUntil("the text at the TTS socket") { "该吃药了" in SessionRoutes.spoken(server) }
        service.release()
    }

    @Test
    fun commandUrlsAndCardTypesAreParsed() {
        // The query string becomes a map of names to values, and the part before the query becomes
        // the host.
        val cmd = CmdUrlParser.parse("quavalia://router?path=/main/act&extra_target_tab_name=shop")!!
        assertEquals("router", cmd.host)
        assertEquals(mapOf("path" to "/main/act", "extra_target_tab_name" to "shop"), cmd.params)
        // Input that is not a quavalia URL, or a quavalia URL with an empty host, parses to null
        // rather than throwing.
        assertNull(CmdUrlParser.parse("https://example.org/x"))
        assertNull(CmdUrlParser.parse("quavalia:///nohost"))

        val card = SessionResponse(msgId = "m1", dataType = "STORECARD", scene = "session_call", agentType = null,
            dataContent = mapOf("title" to "附近药店", "ttsText" to "为你找到两家药店", "list" to emptyList<Any>()),
            extractData = null, ts = 5L)
        // The STORECARD data type maps to SessionType.STORE_CARD.
        assertEquals(SessionType.STORE_CARD, card.sessionType)
        val text = SessionResponse(msgId = "m2", dataType = "CONTENT", scene = "session_call", agentType = null,
            dataContent = mapOf("code" to -2.0, "message" to "好的"), extractData = """{"msgImages":["a.png"]}""", ts = 6L)
        val session = text.toSessionData() as SessionData.TextSession
        assertEquals("好的", session.text)
        assertEquals(listOf("a.png"), session.images)
        // The code of -2.0 combined with the content makes this text count as the end of an
        // answer.
        assertTrue(session.isAnswerEnd())
    }

    @Test
    fun videoConsultEntersTheRoomAndHangsUpWhenTheBoughtTimeRunsOut() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CallKit.startCallKitLogic(host, server.baseUrl + "page/consult")
        // startCallKitLogic only starts an activity. The test reads the recorded intent and builds
        // CYCallKitActivity from it itself.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CYCallKitActivity::class.java.name, intent.component!!.className)
        val consult = Robolectric.buildActivity(CYCallKitActivity::class.java, intent).setup().get()
        val webView = consult.findViewById<WebView>(me.garsavio.call_kit.R.id.webview)
        val bridge = shadowOf(webView).getJavascriptInterface("GarsavioNativeBridge") as me.garsavio.call_kit.CallKitJS

        // The H5 page starts the call: 1 minute bought, none used yet.
        assertTrue(bridge.invoke("1.0", "start_call",
            """{"sdkAppId":1400,"roomid":88,"userId":"u7","userSig":"sig","time":0,"durationTime":1}"""))
        // Runs whatever start_call queued on the main looper before the room parameters are read.
        ShadowLooper.idleMainLooper()
        val trtc = TRTCCloud.sharedInstance(app)
        assertEquals(88, trtc.roomParams.roomId)

        // The doctor joins: the timer starts and the remote view is bound.
        trtc.listener.onRemoteUserEnterRoom("doctor-1")
        ShadowLooper.idleMainLooper()
        assertEquals("doctor-1", trtc.remoteUser)

        // 50 s in, the 10-second warning; at 60 s the call hangs up and the room is left.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS)
        assertEquals("本次视频即将结束，自动挂断", ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertNull(trtc.roomParams)
    }

    /**
     * Uses the same launch steps as the timer tests, but without starting a call.
     */
    private fun openConsult(): CYCallKitActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CallKit.startCallKitLogic(host, server.baseUrl + "page/consult")
        return Robolectric.buildActivity(CYCallKitActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** The consult page's own host gets the camera and microphone it asks for; a page of another host it goes to does not. */
    @Test
    fun onlyTheConsultPagesHostGetsTheCameraAndMicrophone() {
        val chrome = shadowOf(openConsult().findViewById<WebView>(me.garsavio.call_kit.R.id.webview)).webChromeClient
        fun ask(origin: String): String {
            // The answer stays none if the chrome client neither grants nor denies during the
            // call, so a request left pending fails both checks.
            var answer = "none"
            chrome.onPermissionRequest(object : PermissionRequest() {
                override fun getOrigin(): Uri = Uri.parse(origin)
                override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
                override fun grant(resources: Array<String>) { answer = "granted" }
                override fun deny() { answer = "denied" }
            })
            return answer
        }
        // The origin is compared with the consult URL's host, here the local server's base URL.
        assertEquals("granted", ask(server.baseUrl))
        assertEquals("denied", ask("https://example.org/"))
    }

    /** The page hands a call to the host app through the bridge's host-method name. */
    @Test
    fun theBridgeTakesTheHostMethodCall() {
        val bridge = shadowOf(openConsult().findViewById<WebView>(me.garsavio.call_kit.R.id.webview))
            .getJavascriptInterface("GarsavioNativeBridge") as me.garsavio.call_kit.CallKitJS
        // has is checked before invoke so that a missing method shows up as its own failure.
        assertTrue(bridge.has("1.0", "invoke_host_method"))
        assertTrue(bridge.invoke("1.0", "invoke_host_method", """{"method":"share","params":["a"]}"""))
    }

    /** The doctor drops out and rejoins at once: the clock goes on from the time used, one warning comes, and the call still ends on time. */
    @Test
    fun aDoctorWhoRejoinsKeepsOneTimerAndTheCallStillEndsOnTime() {
        val zone = java.util.TimeZone.getDefault()
        // A default zone that is half an hour off UTC makes the 00:00 check fail if elapsed time
        // were shown through the default zone. The finally block restores the old zone for later
        // tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            CallKit.startCallKitLogic(host, server.baseUrl + "page/consult")
            val consult = Robolectric.buildActivity(CYCallKitActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val bridge = shadowOf(consult.findViewById<WebView>(me.garsavio.call_kit.R.id.webview))
                .getJavascriptInterface("GarsavioNativeBridge") as me.garsavio.call_kit.CallKitJS
            assertTrue(bridge.invoke("1.0", "start_call",
                """{"sdkAppId":1400,"roomid":88,"userId":"u7","userSig":"sig","time":0,"durationTime":1}"""))
            ShadowLooper.idleMainLooper()
            val trtc = TRTCCloud.sharedInstance(app)
            // Enter, leave and enter again all run before the looper is idled, so any timer work
            // they schedule is still pending together.
            trtc.listener.onRemoteUserEnterRoom("doctor-1")
            trtc.listener.onRemoteUserLeaveRoom("doctor-1", 1)
            trtc.listener.onRemoteUserEnterRoom("doctor-1")
            ShadowLooper.idleMainLooper()
            // Just after the rejoin, no time has been used, so the full-time label reads zero.
            assertEquals("00:00", consult.findViewById<android.widget.TextView>(me.garsavio.call_kit.R.id.time_count_full).text.toString())
            val toasts = ShadowToast.shownToastCount()
            ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS)
            // One warning toast in the first 50 seconds shows that a single timer is running, not
            // one per join.
            assertEquals(1, ShadowToast.shownToastCount() - toasts)
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
            assertNull(trtc.roomParams)
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }
}
