/*
 * Robolectric tests of the bills and coupon pages. Each test seeds flows or coupons on the
 * StubServer account, opens the page by route, and checks how amounts, tabs, rules and expiry
 * labels are rendered. A fresh server per test keeps seeded lists apart.
 */
package com.quavalia.feature_finance

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FinanceRoutes
import stubs.server.StubServer
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class BillsAndCouponsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer

    @Before fun setUp() { server = FinanceTestEnv.start() }
    @After fun tearDown() { server.stop() }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun billsListAllThenOnlySpending() {
        // A credit C of 100 and a debit D of 12.5. The page is expected to sign them and show two
        // decimals: +¥100.00 and -¥12.50.
        FinanceTestEnv.account(server).flows.addAll(listOf(
            FinanceRoutes.Flow("f1", "C", BigDecimal("100"), "余额充值", "2025-05-01 10:00:00"),
            FinanceRoutes.Flow("f2", "D", BigDecimal("12.5"), "商城消费", "2025-05-02 10:00:00"),
        ))
        FinanceTestEnv.open("/finance/consume_record_act").use {
            waitForText("商城消费")
            compose.onNodeWithText("+¥100.00").assertExists()
            compose.onNodeWithText("-¥12.50").assertExists()
            // The spending tab is expected to reload from the server rather than filter locally,
            // hence the log check for the flows POST below.
            compose.onNodeWithText("消费").performClick()
            // the spending list comes back from the server: only its entry shows
            compose.waitUntil(10_000) { compose.onAllNodesWithText("余额充值").fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodesWithText("-¥12.50").fetchSemanticsNodes().isNotEmpty() }
            // server.log holds one line per request, starting with the method and the path.
            assert(server.log.any { it.startsWith("POST /crm/api/acct/simple/cash/flows") })
        }
    }

    @Test fun couponsCountListByStatusRuleAndUse() {
        // b1 is usable with a threshold of 50. b2 carries a sixth argument, USED, so it should
        // appear only under the used tab.
        FinanceTestEnv.account(server).coupons.addAll(listOf(
            FinanceRoutes.Coupon("b1", "新客立减券", BigDecimal("5"), BigDecimal("50"), "2099-12-31 23:59:59"),
            FinanceRoutes.Coupon("b2", "旧券", BigDecimal("3"), BigDecimal.ZERO, "2024-01-01 00:00:00", "USED"),
        ))
        FinanceTestEnv.open("/finance/coupon_list_act").use {
            waitForText("新客立减券")
            // The default tab lists only usable coupons, so the used one has no node.
            compose.onAllNodesWithText("旧券").assertCountEquals(0)
            compose.onNodeWithText("已使用", substring = true).performClick()
            waitForText("旧券")
            compose.onNodeWithText("可使用", substring = true).performClick()
            waitForText("新客立减券")
            compose.onNodeWithText("新客立减券").performClick()
            // Opening a coupon shows its rule, built from its threshold of 50.
            waitForText("订单金额满50元可用")
        }
    }

    @Test fun aCouponEndingTodaySaysItExpiresToday() {
        // Uses the device's current date, so the coupon ends on the day the test runs.
        val today = java.time.LocalDate.now()
        FinanceTestEnv.account(server).coupons.add(
            FinanceRoutes.Coupon("b3", "今日券", BigDecimal("5"), BigDecimal.ZERO, "$today 23:59:59"))
        FinanceTestEnv.open("/finance/coupon_list_act").use {
            waitForText("今日券")
            // monthValue and dayOfMonth are plain ints, so the expected label has no zero padding.
            compose.onNodeWithText("今日过期（${today.monthValue}月${today.dayOfMonth}日）").assertExists()
        }
    }
}
