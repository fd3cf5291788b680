package com.quavalia.feature_finance

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavalia.feature_finance.ui.openaccount.OpenAccountIdCardAct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Opening an account as the wallet reaches it: consent, then the ID card step with the user's phone (submit stays off until both photos are read). */
@RunWith(RobolectricTestRunner::class)
class OpenAccountTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() { server = FinanceTestEnv.start() }
    @After fun tearDown() { server.stop() }

    /** Lets the main looper's clock run on, so the pages' delays (pay hand-off, code renewal) come due. */
    private fun tick() = org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)

    private fun waitForText(text: String) = compose.waitUntil(10_000) { tick();
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun consentOpensTheIdCardStepWithThePhone() {
        val account = FinanceTestEnv.account(server)
        val idCardIntent: Intent
        FinanceTestEnv.open("/finance/open_account_apply_act").use {
            waitForText("138 **** 1234")
            compose.onNodeWithText("确认").performClick()
            waitForText("同意并继续")
            compose.onNodeWithText("同意并继续").performClick()
            compose.waitUntil(10_000) { tick(); shadowOf(app).peekNextStartedActivity() != null }
            idCardIntent = shadowOf(app).nextStartedActivity
        }
        assertEquals(OpenAccountIdCardAct::class.java.name, idCardIntent.component?.className)
        assertEquals("13800001234", idCardIntent.getStringExtra("regPhone"))
        ActivityScenario.launch<Activity>(idCardIntent).use {
            waitForText("身份证人像面")
            compose.onNodeWithText("身份证国徽面").assertExists()
            compose.onNodeWithText("提交").performClick()
            assertEquals(null, account.openacctStatus)
        }
    }
}
