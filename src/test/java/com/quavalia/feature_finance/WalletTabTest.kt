/*
 * Hosts WalletFragment in a bare FragmentActivity against the StubServer from
 * FinanceTestEnv.start. The account and wallet data are seeded on the server first; the test then
 * waits for the Compose text the tab renders and checks which activity a clicked entry starts. The
 * second test launches the pay code page it reaches and watches the server log until the code is
 * issued again.
 */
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
import com.quavalia.feature_finance.ui.wallet.WalletPayCodeAct
import androidx.test.core.app.ActivityScenario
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

    /** Lets the main looper's clock run on, so the pages' delays (pay hand-off, code renewal) come due. */
    private fun tick() = org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * A ten-second poll that moves the main looper on by 100 ms before each check; a substring
     * match is enough.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) { tick();
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun walletTabShowsBalanceEntriesAndFeedAndOpensBills() {
        // A balance of 88.5 is shown with two decimals and a yuan sign, as ¥88.50.
        FinanceTestEnv.account(server).apply { openacctStatus = 1; userName = "李四"; balance = BigDecimal("88.5") }
        FinanceRoutes.recommendItems(server)["c1"] = "晨练指南"

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = WalletFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Tells the fragment its tab is now active before the test waits for its content.
        fragment.onTabActiveChanged(true)

        waitForText("李四")
        waitForText("¥88.50")
        waitForText("晨练指南")
        // A fresh server answers the entries a backend configures, each with the icon the app ships for it.
        compose.waitUntil(10_000) { tick(); server.log.any { it.startsWith("GET /crm/api/wallet/entries") } }
        waitForText("账户与安全")
        // Every icon asset named for a function code must exist under finance/ in the assets; open
        // throws for a missing one and fails the test.
        com.quavalia.feature_finance.ui.wallet.WalletEntries.functionCodes.values.forEach {
            ApplicationProvider.getApplicationContext<Application>().assets.open("finance/" + it.iconAsset).close() }
        compose.onNodeWithText("消费记录").performClick()
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(ConsumeRecordAct::class.java.name, started.component?.className)
    }

    @Test fun payCodeEntryIssuesTheCodeAndRenewsItOnExpiry() {
        FinanceTestEnv.account(server).openacctStatus = 1
        FinanceRoutes.walletEntries(server) += listOf("e2", "付款码", "PAY_CODE", "quavalia://wallet/pay-code")
        // A 6 s lifetime lets the code expire within the 20 s wait below.
        FinanceRoutes.payCodeTtlMs(server).set(6_000)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletFragment()).commitNow()
        waitForText("付款码")
        compose.onAllNodesWithText("付款码")[0].performClick()
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(WalletPayCodeAct::class.java.name, started.component?.className)
        ActivityScenario.launch<WalletPayCodeAct>(started).use {
            waitForText("向商家出示付款码")
            // Two issue requests mean the first code plus at least one renewal after it expired.
            compose.waitUntil(20_000) { tick(); server.log.count { it == "POST /trade/api/online-channel/user-barcode/issue" } >= 2 }
            // No manual refetch button shows, so the renewal happened without the user.
            assertEquals(0, compose.onAllNodesWithText("重新获取").fetchSemanticsNodes().size)
        }
    }
}
