package com.quavalia.feature_finance

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavalia.feature_finance.ui.openaccount.OpenAccountIdCardAct
import com.quavalia.feature_finance.ui.openaccount.OpenAccountSuccessAct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

/** Opening an account as the wallet reaches it: consent, ID photos read by the server, submit. */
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

    private fun photo(): Uri {
        val f = File(app.cacheDir, "id-${System.nanoTime()}.png")
        f.outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    @Test fun consentThenIdPhotosThenSubmit() {
        val account = FinanceTestEnv.account(server).apply {
            idCard += mapOf("name" to "李四", "idCardNo" to "110101199001011234", "sex" to "男",
                "address" to "北京市东城区示例路1号", "validPeriod" to "2020.01.01-2040.01.01", "issueAuthority" to "东城分局")
        }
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
        ActivityScenario.launch<Activity>(idCardIntent).use { scenario ->
            for (side in 0..1) {
                compose.onAllNodesWithText("相册")[side].performClick()
                scenario.onActivity { act ->
                    val pick = shadowOf(act).nextStartedActivityForResult
                    shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo()))
                }
                compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("已上传").fetchSemanticsNodes().size == side + 1 }
            }
            waitForText("110101199001011234")
            compose.onNodeWithText("提交").performClick()
            compose.waitUntil(10_000) { tick(); account.openacctStatus == 0 }
            compose.waitUntil(10_000) { tick();
                shadowOf(app).peekNextStartedActivity()?.component?.className == OpenAccountSuccessAct::class.java.name
            }
        }
        assertEquals("李四", account.userName)
        assertEquals(setOf("portrait", "emblem"), account.uploads.values.toSet())
    }
}
