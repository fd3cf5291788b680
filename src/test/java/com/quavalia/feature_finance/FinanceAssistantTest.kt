/*
 * Robolectric tests of the wallet assistant. Each test opens it as a user would: from the
 * assistant bar of a WalletFragment hosted in a bare FragmentActivity. It then chats through the
 * input field and follows the agent's cards. The StubServer's assistant routes keep per-session
 * state (messages, an event buffer and the card actions posted back), and the tests read that
 * state to check what the page sent. Cards that leave the page, such as the photo picker, the
 * password page or WeChat, are completed by answering the started intents through Robolectric
 * shadows.
 */
package com.quavalia.feature_finance

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavalia.feature_finance.ui.assistant.FinanceAssistantAct
import com.quavalia.feature_finance.ui.assistant.FinanceAssistantViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.aicompanion.wxapi.WXPayEntryActivity
import com.quavalia.feature_finance.ui.consume.ConsumeRecordAct
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import com.quavalia.showNextDialogWindow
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
import org.robolectric.shadows.ShadowNfcAdapter
import com.veltefen.idocr.sdk.VelteFenSE
import stubs.server.FinanceAssistantRoutes
import stubs.server.StubServer
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** The wallet assistant opened from the 钱包 tab: a chat with the agent over HTTP and SSE, its cards and its recovery. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FinanceAssistantTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() { server = FinanceTestEnv.start() }
    /**
     * cardReqId is static state on the SDK class, set by the NFC test; clearing it keeps it out of
     * later tests.
     */
    @After fun tearDown() { server.stop(); VelteFenSE.cardReqId = null }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        // Advances the main looper on each poll so that delayed UI work and stream callbacks on
        // the main thread can run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps the assistant bar of the wallet tab and runs the page it starts, then waits for the agent's greeting. */
    private fun openFromWallet(): ActivityScenario<FinanceAssistantAct> {
        val hostController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = hostController.get()
        val wallet = WalletFragment()
        // commitNow attaches the wallet synchronously, so the tab can be marked active at once and
        // its bar waited on.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, wallet).commitNow()
        wallet.onTabActiveChanged(true)
        waitForText("钱包小助手（")
        compose.onNodeWithText("钱包小助手（可帮您开户、充值、查记录）").performClick()
        // Takes the intent started by the bar tap. The host is destroyed before the assistant is
        // launched from that intent.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FinanceAssistantAct::class.java.name, started.component?.className)
        hostController.destroy()
        return ActivityScenario.launch<FinanceAssistantAct>(started).also { waitForText("我是钱包小助手") }
    }

    private fun send(text: String) {
        // The input field is found by its placeholder text, and the send button by its label.
        compose.onNodeWithText("有什么可以帮您？").performTextInput(text)
        compose.onNodeWithText("发送").performClick()
    }

    @Test fun assistantFromWalletAnswersOverTheStream() {
        openFromWallet().use {
            send("余额怎么查")
            // The reply quotes the sent text, and it arrives over the stream endpoint checked
            // below.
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
            // Drains every started intent on each poll, because other activities may start before
            // the mapped bills page does.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it.toString() }
            started.any { ConsumeRecordAct::class.java.name in it }
        }
        }
    }

    /** The types of the card actions the agent has received, with their fields. */
    private fun cardActions() = FinanceAssistantRoutes.sessions(server).values.flatMap { it.cardActions }
        .map { StubServer.gson.fromJson(it, Map::class.java) }

    private fun waitForAction(type: String) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        cardActions().any { it["type"] == type }
    }

    /** Taps a card button that offers the image picker, picks the gallery and hands the page a photo. */
    private fun pickPhoto(scenario: ActivityScenario<FinanceAssistantAct>, button: String) {
        // A 64×40 PNG written to the cache directory is the picked photo; each call rewrites the
        // same file.
        val photo = File(app.cacheDir, "card.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        compose.onNodeWithText(button).performClick()
        showNextDialogWindow(compose.mainClock)
        compose.onNodeWithText("从相册选择").performClick()
        scenario.onActivity { act ->
            val picker = shadowOf(act).nextStartedActivityForResult
            // Answers the gallery request with RESULT_OK and the file's Uri, as if the user had
            // chosen it.
            shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
    }

    /**
     * The ID card data the server returns for this account's OCR; both the upload and the NFC
     * tests expect its number back.
     */
    private fun holdIdCard() = FinanceTestEnv.account(server).apply { idCard.putAll(mapOf("name" to "王五",
        "idCardNo" to "110101199001011237", "address" to "北京市东城区一号", "validPeriod" to "2020.01.05-2040.01.05",
        "issueAuthority" to "北京市公安局")) }

    @Test fun openAccountCardsUploadIdAndBankCardThenOpenThePasswordPage() {
        val account = holdIdCard()
        // Stored with spaces; after bank-card OCR the page is expected to show the number with no
        // spaces.
        account.bankCardNo = "6222 0210 0112 3456"
        openFromWallet().use { scenario ->
            send("我要开户")
            waitForText("上传人像面")
            // Each side goes through the OCR upload of the open-account job and fills the card.
            pickPhoto(scenario, "上传人像面")
            waitForText("人像面已上传")
            pickPhoto(scenario, "上传国徽面")
            waitForText("国徽面已上传")
            compose.onNodeWithText("提交").performClick()
            waitForAction("id_cards_uploaded")
            // single(): the ID submission is the first and only card action so far.
            val ids = cardActions().single()
            assertEquals("王五" to "110101199001011237", (ids["front"] as Map<*, *>)["idCardInfo"].let { it as Map<*, *> }.let { it["name"] to it["idCardNo"] })
            // The agent asks for the bank card next: its number by the bank-card OCR, the phone typed in.
            waitForText("拍照识别")
            pickPhoto(scenario, "拍照识别")
            waitForText("6222021001123456")
            compose.onNodeWithText("预留手机号").performTextInput("13800001234")
            // By now two 提交 buttons are on screen, and onLast picks the bank-card one.
            compose.onAllNodesWithText("提交").onLast().performClick()
            waitForAction("bank_card_submitted")
            assertEquals("6222021001123456", cardActions().last()["bankCardNo"])
            // Then the password card: it opens the finance password page, whose result goes back to the agent.
            waitForText("设置支付密码")
            compose.onAllNodesWithText("设置支付密码").onLast().performClick()
            var page: Intent? = null
            // Pops started-for-result intents until the password page appears. The ?: page keeps
            // an earlier find across polls.
            compose.waitUntil(10_000) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                scenario.onActivity { act -> page = generateSequence { shadowOf(act).nextStartedActivityForResult?.intent }
                    .firstOrNull { it.component?.className == FinanceWebViewAct::class.java.name } ?: page }
                page != null
            }
            // The page must be opened in payload mode for the account password.
            assertEquals("password_payload" to "account", page!!.getStringExtra("finance_web_mode") to page!!.getStringExtra("finance_web_password_purpose"))
            // Answers the password page with an encrypted password and a random key, which the
            // card is expected to forward to the agent.
            scenario.onActivity { act ->
                shadowOf(act).receiveResult(page, Activity.RESULT_OK,
                    Intent().putExtra("finance_web_result_password", "ENC-PW").putExtra("finance_web_result_random_key", "RK1"))
            }
            waitForAction("password_h5_confirmed")
            assertEquals("ENC-PW" to "RK1", cardActions().last().let { it["password"] to it["randomKey"] })
            // Then the review card, filled from what was submitted; confirming it applies and the review opens the account.
            waitForText("确认提交")
            compose.onNodeWithText("确认提交").performClick()
            waitForAction("open_acct_review_confirmed")
            waitForText("开户成功")
            // Confirming the review leaves the account opened (status 1), and the last action
            // carries the phone typed earlier.
            assertEquals(1 to "13800001234", account.openacctStatus to cardActions().last()["regPhone"])
        }
    }

    @Test fun nfcReadOnTheIdCardFillsItFromTheEidQuery() {
        holdIdCard()
        // Enables the NFC feature and the default adapter, so the NFC read can start reader mode.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(app)).apply { setEnabled(true) }
        // The front document id is expected to be this request id with -portrait appended.
        VelteFenSE.cardReqId = "REQ-7"
        openFromWallet().use {
            send("我要开户")
            waitForText("NFC 读取身份证")
            compose.onNodeWithText("NFC 读取身份证").performClick()
            showNextDialogWindow(compose.mainClock)
            // Waits until the page has put the adapter into reader mode; only then can a tag be
            // dispatched to it.
            compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); adapter.isInReaderMode }
            adapter.dispatchTagDiscovered(ShadowNfcAdapter.createMockTag())
            waitForText("110101199001011237")
            // Waits for 读取成功 to disappear before tapping submit.
            compose.waitUntil(10_000) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                compose.onAllNodesWithText("读取成功").fetchSemanticsNodes().isEmpty()
            }
            compose.onNodeWithText("提交").performClick()
            waitForAction("id_cards_uploaded")
            assertEquals("REQ-7-portrait", (cardActions().single()["front"] as Map<*, *>)["docId"])
        }
    }

    @Test fun rechargeCardCreatesTheOrderAndReportsThePaymentUnpaid() {
        WeChatConfig.init(app)
        val account = FinanceTestEnv.account(server).apply { openacctStatus = 1 }
        openFromWallet().use {
            send("我要充值")
            waitForText("¥200")
            compose.onNodeWithText("¥200").performClick()
            compose.onNodeWithText("立即充值").performClick()
            showNextDialogWindow(compose.mainClock)
            compose.onNodeWithText("确认支付").performClick()
            var wx: Intent? = null
            compose.waitUntil(10_000) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                wx = generateSequence { shadowOf(app).nextStartedActivity }
                    .firstOrNull { it.component?.className == WXPayEntryActivity::class.java.name } ?: wx
                wx != null
            }
            // Exactly one order, for 200.00, was created before WeChat was started.
            assertEquals("200.00", account.orders.values.single()["orderAmt"])
            // The WeChat stand-in answers unpaid (cancelled by the user), and the card reports that to the agent.
            Robolectric.buildActivity(WXPayEntryActivity::class.java, wx).setup()
            waitForAction("recharge_payment_result")
            // The one card action reports the payment as cancelled.
            assertEquals(true, cardActions().single()["cancelled"])
        }
    }

    @Test fun lostEventBufferIsRecoveredFromTheAgentState() {
        // Not wrapped in use: the scenario changes lifecycle state and is closed explicitly at the
        // end.
        val scenario = openFromWallet()
        // CREATED takes the page off screen while the server's session state is changed underneath
        // it.
        scenario.moveToState(Lifecycle.State.CREATED)
        // While the page is away the agent answers, then loses its event buffer.
        val session = FinanceAssistantRoutes.sessions(server).values.single()
        session.messages += mapOf("messageId" to "late1", "type" to "TEXT", "role" to "assistant", "content" to "离开期间的回复")
        // With the buffer cleared, missed events cannot be replayed, so on resume the page must
        // fetch the state endpoint checked below.
        session.buffer.clear()
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("离开期间的回复")
        assertTrue(server.log.any { it.startsWith("GET /chat-api/api/sse/state/") })
        scenario.close()
    }

    @Test fun aResumedStreamStaysUsableAfterTheReplacedOneEnds() {
        openFromWallet().use { scenario ->
            lateinit var vm: FinanceAssistantViewModel
            // resumeSession opens a new stream in place of the current one.
            scenario.onActivity { vm = ViewModelProvider(it)[FinanceAssistantViewModel::class.java]; vm.resumeSession() }
            // The replaced stream's thread ends once its call is cancelled and the agent drops it.
            Thread.sleep(1_000)
            ShadowLooper.idleMainLooper()
            // The new stream must still count as connected for sending after the old one has
            // ended.
            assertTrue(vm.isSseConnectedForSend())
        }
    }

    @Test fun rechargeCardTakesAnotherAmountAfterTheOrderIsRefused() {
        WeChatConfig.init(app)
        // 4900 + 200 exceeds the 5000 limit and is refused, whereas 4900 + 50 = 4950 is allowed.
        val account = FinanceTestEnv.account(server).apply { openacctStatus = 1; balance = BigDecimal("4900") }
        openFromWallet().use {
            send("我要充值")
            waitForText("¥200")
            compose.onNodeWithText("¥200").performClick()
            compose.onNodeWithText("立即充值").performClick()
            showNextDialogWindow(compose.mainClock)
            compose.onNodeWithText("确认支付").performClick()
            compose.waitUntil(10_000) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                ShadowToast.getTextOfLatestToast() == "充值后余额超过最高余额限制5000元"
            }
            // The refused amount created no order.
            assertTrue(account.orders.isEmpty())
            // The refused order leaves the card usable: another amount is paid.
            compose.onNodeWithText("¥50").performClick()
            compose.onNodeWithText("立即充值").performClick()
            showNextDialogWindow(compose.mainClock)
            compose.onNodeWithText("确认支付").performClick()
            compose.waitUntil(10_000) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                account.orders.isNotEmpty()
            }
            // The only order is for the second amount.
            assertEquals("50.00", account.orders.values.single()["orderAmt"])
        }
    }
}
