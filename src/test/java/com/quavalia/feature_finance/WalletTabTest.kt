package com.quavalia.feature_finance

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.quavalia.feature_finance.ui.consume.ConsumeRecordAct
import com.quavalia.feature_finance.ui.wallet.WalletFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.FinanceRoutes
import stubs.server.StubServer
import java.math.BigDecimal

/** The 钱包 tab as the main screen holds it: header, server-configured entries, feed, an entry opening its page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class WalletTabTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer

    @Before fun setUp() { server = FinanceTestEnv.start() }
    @After fun tearDown() { server.stop() }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun walletTabShowsBalanceEntriesAndFeedAndOpensBills() {
        FinanceTestEnv.account(server).apply { openacctStatus = 1; userName = "李四"; balance = BigDecimal("88.5") }
        FinanceRoutes.walletEntries(server).addAll(listOf(
            listOf("e1", "扫一扫", "SCAN", "quavalia://wallet/scan"),
            listOf("e2", "付款码", "PAY_CODE", "quavalia://wallet/pay-code"),
            listOf("e3", "出行", "TRAVEL", "quavalia://travel/home"),
            listOf("e4", "卡包", "CARDS", "quavalia://wallet/coupons"),
            listOf("e5", "我的账单", "TRANSACTION_HISTORY", "quavalia://wallet/records"),
        ))
        FinanceRoutes.recommendItems(server)["c1"] = "晨练指南"

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = WalletFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.onTabActiveChanged(true)

        waitForText("李四")
        waitForText("¥88.50")
        waitForText("晨练指南")
        waitForText("我的账单")
        compose.onNodeWithText("我的账单").performClick()
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(ConsumeRecordAct::class.java.name, started.component?.className)
    }
}
