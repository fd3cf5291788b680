/*
 * Robolectric UI tests that seed the StubServer with login tokens, account fields or products,
 * open a finance page by route through FinanceTestEnv and wait until the expected text reaches the
 * Compose tree. Each test starts a fresh server in setUp and stops it in tearDown, so seeded state
 * never carries from one test to the next.
 */
package com.quavalia.feature_finance

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FinanceRoutes
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountAndFeaturedTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer

    @Before fun setUp() { server = FinanceTestEnv.start() }
    @After fun tearDown() { server.stop() }

    /**
     * Polls for up to 10 seconds until at least one node contains the text as a substring, so a
     * masked or formatted value can be matched by a fragment of it.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun accountSecurityShowsTheSignedInPhonesAccountFoundAgainOnReLogin() {
        // Two sign-ins of one phone on the login stand-in: the second finds the wallet the first one opened.
        val tokens = server.state("login.tokens") { java.util.concurrent.ConcurrentHashMap<String, String>() }
        // Both tokens map to the same phone number, so the account opened under the first token is
        // the one found when signed in with the second.
        tokens["tk-first"] = "13912345678"; tokens["tk-again"] = "13912345678"
        FinanceRoutes.account(server, "tk-first").apply { openacctStatus = 1; userName = "张三" }
        // The second token becomes the signed-in user. The expected text below keeps the first
        // three and last four digits of the mapped number.
        com.quavalia.commom.model.UserManager.saveLoginInfo(com.quavalia.commom.model.UserInfo("tk-again"))
        FinanceTestEnv.open("/finance/account_security_act").use {
            waitForText("139****5678")
            waitForText("已开户")
        }
    }

    @Test fun identityShowsMaskedNameAndIdNumber() {
        FinanceTestEnv.account(server).apply {
            openacctStatus = 1; userName = "张三丰"; idNo = "110101199001011234"; gender = "1"
        }
        FinanceTestEnv.open("/finance/identity_basic_act").use {
            // The name is expected masked down to its last character, and the ID number is matched
            // only by its leading digits.
            waitForText("**丰")
            compose.onNodeWithText("1101", substring = true).assertExists()
        }
    }

    @Test fun featuredListsTheServersProducts() {
        FinanceRoutes.products(server) += FinanceRoutes.Product("p1", "百万医疗险", "住院医疗保障", "${server.baseUrl}page/p1", "featured")
        FinanceTestEnv.open("/finance/featured_act").use {
            waitForText("百万医疗险")
            compose.onNodeWithText("精选服务").assertExists()
        }
    }
}
