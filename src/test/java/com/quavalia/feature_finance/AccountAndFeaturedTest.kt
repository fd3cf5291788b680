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

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun accountSecurityShowsMaskedPhoneAndStatus() {
        FinanceTestEnv.account(server).apply { phone = "13912345678"; openacctStatus = 1; userName = "张三" }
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
