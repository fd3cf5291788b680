package com.quavalia.feature_finance

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavalia.feature_finance.ui.assistant.FinanceAssistantAct
import com.quavalia.feature_finance.ui.consume.ConsumeRecordAct
import com.quavalia.feature_finance.ui.wallet.WalletFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.FinanceAssistantRoutes
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** The wallet assistant opened from the 钱包 tab: a chat with the agent over HTTP and SSE, its cards and its recovery. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FinanceAssistantTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() { server = FinanceTestEnv.start() }
    @After fun tearDown() { server.stop() }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps the assistant bar of the wallet tab and runs the page it starts, then waits for the agent's greeting. */
    private fun openFromWallet(): ActivityScenario<FinanceAssistantAct> {
        val hostController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = hostController.get()
        val wallet = WalletFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()
        wallet.onTabActiveChanged(true)
        waitForText("钱包小助手（")
        compose.onNodeWithText("钱包小助手（可帮您开户、充值、查记录）").performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FinanceAssistantAct::class.java.name, started.component?.className)
        hostController.destroy()
        return ActivityScenario.launch<FinanceAssistantAct>(started).also { waitForText("我是钱包小助手") }
    }

    private fun send(text: String) {
        compose.onNodeWithText("有什么可以帮您？").performTextInput(text)
        compose.onNodeWithText("发送").performClick()
    }

    @Test fun assistantFromWalletAnswersOverTheStream() {
        openFromWallet().use {
            send("余额怎么查")
            waitForText("您说的是「余额怎么查」。")
            assertTrue(server.log.any { it.startsWith("POST /chat-api/api/chat/stream") })
        }
    }

    @Test fun redirectCardOpensTheMappedPage() {
        openFromWallet().use {
        send("看看账单")
        waitForText("查看账单")
        compose.onNodeWithText("查看账单").performClick()
        // /finance/pages/balance/record maps to the bills page.
        val started = mutableListOf<String>()
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.toString() }
            started.any { ConsumeRecordAct::class.java.name in it }
        }
        }
    }

    @Test fun lostEventBufferIsRecoveredFromTheAgentState() {
        val scenario = openFromWallet()
        scenario.moveToState(Lifecycle.State.CREATED)
        // While the page is away the agent answers, then loses its event buffer.
        val session = FinanceAssistantRoutes.sessions(server).values.single()
        session.messages += mapOf("messageId" to "late1", "type" to "TEXT", "role" to "assistant", "content" to "离开期间的回复")
        session.buffer.clear()
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("离开期间的回复")
        assertTrue(server.log.any { it.startsWith("GET /chat-api/api/sse/state/") })
        scenario.close()
    }
}
