/*
 * Covers the wallet's scan page and the finance web page under Robolectric, against the StubServer
 * from FinanceTestEnv.start. Native graphics mode makes bitmaps hold real pixels, so the QR that
 * qrPng writes can be decoded after it is picked from the gallery. The scan test clicks a
 * server-configured wallet entry and feeds the scan page a gallery result. The web tests launch
 * FinanceWebViewAct, post JSON into its JLBridge interface, and then check the started intents,
 * the finishing state or the activity result.
 */
package com.quavalia.feature_finance

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.quavalia.commom.web.QuavaLiaWebView
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_finance.ui.cashier.CashierPayAct
import com.quavalia.feature_finance.ui.wallet.WalletFragment
import com.quavalia.feature_finance.ui.wallet.WalletScanAct
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import stubs.server.FinanceRoutes
import stubs.server.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The wallet's scan page (camera and a gallery QR) and the finance web container (JLBridge, password keyboard). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
class ScanAndWebTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() { server = FinanceTestEnv.start() }
    @After fun tearDown() { server.stop() }

    private fun tick() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /**
     * Lists a view and all its descendants, depth first, each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /**
     * Returns the first view of type T under the content root, in that order, or null when there
     * is none.
     */
    private inline fun <reified T : View> Activity.find(): T? = findViewById<View>(android.R.id.content).all().filterIsInstance<T>().firstOrNull()

    /**
     * Draws one pixel per QR module, black where the matrix is set, into a 240×240 bitmap and
     * writes it as a PNG. Every call writes to the same cache file.
     */
    private fun qrPng(text: String) = File(app.cacheDir, "qr.png").apply {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (x in 0 until 240) for (y in 0 until 240) bmp.setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun scanEntryStartsTheCameraAndAGalleryQrOpensItsWebPage() {
        // Adds one wallet entry as four values; its title is the text clicked below and its link
        // is the scan page's route.
        FinanceRoutes.walletEntries(server) += listOf("e1", "扫一扫", "SCAN", "quavalia://wallet/scan")
        val wallet = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Hosts the fragment in a bare FragmentActivity; commitNow attaches it before the wait
        // starts.
        wallet.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletFragment()).commitNow()
        compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("扫一扫").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("扫一扫")[0].performClick()
        val scan = shadowOf(app).nextStartedActivity
        assertEquals(WalletScanAct::class.java.name, scan.component?.className)

        // Camera permission and a back-facing camera are set up before launch, so the scanner has
        // a camera to open; the first check inside is that the camera is not closed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ActivityScenario.launch<WalletScanAct>(scan).use { scenario ->
            scenario.onActivity { act ->
                assertFalse(act.find<DecoratedBarcodeView>()!!.barcodeView.isCameraClosed)
                // The gallery button is a classic view found by its content description; single
                // fails if there is none or more than one.
                act.findViewById<View>(android.R.id.content).all().single { it.contentDescription == "相册" }.performClick()
                val picker = shadowOf(act).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
                // Cleared so the later check sees only the page opened from the decoded QR.
                shadowOf(app).clearNextStartedActivities()
                shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK,
                    Intent().setData(Uri.fromFile(qrPng("https://shop.example/item/7?from=scan"))))
            }
            // Decoding and routing can finish off the main thread, so settle alternates looper
            // idling with short sleeps until a start is queued.
            FinanceTestEnv.settle { shadowOf(app).peekNextStartedActivity() != null }
            val web = shadowOf(app).nextStartedActivity
            assertEquals(QuavaLiaWebViewActivity::class.java.name, web.component?.className)
            // Matches the URL against every extra value, so the check does not depend on the
            // extra's key.
            assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == "https://shop.example/item/7?from=scan" })
        }
    }

    /** Posts a message into the page's JLBridge, as the H5 does. */
    private fun bridge(act: Activity, json: String) {
        val webView = act.find<QuavaLiaWebView>()!!
        val bridge = shadowOf(webView).getJavascriptInterface("JLBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, json)
        tick()
    }

    /**
     * Reads isFinishing inside onActivity, on the main thread, and passes it out through a local.
     */
    private fun finishing(scenario: ActivityScenario<FinanceWebViewAct>): Boolean {
        var done = false
        scenario.onActivity { done = it.isFinishing }
        return done
    }

    @Test fun webPageOpensTheCashierThroughTheBridgeAndGoesBack() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = FinanceWebViewAct.urlIntent(caller, "${server.baseUrl}page/order", "订单")
        ActivityScenario.launch<FinanceWebViewAct>(intent).use { scenario ->
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("订单").fetchSemanticsNodes().isNotEmpty() }
            // A versioned openCashier message carrying cashierOrderId, which must reach the
            // cashier page as an extra of the same name.
            scenario.onActivity { bridge(it, """{"type":"openCashier","version":1,"data":{"cashierOrderId":"CO_77"}}""") }
            compose.waitUntil(10_000) { tick(); shadowOf(app).peekNextStartedActivity() != null }
            val cashier = shadowOf(app).nextStartedActivity
            assertEquals(CashierPayAct::class.java.name, cashier.component?.className)
            assertEquals("CO_77", cashier.getStringExtra("cashierOrderId"))
        }
        // A second launch of the same intent checks navigateBack, which finishes the page.
        ActivityScenario.launch<FinanceWebViewAct>(intent).use { scenario ->
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("订单").fetchSemanticsNodes().isNotEmpty() }
            scenario.onActivity { bridge(it, """{"type":"navigateBack"}""") }
            compose.waitUntil(10_000) { tick(); finishing(scenario) }
        }
    }

    @Test fun passwordModeLoadsTheKeyboardWithItsTokenAndReturnsThePassword() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = FinanceWebViewAct.passwordIntent(caller, "pay_password")
        ActivityScenario.launch<FinanceWebViewAct>(intent).use { scenario ->
            compose.waitUntil(10_000) { tick(); compose.onAllNodesWithText("验证支付密码").fetchSemanticsNodes().isNotEmpty() }
            // The keyboard page is ready once its loaded URL carries a passwordElementToken that
            // starts with PET- and the mode passed to passwordIntent.
            compose.waitUntil(10_000) {
                tick()
                var url: String? = null
                scenario.onActivity { url = it.find<QuavaLiaWebView>()?.let { w -> shadowOf(w).lastLoadedUrl } }
                url?.contains("passwordElementToken=PET-pay_password-") == true
            }
            scenario.onActivity { bridge(it, """{"type":"password","data":{"password":"enc-pw","randomKey":"rk-1"}}""") }
            compose.waitUntil(10_000) { tick(); finishing(scenario) }
            // The password message finishes the page with RESULT_OK and returns its two fields as
            // result extras.
            scenario.onActivity {
                assertEquals(Activity.RESULT_OK, shadowOf(it).resultCode)
                assertEquals("enc-pw" to "rk-1", shadowOf(it).resultIntent.run {
                    getStringExtra("finance_web_result_password") to getStringExtra("finance_web_result_random_key") })
            }
        }
    }
}
