package com.quavalia.feature_inspection

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.feature_inspection.model.VideoConsultMemInfo
import com.quavalia.feature_inspection.ui.chineseDateToApiDate
import com.quavalia.feature_inspection.ui.genderToApiValue
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.InspectionRoutes
import stubs.server.StubServer
import java.time.YearMonth
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class InspectionJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = StubServer.startLocal()
        app = ApplicationProvider.getApplicationContext()
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        // a guest: no user that an earlier test in this JVM logged in
        UserManager.logout()
        NetWorkWrapper.init(false)
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quavalia.server")
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (cond()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens a screen by its route, as the app does, and returns the intent ARouter started. */
    private fun route(path: String, build: com.alibaba.android.arouter.facade.Postcard.() -> Unit = {}): Intent {
        ARouter.getInstance().build(path).apply(build).navigation(app)
        return shadowOf(app).nextStartedActivity
    }

    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private val health get() = server.state("inspection.accounts") { ConcurrentHashMap<String, InspectionRoutes.Health>() }

    @Test
    fun medicationCalendarShowsTheMonthAndPagesBack() {
        ActivityScenario.launch<android.app.Activity>(route("/inspection/medical_calendar_act")).use {
            val now = YearMonth.now()
            waitForText("${now.year}年${now.monthValue}月")
            waitForText("降压药")
            compose.onNodeWithContentDescription("上一个").performClick()
            val prev = now.minusMonths(1)
            waitForText("${prev.year}年${prev.monthValue}月")
            // another month selects its first day: the plan gives that day its morning dose
            waitForText("${prev.year}年${prev.monthValue}月1日")
            assertTrue(server.log.count { it == "GET /quavalia-online/push-message/medicine-calendar" } >= 2)
        }
    }

    @Test
    fun addingAPatientSavesNameGenderBirthdayAndIdCard() {
        ActivityScenario.launch<android.app.Activity>(route("/inspection/video_consult_member_add_act")).use {
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("王小明")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("110101199001051234")
            compose.onNodeWithText("女").performClick()
            compose.onNodeWithText("请选择出生日期").performClick()
            compose.onNodeWithText("确定").performClick()
            compose.onNodeWithText("保存").performClick()
            waitFor("the patient to be saved") { health.values.any { it.profiles.isNotEmpty() } }
            val saved = health.values.first { it.profiles.isNotEmpty() }.profiles.single()
            assertEquals("王小明", saved["name"])
            assertEquals("女", saved["gender"])
            assertTrue(saved["age"] is Int)
        }
    }

    @Test
    fun consultNeedsPayFirstThenBuildsTheUrlAndShowsInHistory() {
        val h = InspectionRoutes.Health().also { health[""] = it; health["guest"] = it }
        h.profiles.add(mutableMapOf("id" to "p1", "name" to "李梅", "gender" to "女", "age" to 58))
        val vm = VideoConsultMemberListViewModel()
        waitFor("the patient list") { vm.uiState.value.items.isNotEmpty() }
        val member = VideoConsultMemInfo("p1", "李梅", "女", 58)

        vm.confirm(member)
        waitFor("the 2406 pay branch") { vm.uiState.value.prePayResult != null }
        val orderId = vm.uiState.value.prePayResult!!.cashierOrderId
        assertEquals(member, vm.uiState.value.pendingPayMember)
        assertNull(vm.uiState.value.confirmResult)

        // the cashier stand-in answers unpaid; only the test marks the order paid
        server.state("inspection.videoOrders") { ConcurrentHashMap<String, InspectionRoutes.VideoOrder>() }[orderId]!!.paid = true
        vm.consumePrePayResult()
        vm.onPaySuccess()
        waitFor("the consult url") { vm.uiState.value.confirmResult != null }
        assertTrue(vm.uiState.value.confirmResult!!.h5Url.startsWith(server.baseUrl + "page/consult-"))
        assertNull(vm.uiState.value.pendingPayMember)

        ActivityScenario.launch<android.app.Activity>(route("/inspection/video_consult_history_act")).use {
            waitForText("李梅")
        }
        val recordId = h.records.single()["id"] as String
        ActivityScenario.launch<android.app.Activity>(route("/inspection/video_consult_detail_act") { withString("id", recordId) }).use {
            waitForText("值班医生")
        }
    }

    @Test
    fun formDatesAndGendersBecomeApiValues() {
        assertEquals("1990-01-05", chineseDateToApiDate("1990年1月5日"))
        assertEquals("2024-12-31", chineseDateToApiDate("2024年12月31日"))
        assertEquals("1990-1-5", chineseDateToApiDate("1990-1-5"))
        assertEquals("MALE", genderToApiValue("男"))
        assertEquals("FEMALE", genderToApiValue("女"))
    }
}
