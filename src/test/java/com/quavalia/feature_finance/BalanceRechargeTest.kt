/*
 * Robolectric tests of the recharge page and its result page against the StubServer. They seed an
 * opened account with a balance, prime the user-info cache, drive amount and channel choice
 * through Compose, and then check the orders, balance and bill flows that the server records. The
 * pages wait on main-looper delays, so every wait here first advances the looper by 100 ms through
 * tick. WeChatConfig is initialised in setUp so that the WeChat path can start WXPayEntryActivity.
 */
package com.quavalia.feature_finance

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.wxapi.WXPayEntryActivity
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.feature_finance.ui.openaccount.OpenAccountApplyAct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.math.BigDecimal

/** Recharge as the wallet opens it (/finance/balance_recharge_act) and its result page. */
@RunWith(RobolectricTestRunner::class)
class BalanceRechargeTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    /**
     * A getter, so the application context is read on each use; it is the context whose started
     * activities shadowOf inspects.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        server = FinanceTestEnv.start()
        WeChatConfig.init(app)
    }

    /** The wallet tab has fetched the user's info (and cached it) before it opens recharge. */
    private fun walletSeenUser() = kotlinx.coroutines.runBlocking {
        // runBlocking with an empty collect drains the flow, so the cache is filled before the
        // page is opened.
        com.quavalia.feature_finance.repository.FinanceUserRepository.getInstance().fetchAndCacheUserInfo().collect { }
    }
    @After fun tearDown() { server.stop() }

    /** Lets the main looper's clock run on, so the pages' delays (pay hand-off, code renewal) come due. */
    private fun tick() = org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * Each poll advances the looper before checking; otherwise delayed posts would never run while
     * the test waits.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { tick();
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun wechatRechargeCreatesTheOrderAndStaysUnpaid() {
        FinanceTestEnv.account(server).apply { openacctStatus = 1; balance = BigDecimal("100") }
        walletSeenUser()
        FinanceTestEnv.open("/finance/balance_recharge_act").use {
            waitForText("100.00")
            waitForText("¥200")
            // Picking ¥200 against a balance of 100 is expected to produce an order amount of
            // 200.00.
            compose.onNodeWithText("¥200").performClick()
            compose.onNodeWithText("立即充值").performClick()
            waitForText("确认支付")
            compose.onNodeWithText("确认支付").performClick()
            // Waits for either outcome, a started activity or a toast. A refusal then fails on the
            // next assertion instead of timing out.
            compose.waitUntil(10_000) { tick(); shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null }
            assertNull(ShadowToast.getTextOfLatestToast())
            // peekNextStartedActivity leaves the intent queued, so it can still be taken on the
            // next line but two.
            assertEquals(WXPayEntryActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component?.className)
            // single() also asserts that exactly one order was created for the one confirmation.
            val order = FinanceTestEnv.account(server).orders.values.single()
            assertEquals("WECHAT_APP", order["paymentChannel"])
            assertEquals("200.00", order["orderAmt"])
            // Runs the WeChat entry activity from the intent the page started; nextStartedActivity
            // removes it from the queue.
            Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            waitForText("立即充值")
            // The stand-in pays nothing: the page stays and no result page opens.
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test fun alipayRechargeRunsTheServedSdkAndStaysUnpaid() {
        FinanceTestEnv.account(server).apply { openacctStatus = 1; balance = BigDecimal("100") }
        walletSeenUser()
        FinanceTestEnv.open("/finance/balance_recharge_act").use {
            waitForText("¥200")
            compose.onNodeWithText("¥200").performClick()
            compose.onNodeWithText("立即充值").performClick()
            waitForText("确认支付")
            compose.onNodeWithText("支付宝").performClick()
            compose.onNodeWithText("确认支付").performClick()
            // The served SDK answers 4000 (系统繁忙) here: the result page opens and polls an order that stays unpaid.
            compose.waitUntil(20_000) { tick(); shadowOf(app).peekNextStartedActivity()?.component?.className ==
                com.quavalia.feature_finance.ui.balance.BalanceRechargeResultAct::class.java.name }
            val order = FinanceTestEnv.account(server).orders.values.single()
            // 01 is the unpaid status that the polling test below seeds before flipping it to 00.
            // The balance stays 100.
            assertEquals("ALIPAY" to "01", order["paymentChannel"] to order["orderStatus"])
            assertEquals(BigDecimal("100"), FinanceTestEnv.account(server).balance)
        }
    }

    @Test fun limitAndOpenAccountGates() {
        // 4900 + 200 = 5100 exceeds 5000, so the first tap must end in the limit toast before any
        // order exists.
        val account = FinanceTestEnv.account(server).apply { openacctStatus = 1; balance = BigDecimal("4900") }
        walletSeenUser()
        FinanceTestEnv.open("/finance/balance_recharge_act").use {
            waitForText("4900.00")
            waitForText("¥200")
            compose.onNodeWithText("¥200").performClick()
            compose.onNodeWithText("立即充值").performClick()
            compose.waitUntil(10_000) { tick(); ShadowToast.getTextOfLatestToast() == "账户余额最高不能超过5000元" }
            // With the account now marked unopened on the server, the next tap is expected to show
            // 去开户 and no toast.
            account.openacctStatus = 0
            // Clears the limit toast, so the null check below sees only a toast from the second
            // tap.
            ShadowToast.reset()
            compose.onNodeWithText("立即充值").performClick()
            compose.waitUntil(10_000) { tick(); ShadowToast.getTextOfLatestToast() != null ||
                compose.onAllNodesWithText("去开户").fetchSemanticsNodes().isNotEmpty() }
            assertNull(ShadowToast.getTextOfLatestToast())
            compose.onNodeWithText("去开户").performClick()
            assertEquals(OpenAccountApplyAct::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
            // Neither gate creates an order.
            assertEquals(true, account.orders.isEmpty())
        }
    }

    @Test fun resultPagePollsTheOrderUntilPaid() {
        val account = FinanceTestEnv.account(server).apply { openacctStatus = 1 }
        // The order starts as 01, so the page should show 处理中 until the status becomes 00.
        account.orders["RC1"] = mapOf("merOrderId" to "RC1", "onlineChannelOrderId" to "OC1", "orderAmt" to "50.00", "orderStatus" to "01")
        val intent = android.content.Intent(app, com.quavalia.feature_finance.ui.balance.BalanceRechargeResultAct::class.java)
            .putExtra("merId", "M1").putExtra("merOrderId", "RC1").putExtra("amount", 50.0)
        ActivityScenario.launch<android.app.Activity>(intent).use {
            waitForText("处理中")
            // The + operator builds a new map with orderStatus overwritten to 00. The page's next
            // poll sees the order as paid.
            account.orders["RC1"] = account.orders["RC1"]!! + ("orderStatus" to "00")
            waitForText("充值成功")
            // Only the paid order is credited: the balance rises and the bills show it.
            assertEquals(BigDecimal("50.00"), account.balance)
            // One credit flow, direction C, for exactly 50.00 is recorded.
            assertEquals("C" to BigDecimal("50.00"), account.flows.single().run { direction to amount })
        }
    }
}
