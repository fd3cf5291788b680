/*
 * Robolectric tests of the cashier flow. Each test seeds a cashier order map on the StubServer,
 * registers an exit action under a key, opens the order through CashierGateway and then launches
 * the activity that the gateway started. The pay page, its balance SMS dialog and the result page
 * are driven through Compose. Assertions read back the same mutable order maps that the server
 * updates: attempts, smsCode and status. Every wait calls tick so main-looper delays come due, and
 * each registration is unregistered at the end.
 */
package com.quavalia.feature_finance

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavalia.commom.cashier.CashierExitRegistry
import com.quavalia.commom.cashier.CashierGateway
import com.quavalia.aicompanion.wxapi.WXPayEntryActivity
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.feature_finance.ui.cashier.CashierPayAct
import com.quavalia.feature_finance.ui.cashier.CashierResultAct
import com.quavalia.feature_finance.ui.cashier.CashierEntry
import com.quavalia.commom.cashier.CashierExitRequest
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import com.quavalia.showNextDialogWindow
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.FinanceRoutes
import stubs.server.StubServer

/** An order paid at the cashier, reached as the app reaches it: through CashierGateway with a registered exit action. */
@RunWith(RobolectricTestRunner::class)
class CashierTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer

    @Before fun setUp() {
        server = FinanceTestEnv.start()
        // WeChatConfig is initialised so the WeChat method can start WXPayEntryActivity.
        WeChatConfig.init(ApplicationProvider.getApplicationContext())
    }
    @After fun tearDown() { server.stop() }

    /** Lets the main looper's clock run on, so the cashier's delays come due. */
    private fun tick() = org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)

    @Test fun gatewayOpensTheCashierAndWechatLeavesItUnpaid() {
        // Only one method, WeChat, is offered, so 确认支付 pays with it without a choice. The order is
        // payable with 600 seconds left.
        FinanceRoutes.cashierOrders(server)["CO1001"] = mutableMapOf(
            "cashierOrderId" to "CO1001", "goodsName" to "视频问诊", "payAmt" to 12.0, "orderAmt" to 12.0,
            "status" to "WAIT_PAY", "payable" to true, "remainingSeconds" to 600,
            "payMethods" to listOf(mapOf("channel" to "WECHAT", "tool" to "ONLINE005", "name" to "微信支付", "enabled" to true)),
        )
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The exit callback ignores its arguments and returns true. Its key is the one passed to
        // open below.
        val registration = CashierExitRegistry.register("test.cashier.exit") { _, _ -> true }
        try {
            // open suspends, so runBlocking waits for its Result. The activity it started is taken
            // on the next line.
            assertTrue(runBlocking { CashierGateway.open(app, "CO1001", "test.cashier.exit") }.isSuccess)
            // nextStartedActivity removes the intent from the queue, so later checks see only
            // activities started afterwards.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(CashierPayAct::class.java.name, intent.component?.className)
            ActivityScenario.launch<CashierPayAct>(intent).use {
                compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("视频问诊").fetchSemanticsNodes().isNotEmpty() }
                // payAmt 12.0 is expected to render as ¥12.00.
                assertTrue(compose.onAllNodesWithText("¥12.00").fetchSemanticsNodes().isNotEmpty())
                compose.onNodeWithText("确认支付").assertExists()
                compose.onNodeWithText("微信支付").assertExists()
                // Paying goes to WeChat, whose stand-in answers "cancelled": the cashier stays and reloads the order.
                compose.onNodeWithText("确认支付").performClick()
                compose.waitUntil(10_000) { tick();
                    shadowOf(app).peekNextStartedActivity()?.component?.className == WXPayEntryActivity::class.java.name
                }
                // Each pay attempt is appended to the order's attempts list; single() asserts
                // there was exactly one, made over WeChat.
                val attempts = FinanceRoutes.cashierOrders(server)["CO1001"]!!["attempts"] as List<*>
                assertEquals("WECHAT", (attempts.single() as Map<*, *>)["paymentChannel"])
                // Running the WeChat entry activity hands its result back to the cashier.
                Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
                // Two or more GETs of the session mean the order was loaded at start and loaded
                // again after the WeChat result.
                compose.waitUntil(10_000) { tick(); server.log.count { it == "GET /cashier/api/cashier/sessions/CO1001" } >= 2 }
                compose.onNodeWithText("确认支付").assertExists()
                // No further activity, result page included, was started.
                assertNull(shadowOf(app).nextStartedActivity)
            }
        } finally {
            registration.unregister()
        }
    }

    @Test fun balancePayAsksForTheSmsCodeWhichCanBeResentAndReachesTheResult() {
        // The only method is balance, selected by default, with 50.0 available against 12.0
        // payable.
        val order = mutableMapOf<String, Any?>("cashierOrderId" to "CO3003", "goodsName" to "视频问诊", "payAmt" to 12.0,
            "orderAmt" to 12.0, "status" to "WAIT_PAY", "payable" to true, "remainingSeconds" to 600,
            "payMethods" to listOf(mapOf("group" to "BALANCE", "channel" to "BALANCE", "tool" to "BALANCE", "name" to "余额支付",
                "enabled" to true, "defaultSelected" to true, "availableBalance" to 50.0)))
        FinanceRoutes.cashierOrders(server)["CO3003"] = order
        // The server deducts from this balance, so paying should leave 50 - 12 = 38.
        val account = FinanceTestEnv.account(server).apply { balance = java.math.BigDecimal("50") }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val registration = CashierExitRegistry.register("test.cashier.sms") { _, _ -> true }
        assertTrue(runBlocking { CashierGateway.open(app, "CO3003", "test.cashier.sms") }.isSuccess)
        ActivityScenario.launch<CashierPayAct>(shadowOf(app).nextStartedActivity).use {
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("确认支付").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("确认支付").performClick()
            // The code prompt is a dialog; this call with the Compose main clock comes before any
            // query for its text.
            showNextDialogWindow(compose.mainClock)
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("验证码已发送至尾号1234的手机").fetchSemanticsNodes().isNotEmpty() }
            // A wrong code keeps the dialog with the server's message.
            compose.onNode(hasSetTextAction()).performTextInput("000000")
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("验证码错误，请重新输入").fetchSemanticsNodes().isNotEmpty() }
            // Once the 60 s cooldown (on the wall clock) has run out, resend issues a new code.
            val first = order["smsCode"]
            // The 70-second timeout covers the cooldown with a margin; since the cooldown runs on
            // the wall clock, this wait takes real time.
            compose.waitUntil(70_000) { tick(); compose.onAllNodesWithText("重新发送").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("重新发送").performClick()
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("60s后重新发送").fetchSemanticsNodes().isNotEmpty() }
            assertNotEquals(first, order["smsCode"])
            // The correct code is read from the server's order map and typed in, which should lead
            // to the result page.
            compose.onNode(hasSetTextAction()).performTextInput(order["smsCode"] as String)
            compose.waitUntil(10_000) { tick();
                shadowOf(app).peekNextStartedActivity()?.component?.className == CashierResultAct::class.java.name }
            assertEquals("SUCCESS", order["status"])
        }
        registration.unregister()
        // The balance paid: it is lower by the order's amount, and the bills show the payment.
        assertEquals(java.math.BigDecimal("38.0"), account.balance)
        // The bills page is opened after the cashier has closed; it should list the payment as
        // -¥12.00 under the goods name.
        FinanceTestEnv.open("/finance/consume_record_act").use {
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("-¥12.00").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("视频问诊").assertExists()
        }
    }

    @Test fun balancePayOverTheBalanceIsRefused() {
        // The method claims 50.0 available, but the account below holds 5, which is less than the
        // 12.0 payable.
        FinanceRoutes.cashierOrders(server)["CO5005"] = mutableMapOf<String, Any?>("cashierOrderId" to "CO5005", "goodsName" to "视频问诊",
            "payAmt" to 12.0, "orderAmt" to 12.0, "status" to "WAIT_PAY", "payable" to true, "remainingSeconds" to 600,
            "payMethods" to listOf(mapOf("group" to "BALANCE", "channel" to "BALANCE", "tool" to "BALANCE", "name" to "余额支付",
                "enabled" to true, "defaultSelected" to true, "availableBalance" to 50.0)))
        FinanceTestEnv.account(server).balance = java.math.BigDecimal("5")
        val app = ApplicationProvider.getApplicationContext<Application>()
        val registration = CashierExitRegistry.register("test.cashier.over") { _, _ -> true }
        assertTrue(runBlocking { CashierGateway.open(app, "CO5005", "test.cashier.over") }.isSuccess)
        ActivityScenario.launch<CashierPayAct>(shadowOf(app).nextStartedActivity).use {
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("确认支付").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("确认支付").performClick()
            // Confirming is expected to end in the refusal toast rather than a code prompt.
            compose.waitUntil(10_000) { tick(); org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "当前余额暂不可用于本单支付" }
            // No smsCode was stored, so no code was sent.
            assertEquals(null, FinanceRoutes.cashierOrders(server)["CO5005"]!!["smsCode"])
        }
        registration.unregister()
        // A refused payment leaves the balance at 5.
        assertEquals(java.math.BigDecimal("5"), FinanceTestEnv.account(server).balance)
    }

    @Test fun alipayAttemptCarriesItsOrderStringToTheServedSdkAndEndsUnpaid() {
        FinanceRoutes.cashierOrders(server)["CO4004"] = mutableMapOf("cashierOrderId" to "CO4004", "goodsName" to "视频问诊",
            "payAmt" to 12.0, "orderAmt" to 12.0, "status" to "WAIT_PAY", "payable" to true, "remainingSeconds" to 600,
            "payMethods" to listOf(mapOf("channel" to "ALIPAY", "tool" to "ONLINE005", "name" to "支付宝支付", "enabled" to true)))
        val app = ApplicationProvider.getApplicationContext<Application>()
        val registration = CashierExitRegistry.register("test.cashier.alipay") { _, _ -> true }
        assertTrue(runBlocking { CashierGateway.open(app, "CO4004", "test.cashier.alipay") }.isSuccess)
        ActivityScenario.launch<CashierPayAct>(shadowOf(app).nextStartedActivity).use {
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("确认支付").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("确认支付").performClick()
            // The served SDK answers 4000 (系统繁忙) here: the attempt goes to the result page, unpaid.
            compose.waitUntil(20_000) { tick(); shadowOf(app).peekNextStartedActivity()?.component?.className == CashierResultAct::class.java.name }
            // Exactly one attempt was recorded, over Alipay.
            assertEquals("ALIPAY", ((FinanceRoutes.cashierOrders(server)["CO4004"]!!["attempts"] as List<*>).single() as Map<*, *>)["paymentChannel"])
            // Any status other than SUCCESS passes.
            assertNotEquals("SUCCESS", FinanceRoutes.cashierOrders(server)["CO4004"]!!["status"])
        }
        registration.unregister()
    }

    @Test fun resultPagePollsUntilPaidAndDispatchesTheExitAction() {
        // Seeded mid-payment as PAYING with last attempt A9. The result page is launched directly
        // with that attempt id, without the gateway or the pay page.
        FinanceRoutes.cashierOrders(server)["CO2002"] = mutableMapOf("cashierOrderId" to "CO2002", "goodsName" to "视频问诊",
            "payAmt" to 12.0, "status" to "PAYING", "lastAttemptId" to "A9")
        val app = ApplicationProvider.getApplicationContext<Application>()
        var exit: CashierExitRequest? = null
        // Captures the exit request that the result page dispatches under this key.
        val registration = CashierExitRegistry.register("test.cashier.result") { _, request -> exit = request; true }
        try {
            ActivityScenario.launch<CashierResultAct>(CashierResultAct.intent(app, CashierEntry("CO2002"), "A9", "test.cashier.result")).use {
                // At least two result polls while the order is unpaid show that the page polls
                // repeatedly.
                compose.waitUntil(10_000) { tick(); server.log.count { it == "GET /cashier/api/cashier/pay/result" } >= 2 }
                // The status is changed in place in the server's map, so the next poll sees
                // SUCCESS.
                FinanceRoutes.cashierOrders(server)["CO2002"]!!["status"] = "SUCCESS"
                compose.waitUntil(20_000) { tick(); compose.onAllNodesWithText("支付成功").fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("返回").performClick()
                // The assertion follows the click directly, so the exit action must have run by
                // the time performClick returns.
                assertEquals("CO2002" to "SUCCESS", exit?.run { cashierOrderId to cashierStatus })
            }
        } finally {
            registration.unregister()
        }
    }
}
