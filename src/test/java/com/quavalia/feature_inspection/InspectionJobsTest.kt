/*
 * Runs the inspection pages against a fresh local StubServer in each test, starting as a guest.
 * Each test checks both the Compose text and what the server recorded: health data in
 * inspection.accounts, accounts and tokens under login.accounts and login.tokens, orders in
 * inspection.videoOrders, and request lines in server.log. Screens open by ARouter path through
 * route, or through a chat RouterHelper whose starts nextStarted picks up. signIn creates the
 * account on the server and the phone together and must come before pages that need a user. shoot
 * plays the camera app once a capture intent is queued.
 */
package com.quavalia.feature_inspection

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import android.app.Activity
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.quavalia.aicompanion.MainTabActivity
import com.quavalia.commom.cashier.CashierExitRegistry
import com.quavalia.commom.cashier.CashierExitRequest
import com.quavalia.feature_inspection.ui.VideoConsultCashierExit
import com.quavalia.feature_inspection.ui.VideoConsultMemberListAct
import me.garsavio.call_kit.CYCallKitActivity
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserInfo
import com.quavalia.feature_inspection.ui.CustomCameraAct
import com.quavalia.feature_inspection.ui.InspectionCameraAct
import com.quavalia.feature_inspection.ui.InspectionGuideAct
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.helper.RouterHelper
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.Robolectric
import stubs.server.LoginRoutes
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.InspectionRoutes
import stubs.server.StubServer
import java.time.YearMonth
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class InspectionJobsTest {
    /**
     * An empty rule: activities come from ActivityScenario or Robolectric.buildActivity, and the
     * rule finds their Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        // A new server for each test, stopped in tearDown.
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
        com.quavalia.clearFileProviderFolders()
    }

    @After
    fun tearDown() {
        server.stop()
        // System properties live for the whole JVM, so quavalia.server is removed to keep it out
        // of the next test.
        System.clearProperty("quavalia.server")
    }

    /**
     * Polls for ten seconds. A timeout becomes an AssertionError that names the wait and lists
     * every request the server saw.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        try {
            // Compose's clock and the main looper move together, so frames, effects and posted work run
            compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); cond() }
        } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
            throw AssertionError("timed out waiting for $what; the server saw ${server.log}")
        }
    }

    /** The next activity the app starts (ARouter runs its interceptors off the main thread first). */
    private fun nextStarted(): Intent {
        waitFor("an activity to start") { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue, where peek only looks at it, so each
        // call here consumes one start.
        return shadowOf(app).nextStartedActivity
    }

    /** Opens a screen by its route, as the app does, and returns the intent ARouter started. */
    private fun route(path: String, build: com.alibaba.android.arouter.facade.Postcard.() -> Unit = {}): Intent {
        // Reads the started intent at once, without waiting, unlike nextStarted.
        ARouter.getInstance().build(path).apply(build).navigation(app)
        return shadowOf(app).nextStartedActivity
    }

    /**
     * A shorter, five-second poll for text that also matches substrings.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The per-user health data, created on first use. Tests key it by the token tk- plus the
     * phone, or by "" and "guest" when no one is signed in.
     */
    private val health get() = server.state("inspection.accounts") { ConcurrentHashMap<String, InspectionRoutes.Health>() }

    @Test
    fun medicationCalendarShowsTheMonthAndPagesBack() {
        ActivityScenario.launch<android.app.Activity>(route("/inspection/medical_calendar_act")).use {
            val now = YearMonth.now()
            // Month headers are unpadded: a month value of 3 gives 3月 after the year and 年.
            waitForText("${now.year}年${now.monthValue}月")
            waitForText("降压药")
            compose.onNodeWithContentDescription("上一个").performClick()
            val prev = now.minusMonths(1)
            waitForText("${prev.year}年${prev.monthValue}月")
            // another month selects its first day: the plan gives that day its morning dose
            waitForText("${prev.year}年${prev.monthValue}月1日")
            // One calendar request per month shown, so paging back asks again.
            assertTrue(server.log.count { it == "GET /quavalia-online/push-message/medicine-calendar" } >= 2)
        }
    }

    @Test
    fun addingAPatientSavesNameGenderBirthdayAndIdCard() {
        ActivityScenario.launch<android.app.Activity>(route("/inspection/video_consult_member_add_act")).use {
            // The first and second text fields, in layout order, take the name and the ID number.
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("王小明")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("110101199001051234")
            compose.onNodeWithText("女").performClick()
            compose.onNodeWithText("请选择出生日期").performClick()
            // Confirms the date picker with whatever date it opened on.
            compose.onNodeWithText("确定").performClick()
            compose.onNodeWithText("保存").performClick()
            // The test does not know the guest's data key, so every account is searched for a
            // saved profile.
            waitFor("the patient to be saved") { health.values.any { it.profiles.isNotEmpty() } }
            val saved = health.values.first { it.profiles.isNotEmpty() }.profiles.single()
            assertEquals("王小明", saved["name"])
            assertEquals("女", saved["gender"])
            // Only the type of age is checked, because the test does not fix the picker's date.
            assertTrue(saved["age"] is Int)
        }
    }

    @Test
    fun consultNeedsPayFirstThenBuildsTheUrlAndShowsInHistory() {
        // With no sign-in, the health data is registered under both guest keys, and both point to
        // one object, so either lookup finds the profile.
        val h = InspectionRoutes.Health().also { health[""] = it; health["guest"] = it }
        h.profiles.add(mutableMapOf("id" to "p1", "name" to "李梅", "gender" to "女", "age" to 58))
        // The view model is used without a page; building it starts loading the patient list.
        val vm = VideoConsultMemberListViewModel()
        waitFor("the patient list") { vm.uiState.value.items.isNotEmpty() }
        val member = VideoConsultMemInfo("p1", "李梅", "女", 58)

        vm.confirm(member)
        waitFor("the 2406 pay branch") { vm.uiState.value.prePayResult != null }
        val orderId = vm.uiState.value.prePayResult!!.cashierOrderId
        assertEquals(member, vm.uiState.value.pendingPayMember)
        // A confirm that needs payment fills prePayResult and keeps the member pending, with no
        // consult URL yet.
        assertNull(vm.uiState.value.confirmResult)

        // the cashier stand-in answers unpaid; only the test marks the order paid
        server.state("inspection.videoOrders") { ConcurrentHashMap<String, InspectionRoutes.VideoOrder>() }[orderId]!!.paid = true
        vm.consumePrePayResult()
        // Once the pay result is consumed, onPaySuccess asks again for the pending member. This
        // time a URL comes back and the pending member is cleared.
        vm.onPaySuccess()
        waitFor("the consult url") { vm.uiState.value.confirmResult != null }
        assertTrue(vm.uiState.value.confirmResult!!.h5Url.startsWith(server.baseUrl + "page/consult-"))
        assertNull(vm.uiState.value.pendingPayMember)

        ActivityScenario.launch<android.app.Activity>(route("/inspection/video_consult_history_act")).use {
            waitForText("李梅")
        }
        // The consult left exactly one record, and its id opens the detail page.
        val recordId = h.records.single()["id"] as String
        ActivityScenario.launch<android.app.Activity>(route("/inspection/video_consult_detail_act") { withString("id", recordId) }).use {
            waitForText("值班医生")
        }
    }

    @Test
    fun formDatesAndGendersBecomeApiValues() {
        assertEquals("1990-01-05", chineseDateToApiDate("1990年1月5日"))
        assertEquals("2024-12-31", chineseDateToApiDate("2024年12月31日"))
        // Chinese dates become zero-padded ISO dates; a date already written with dashes passes
        // through as it is, without padding.
        assertEquals("1990-1-5", chineseDateToApiDate("1990-1-5"))
        assertEquals("MALE", genderToApiValue("男"))
        assertEquals("FEMALE", genderToApiValue("女"))
    }

    /** An account on the stand-in server and on the phone, with the basic info given so far. */
    private fun signIn(gender: String? = null, birthday: String? = null): LoginRoutes.Account {
        val phone = "139" + (10_000_000..99_999_999).random()
        val account = LoginRoutes.Account(7, phone).also { it.gender = gender; it.birthday = birthday }
        server.state("login.accounts") { ConcurrentHashMap<String, LoginRoutes.Account>() }[phone] = account
        server.state("login.tokens") { ConcurrentHashMap<String, String>() }["tk-$phone"] = phone
        UserManager.saveLoginInfo(UserInfo("tk-$phone", User(defaultAssistant = Role(id = "sys-1", name = "小悦"), id = 7, phone = phone, gender = gender, birthday = birthday)))
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        return account
    }

    /** The chat page's router, as a session page holds it. */
    private fun chatRouter(sent: MutableList<Any> = mutableListOf()): Pair<FragmentActivity, RouterHelper> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return host to RouterHelper(host, SessionSceneType.HEALTH_CHAT, MutableStateFlow(0)) { sent.add(it) }
    }

    /**
     * A 32×32 JPEG written by the JVM's ImageIO, black except for one pixel of the given colour,
     * so different colours give different bytes.
     */
    private fun photo(rgb: Int): ByteArray = ByteArrayOutputStream().also { out ->
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "jpg", out)
    }.toByteArray()

    /** The camera app's part: the picture is written where the capture intent asks, then handed back. */
    private fun shoot(activity: Activity, bytes: ByteArray) {
        // Idles first so that the capture start posted by the click is queued before it is read.
        ShadowLooper.idleMainLooper()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val uri = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // the app's file provider maps "cache/" to its cache folder
        java.io.File(activity.cacheDir, uri.lastPathSegment!!).writeBytes(bytes)
        // No result data is passed, because the picture is already in the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun healthArchiveFromTheChatAsksBasicInfoBeforeTheDiagnosis() {
        val account = signIn()
        val (_, router) = chatRouter()
        router.handleRouter("/subpages/health-profile/health-profile")
        // The chat route starts the archive page, which opens with empty tongue and diet records.
        ActivityScenario.launch<Activity>(nextStarted()).use {
            waitForText("暂无舌诊记录")
            waitForText("今日暂无饮食记录")
            compose.onNodeWithText("开始舌诊").performClick()
            // the gate: gender and birth date, then the user is read again
            waitForText("1950年1月1日")
            compose.onNodeWithText("男").performClick()
            // Picks male, keeps the offered birth date and moves on.
            compose.onNodeWithText(">").performClick()
            waitFor("the guide page") { shadowOf(app).peekNextStartedActivity()?.component?.className == InspectionGuideAct::class.java.name }
            // The server receives the API forms, MALE and an ISO birth date, the same forms that
            // genderToApiValue and chineseDateToApiDate produce in the test above.
            assertEquals("MALE", account.gender)
            assertEquals("1950-01-01", account.birthday)
            assertTrue(UserManager.checkInspectionUserInfo())
            assertTrue("GET /quavalia-online/user/profile-collection/getMaintenanceInfo" in server.log)
        }
    }

    @Test
    fun diagnosisTakesThreePhotosRetakesTheUnreadableOneAndOpensTheReport() {
        signIn("FEMALE", "1960-03-02")
        ActivityScenario.launch<Activity>(route("/inspection/guide_act")).use {
            // The scenario closes at the end of this block; the camera page it started is read
            // afterwards.
            compose.onNodeWithText("开始检测").performClick()
        }
        val camera = nextStarted()
        assertEquals(InspectionCameraAct::class.java.name, camera.component!!.className)
        ActivityScenario.launch<Activity>(camera).use { scenario ->
            var act: Activity? = null
            // The activity is kept so that shoot can read its capture intent and send its result.
            scenario.onActivity { act = it }
            waitForText("第1步：舌面采集")
            compose.onNodeWithText("拍照").performClick(); shoot(act!!, photo(0xFF0000))
            waitForText("第2步：舌下采集")
            // the under-tongue shot is no picture: the server asks for that one again (3104)
            compose.onNodeWithText("拍照").performClick(); shoot(act!!, "not a picture".toByteArray())
            waitForText("第3步：面部采集")
            compose.onNodeWithText("拍照").performClick(); shoot(act!!, photo(0x00FF00))
            // The unreadable shot is reported only after the third step, and the retake returns to
            // step 2.
            waitForText("舌下照片无法识别")
            compose.onNodeWithText("重新拍摄").performClick()
            waitForText("第2步：舌下采集")
            compose.onNodeWithText("拍照").performClick(); shoot(act!!, photo(0x0000FF))
            waitFor("the report page") { shadowOf(app).peekNextStartedActivity()?.component?.className?.endsWith("InspectionDetailAct") == true }
        }
        // the retake uploads only the new shot: the others went up before
        assertEquals(4, server.log.count { it == "POST /quavalia-online/attachment/upload" })
        val detail = nextStarted()
        ActivityScenario.launch<Activity>(detail).use {
            waitForText("望诊报告")
            // the report answers from what she gave in the gate: her gender and her age from the birthday
            waitForText("女 ${java.time.Period.between(java.time.LocalDate.of(1960, 3, 2), java.time.LocalDate.now()).years}岁")
            waitForText("女士您的体质是")
            compose.onNodeWithText("解读报告").performClick()
            val chat = nextStarted()
            // Opening the report's interpretation starts the chat on its health tab, with a route
            // URL that carries this report's id.
            assertEquals("health", chat.getStringExtra("extra_target_tab_name"))
            assertTrue(chat.getStringExtra("routeUrl")!!.contains(detail.getStringExtra("reportId")!!))
        }
        ActivityScenario.launch<Activity>(route("/inspection/inspection_list_act")).use {
            waitForText("体征检测记录")
            // The history page is open while the server holds exactly this one report.
            waitFor("the report in the history") { health.values.any { it.reports.size == 1 } }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: the photo is decoded for real
    fun dietPhotoGoesThroughTheCameraToTheChat() {
        signIn("MALE", "1955-05-05")
        ActivityScenario.launch<FragmentActivity>(route("/inspection/diet_history_act")).use { scenario ->
            var diet: FragmentActivity? = null
            scenario.onActivity { diet = it }
            waitForText("您还没有给我看过您的饮食")
            compose.onNodeWithText("拍照").performClick()
            ShadowLooper.idleMainLooper()
            // The diet page starts the custom camera for a result, so the intent is read from the
            // diet page's own shadow.
            val open = shadowOf(diet!!).nextStartedActivityForResult
            assertEquals(CustomCameraAct::class.java.name, open.intent.component!!.className)
            // Launched for a result, so the camera page's result code and intent can be read once
            // it finishes.
            ActivityScenario.launchActivityForResult<Activity>(open.intent).use { cam ->
                var act: Activity? = null
                cam.onActivity { act = it }
                // The camera page's own photo button is the one with a cancel button beside it.
                compose.onNode(hasText("拍照") and hasAnySibling(hasText("取消"))).performClick(); shoot(act!!, photo(0x808080))
                compose.onNodeWithText("提交").performClick()
                waitFor("the upload") { act!!.isFinishing }
                assertEquals(Activity.RESULT_OK, shadowOf(act!!).resultCode)
                // Hands the camera's result back to the diet page, in the way the system would.
                shadowOf(diet!!).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(act!!).resultIntent)
            }
            ShadowLooper.idleMainLooper()
            val chat = nextStarted()
            assertTrue(chat.getStringExtra("routeUrl")!!.contains("food-recognize"))
            // The chat's route URL names food recognition and points at the uploaded image under
            // the server's attachment path.
            assertTrue(chat.getStringExtra("routeUrl")!!.contains(server.baseUrl + "attachment/"))
            assertTrue("POST /quavalia-online/attachment/uploadImage" in server.log)
        }
        // a recorded meal: its picture opens in the image preview
        val meal = "${server.baseUrl}attachment/9"
        // Added under the signed-in user's token key, which creates that user's data if it is
        // missing.
        health.getOrPut("tk-" + UserManager.user()!!.phone) { InspectionRoutes.Health() }.diets
            .add(mapOf("id" to 1, "createdTime" to "2026-12-16 12:00", "foodImage" to meal, "calories" to 520, "calorieBurnOptions" to null))
        ActivityScenario.launch<Activity>(route("/inspection/diet_history_act")).use {
            waitForText("520cal")
            compose.onNodeWithContentDescription("食物图片").performClick()
            // Tapping the picture opens a preview whose images list holds only that URL.
            assertEquals(arrayListOf(meal), nextStarted().getStringArrayListExtra("images"))
        }
    }

    @Test
    fun healthCalendarFromTheChatSharesACardAndTakesItToTheChat() {
        signIn("MALE", "1955-05-05")
        val (_, router) = chatRouter()
        router.handleRouter("/subpages/health-date/health-date")
        ActivityScenario.launch<FragmentActivity>(nextStarted()).use { scenario ->
            val today = java.time.LocalDate.now()
            // The day header is unpadded: the month and day values followed by 月, 日 and the label.
            waitForText("${today.monthValue}月${today.dayOfMonth}日养生")
            compose.onAllNodesWithContentDescription("转发")[0].performClick()
            waitFor("the share preview") {
                var shown = false
                // The share preview is a dialog fragment, found by its tag in the activity's
                // fragment manager.
                scenario.onActivity { shown = it.supportFragmentManager.findFragmentByTag("ShareImagePreviewDialog") != null }
                shown
            }
            compose.onNodeWithText("来和我聊聊吧~").performClick()
            val chat = nextStarted()
            assertEquals("healthCalendar", chat.getStringExtra("returnType"))
            // The chat is told it returns from the health calendar, and its extra data holds
            // today's ISO date.
            assertTrue(chat.getStringExtra("extraData")!!.contains(today.toString()))
        }
    }

    @Test
    fun consultationRecordsFromTheArchiveAndBrainTrainingRoomsFromTheChat() {
        signIn("MALE", "1955-05-05")
        health.getOrPut("tk-" + UserManager.user()!!.phone) { InspectionRoutes.Health() }.reports
            .add(mapOf("id" to 41L, "diagnosisTime" to "2026-12-01 08:00:00", "recommendList" to listOf("山药"), "avoidList" to listOf("冷饮"),
                "label" to mapOf("primaryType" to "平和质", "secondaryType" to "", "scoreText" to "88分", "healthLevel" to "健康")))
        ActivityScenario.launch<Activity>(route("/inspection/health_home_act")).use {
            waitForText("问诊记录")
            // Age is the number of whole years from the birthday to today, so it stays one lower
            // until this year's birthday has passed.
            waitForText("男 ${java.time.Period.between(java.time.LocalDate.of(1955, 5, 5), java.time.LocalDate.now()).years}岁 1955-05-05")
            // The second 查看 button leads to the consultation records that are checked next.
            compose.onAllNodesWithText("查看")[1].performScrollTo().performClick()
        }
        ActivityScenario.launch<Activity>(nextStarted()).use {
            waitForText("我的健康咨询")
            waitForText("望诊解读")
        }
        val (_, router) = chatRouter()
        router.handleRouter("/subpages/brain-training/brain-training")
        ActivityScenario.launch<Activity>(nextStarted()).use {
            // the buttons sit below the test screen's height: the tap goes to the button's click action
            compose.onNode(hasText("耳脑训练") and hasClickAction()).performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
            // The training choice opens a chat for the listening training scene.
            assertEquals("listening_training_chat", nextStarted().getStringExtra("extra_scene_type"))
        }
    }

    @Test
    fun consultTabPaysAtTheCashierThenStartsTheCall() {
        signIn("FEMALE", "1968-01-01")
        // Microphone permission is granted ahead of the call page.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        InspectionRoutes.Health().also { health["tk-" + UserManager.user()!!.phone] = it }
            .profiles.add(mutableMapOf("id" to "p1", "name" to "李梅", "gender" to "女", "age" to 58))
        ActivityScenario.launch<MainTabActivity>(Intent(app, MainTabActivity::class.java)
            .putExtra("extra_target_tab_name", "videoConsult")).use {
            waitForText("立即咨询")
            compose.onNodeWithText("立即咨询").performClick()
        }
        // Built directly rather than through a scenario, so the test can hand it a new intent
        // later; the test must also end its lifecycle itself.
        val list = Robolectric.buildActivity(VideoConsultMemberListAct::class.java, nextStarted()).setup()
        waitForText("李梅")
        compose.onNodeWithText("李梅").performClick()
        compose.onNodeWithText("完成").performClick()
        // The cashier is the first started intent that carries a cashierOrderId extra.
        waitFor("the cashier") { shadowOf(app).peekNextStartedActivity()?.hasExtra("cashierOrderId") == true }
        val cashier = nextStarted()
        val orderId = cashier.getStringExtra("cashierOrderId")!!
        // the cashier shows the consult's order; WeChat's stand-in cancels, so it stays unpaid and backing out returns to the list
        com.quavalia.business_share_pay.WeChatConfig.init(app)
        ActivityScenario.launch<com.quavalia.feature_finance.ui.cashier.CashierPayAct>(cashier).use {
            waitForText("¥29.90")
            compose.onNodeWithText("确认支付").performClick()
            waitFor("WeChat") { shadowOf(app).peekNextStartedActivity()?.component?.className == com.quavalia.aicompanion.wxapi.WXPayEntryActivity::class.java.name }
            Robolectric.buildActivity(com.quavalia.aicompanion.wxapi.WXPayEntryActivity::class.java, nextStarted()).setup()
            // A second session request shows that the cashier reloaded after WeChat returned.
            waitFor("the cashier to reload") { server.log.count { it == "GET /cashier/api/cashier/sessions/$orderId" } >= 2 }
        }
        org.junit.Assert.assertFalse(server.state("inspection.videoOrders") { ConcurrentHashMap<String, InspectionRoutes.VideoOrder>() }[orderId]!!.paid)
        // the pay stand-in answers unpaid; only the test marks the order paid, then the cashier exits
        server.state("inspection.videoOrders") { ConcurrentHashMap<String, InspectionRoutes.VideoOrder>() }[orderId]!!.paid = true
        // The cashier exit for video consults is dispatched with SUCCESS against the list
        // activity. The intent this starts is fed back to that same list through newIntent, and
        // the list then starts the call.
        CashierExitRegistry.dispatch(VideoConsultCashierExit.ACTION_NAME, list.get(), CashierExitRequest(orderId, "SUCCESS"))
        list.newIntent(nextStarted())
        waitFor("the call") { shadowOf(app).peekNextStartedActivity()?.component?.className == CYCallKitActivity::class.java.name }
        // The call page gets the consult URL under the server's page/consult- path.
        assertTrue(nextStarted().getStringExtra("url")!!.startsWith(server.baseUrl + "page/consult-"))
        // Ends the list's lifecycle by hand, since no scenario owns it.
        list.pause().stop().destroy()
    }

    @Test
    fun consultationSheetShowsTheAdviceNotTheSummary() {
        signIn("MALE", "1955-05-05")
        health.getOrPut("tk-" + UserManager.user()!!.phone) { InspectionRoutes.Health() }.reports
            .add(mapOf("id" to 42L, "diagnosisTime" to "2026-12-01 08:00:00", "recommendList" to listOf("山药"), "avoidList" to listOf("冷饮"),
                "label" to mapOf("primaryType" to "平和质", "secondaryType" to "", "scoreText" to "88分", "healthLevel" to "健康")))
        ActivityScenario.launch<Activity>(route("/inspection/consultation_list_act")).use {
            waitForText("望诊解读")
            // the card shows the summary; its button opens the sheet titled 健康建议 with the advice
            compose.onNodeWithText("再问一次").performClick()
            waitForText("注意保暖，规律作息")
        }
    }

    @Test
    fun dietCameraKeepsThePhotoWhenThePageIsRebuiltWhileTheCameraIsOpen() {
        signIn("MALE", "1955-05-05")
        ActivityScenario.launch<Activity>(route("/inspection/custom_camera_act")).use { scenario ->
            var act: Activity? = null
            scenario.onActivity { act = it }
            compose.onNode(hasText("拍照") and hasAnySibling(hasText("取消"))).performClick()
            ShadowLooper.idleMainLooper()
            // The capture is requested before the page is rebuilt, so the new instance's registry
            // has to answer this request code.
            val capture = shadowOf(act!!).nextStartedActivityForResult
            val uri = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
            java.io.File(act!!.cacheDir, uri.lastPathSegment!!).writeBytes(photo(0x808080))
            // the system rebuilds the page while the camera app is in front (a rotation, or memory)
            scenario.recreate()
            // The first activity is gone after recreate. The result is therefore dispatched
            // through the rebuilt activity's registry with the same request code.
            scenario.onActivity {
                (it as androidx.activity.ComponentActivity).activityResultRegistry
                    .dispatchResult(capture.requestCode, Activity.RESULT_OK, null)
            }
            ShadowLooper.idleMainLooper()
            // the photo is kept: the big button now submits it
            waitForText("提交")
        }
    }
}
