/*
 * Drives the account-opening pages under Robolectric against the StubServer that
 * FinanceTestEnv.start signs in to, and checks both what the pages show and what the server's
 * account records. Each step is reached by waiting until the app records a started activity, then
 * launching that intent as its own ActivityScenario, so one page is usually closed before the next
 * opens. holdCard must run before the card is read, because the fields the pages show and the
 * fields the review compares come from the account's idCard map.
 */
package com.quavalia.feature_finance

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.veltefen.idocr.sdk.VelteFenSE
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import stubs.server.FinanceRoutes
import java.io.File
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Opening an account as the wallet reaches it: consent, the ID card step (photos by OCR, or the NFC eID read), submit, the success page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class OpenAccountTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() { server = FinanceTestEnv.start() }
    /**
     * The NFC test sets cardReqId on the VelteFenSE object, so it is cleared here to keep it out
     * of later tests in the same JVM.
     */
    @After fun tearDown() { server.stop(); VelteFenSE.cardReqId = null }

    /** Lets the main looper's clock run on, so the pages' delays (pay hand-off, code renewal) come due. */
    private fun tick() = org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * Polls for up to ten seconds and moves the main looper on by 100 ms before each check, so
     * delayed posts come due; a label only has to contain the text. A timeout throws and fails the
     * test.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { tick();
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun holdCard(account: FinanceRoutes.Account) = account.idCard.putAll(mapOf("name" to "王五",
        "idCardNo" to "110101199001011237", "sex" to "男", "address" to "北京市东城区一号", "validPeriod" to "2020.01.05-2040.01.05",
        "issueAuthority" to "北京市公安局"))

    /** Submits the filled-in step and reads the success page it opens. */
    private fun submitAndSeeSuccess(account: FinanceRoutes.Account) {
        // Cleared first so the wait below reacts only to the page that submitting starts, not to a
        // start still queued from earlier.
        shadowOf(app).clearNextStartedActivities()
        compose.onNodeWithText("提交").performScrollTo().performClick()
        compose.waitUntil(10_000) { tick(); shadowOf(app).peekNextStartedActivity() != null }
        val success = shadowOf(app).nextStartedActivity
        assertEquals(OpenAccountSuccessAct::class.java.name, success.component?.className)
        // The review opens the account: a valid ID number that matches the card, under the signed-in phone.
        assertEquals(1, account.openacctStatus)
        assertEquals("王五" to "110101199001011237", account.userName to account.idNo)
        // The success page shows today's date as LocalDate.toString writes it and the phone with
        // only its first three and last four digits kept; the apply page writes the same mask with
        // spaces.
        ActivityScenario.launch<Activity>(success).use { waitForText(java.time.LocalDate.now().toString()); waitForText("138****1234") }
    }

    @Test fun consentThenIdPhotosFromTheGalleryAreReadAndSubmitted() {
        val account = FinanceTestEnv.account(server)
        holdCard(account)
        val idCardIntent: Intent
        // The apply scenario closes when this block ends; idCardIntent is assigned once inside it
        // and launched afterwards as a separate scenario.
        FinanceTestEnv.open("/finance/open_account_apply_act").use {
            waitForText("138 **** 1234")
            compose.onNodeWithText("确认").performClick()
            waitForText("同意并继续")
            compose.onNodeWithText("同意并继续").performClick()
            compose.waitUntil(10_000) { tick(); shadowOf(app).peekNextStartedActivity() != null }
            idCardIntent = shadowOf(app).nextStartedActivity
        }
        assertEquals(OpenAccountIdCardAct::class.java.name, idCardIntent.component?.className)
        // The signed-in phone reaches the ID card page as the regPhone extra; the NFC test passes
        // the account's phone under the same key.
        assertEquals("13800001234", idCardIntent.getStringExtra("regPhone"))
        ActivityScenario.launch<Activity>(idCardIntent).use { scenario ->
            waitForText("身份证人像面")
            compose.onNodeWithText("提交").performClick()
            // Submitting before any photo is chosen leaves openacctStatus null, so the review
            // never ran.
            assertEquals(null, account.openacctStatus)
            // A blank 64×40 PNG: its pixels are never checked, and the fields that appear after
            // the upload are the ones holdCard put on the account.
            val photo = File(app.cacheDir, "id.png").apply {
                outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            // Index i picks the first gallery button for the portrait side and the second for the
            // emblem side. Each pass waits until uploads holds that side and the uploading label
            // is gone before the next pass starts.
            for ((i, side) in listOf("portrait", "emblem").withIndex()) {
                shadowOf(app).clearNextStartedActivities()
                compose.onAllNodesWithText("相册")[i].performScrollTo().performClick()
                scenario.onActivity { act ->
                    val picker = shadowOf(act).nextStartedActivityForResult
                    shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
                }
                compose.waitUntil(10_000) { tick(); account.uploads.containsValue(side) && compose.onAllNodesWithText("上传中…").fetchSemanticsNodes().isEmpty() }
            }
            waitForText("2040.01.05")
            // Under a name other than the card's, the review refuses: its reason shows and no success page opens.
            account.idCard["name"] = "王六"
            shadowOf(app).clearNextStartedActivities()
            compose.onNodeWithText("提交").performScrollTo().performClick()
            compose.waitUntil(10_000) { tick(); ShadowToast.getTextOfLatestToast() == "姓名或身份证号与所持证件不一致" }
            // Status 2 with no queued start: the refusal is stored on the account and no page
            // opens.
            assertEquals(2 to null, account.openacctStatus to shadowOf(app).peekNextStartedActivity())
            account.idCard["name"] = "王五"
            submitAndSeeSuccess(account)
        }
    }

    @Test fun nfcReadOfTheEidFillsTheStepAndSubmits() {
        val account = FinanceTestEnv.account(server)
        holdCard(account)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        VelteFenSE.cardReqId = "REQ-7"
        ARouter.getInstance().build("/finance/open_account_id_card_act").withString("regPhone", account.phone).navigation(app)
        ActivityScenario.launch<Activity>(shadowOf(app).nextStartedActivity).use {
            // A tag dispatched before the page turns on reader mode has no callback to reach, so
            // the test waits for reader mode first.
            compose.waitUntil(10_000) { tick(); shadowOf(NfcAdapter.getDefaultAdapter(app)).isInReaderMode }
            shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag())
            waitForText("110101199001011237")
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("读取成功").fetchSemanticsNodes().isEmpty() }
            // Upload keys are the cardReqId joined to each side, which shows that both sides went
            // up from the NFC read without any photo being chosen.
            assertEquals(setOf("REQ-7-portrait", "REQ-7-emblem"), account.uploads.keys)
            submitAndSeeSuccess(account)
        }
    }
}
