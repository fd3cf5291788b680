/*
 * Exercises shared helpers of the common module under Robolectric against a local StubServer that
 * each test starts afresh. The areas covered are host configuration, file upload through FileApi
 * with its toasts and error codes, the WebView activity and its retry overlay, the JS bridge's
 * check of the page host, logging of binary bodies, fragment rebinding and the dark palette.
 * Upload tests block on the last value of FileApi's flow, then idle the main looper so ShadowToast
 * sees any toast posted there. WebView and fragment tests build activities with Robolectric, feed
 * callbacks by hand and look up views in the activity's view tree. tearDown stops the server and
 * clears the quavalia.server system property.
 */
package com.quavalia.commom

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.ui.ImgPreviewAct
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.core_net.network.api.FileApi
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.core_net.network.model.FileUploadResponse
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.Fail
import stubs.server.StubServer
import java.io.File
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.WebViewClient
import org.junit.Assert.assertFalse
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.quavalia.commom.ext.sparse
import com.quavalia.commom.net.interceptor.LoggingInterceptor
import com.quavalia.commom.ui.theme.QuavaLiaColors
import com.quavalia.commom.ui.theme.QuavaLiaDarkColors
import com.quavalia.commom.web.QuavaLiaWebView
import com.quavalia.feature_session.BR
import com.quavalia.feature_session.databinding.ActSessionPhoneCallBinding
import com.quavalia.feature_session.viewmodel.SessionPhoneCallVM
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame

@RunWith(RobolectricTestRunner::class)
class CommonJobsTest {
    /**
     * An empty compose rule launches no activity itself; Compose queries attach to whatever
     * ActivityScenario launches, as in the image preview test.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: StubServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = StubServer.startLocal()
        app = ApplicationProvider.getApplicationContext()
        // ToolApp and MMKV are initialised with the application before NetWorkWrapper.init, which
        // runs last in setUp.
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        NetWorkWrapper.init(false)
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared together with stopping the server, so the next test's setUp starts with no
        // quavalia.server value left behind.
        System.clearProperty("quavalia.server")
    }

    /**
     * Writes a four-byte photo.jpg into the cache directory, uploads it to url and returns only
     * the flow's last value; last() throws if the flow emits nothing. Idling the main looper
     * afterwards lets toasts posted on the main thread reach ShadowToast before the caller checks
     * them.
     */
    private fun upload(url: String): ApiResult<FileUploadResponse> = runBlocking {
        val file = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        FileApi().uploadFile(file, url).last().also { ShadowLooper.idleMainLooper() }
    }

    @Test
    fun hostSettingPointsEveryHostAtTheLocalServer() {
        assertEquals(server.baseUrl, HostConstant.GLOBAL_HOST)
        assertEquals(server.baseUrl, HostConstant.FINANCE_GLOBAL_HOST)
        assertEquals(server.baseUrl, HostConstant.MALL_GLOBAL_HOST)
        assertEquals(server.baseUrl.replaceFirst("http", "ws") + "chat/websocket/", HostConstant.SESSION_GLOBAL_HOST)
    }

    @Test
    fun uploadSucceedsWithTheServersEnvelope() {
        val result = upload("quavalia-online/attachment/upload")
        assertTrue(result is ApiResult.Success)
        val data = (result as ApiResult.Success).data
        assertEquals("photo.jpg", data.fileName)
        // 4L is the size of the four bytes written by upload.
        assertEquals(4L, data.fileSize)
        assertTrue(server.log.contains("POST /quavalia-online/attachment/upload"))
    }

    @Test
    fun businessErrorsToastExcept2406() {
        // A route that fails with whatever code the query asks for, so the same route gives both
        // the 500 case and the 2406 case. toInt throws if code is missing or not a number.
        server.post("test/fail") { call -> throw Fail(call.query("code")!!.toInt(), "失败了") }
        val shown = upload("test/fail?code=500")
        assertEquals(500, (shown as ApiResult.Error).exception.code)
        assertEquals("失败了", ShadowToast.getTextOfLatestToast())

        // Reset so that the later assertNull sees only toasts from the 2406 call.
        ShadowToast.reset()
        val silent = upload("test/fail?code=2406")
        assertEquals(2406, (silent as ApiResult.Error).exception.code)
        // 2406 is expected to come back as an error without any toast, unlike 500.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun networkErrorBecomesAnErrorResult() {
        // With the server stopped the upload fails at the connection. The test expects a negative
        // code, which keeps network failures apart from business codes such as 500.
        server.stop()
        val result = upload("quavalia-online/attachment/upload")
        assertTrue(result is ApiResult.Error)
        assertTrue((result as ApiResult.Error).exception.code < 0)
    }

    @Test
    fun webViewActivityOpensThePage() {
        val url = server.baseUrl + "page/help"
        // start only records an intent on the application. nextStartedActivity takes it back so
        // the activity is built with the extras start set.
        QuavaLiaWebViewActivity.start(app, url, "帮助", true)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(QuavaLiaWebViewActivity::class.java, intent).setup().get()
        // Idling lets work posted during setup, such as the page load, run before lastLoadedUrl is
        // read.
        ShadowLooper.idleMainLooper()
        val webView = activity.findViewById<WebView>(com.quavalia.common.R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals("帮助", activity.findViewById<android.widget.TextView>(com.quavalia.common.R.id.tvTitle).text.toString())
    }

    @Test
    fun imagePreviewIsReachedByItsRoute() {
        // These three calls set up routing before build(...).navigation is used; the intent that
        // navigation starts is read back with nextStartedActivity.
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        // position 1 with two images is expected to show the second image, so the counter reads
        // "2/2".
        ARouter.getInstance().build("/common/img_preview_act")
            .withStringArrayList("images", arrayListOf("${server.baseUrl}attachment/1", "${server.baseUrl}attachment/2"))
            .withInt("position", 1)
            .navigation(app)
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(ImgPreviewAct::class.java.name, intent.component?.className)
        // use closes the scenario when the block ends, so the activity does not outlive the test.
        ActivityScenario.launch<ImgPreviewAct>(intent).use {
            compose.onNodeWithText("2/2").assertIsDisplayed()
        }
    }

    /** The view on screen showing exactly [text], searched through the activity's views. */
    private fun View.withText(text: String): View? = when {
        // Depth-first search, children in index order, returning the first match. The whole text
        // must be equal, so a longer label that contains text does not match; gives null when
        // nothing matches.
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test
    fun aPageThatFailsToLoadShowsTheRetryOverlay() {
        val url = server.baseUrl + "page/help"
        QuavaLiaWebViewActivity.start(app, url, "帮助", true)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(QuavaLiaWebViewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val webView = activity.findViewById<WebView>(com.quavalia.common.R.id.webView)
        // The client is taken from the shadow so the test can feed it the callbacks of a failed
        // load without a real network error.
        val client = shadowOf(webView).webViewClient
        // What the WebView reports when the page cannot be reached: the error, then the finished (error) page.
        @Suppress("DEPRECATION")
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url)
        // The error comes first, then onPageFinished for the same url, which is the order in which
        // the overlay is expected to appear.
        client.onPageFinished(webView, url)
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        // !! fails the test if no view shows exactly "加载失败"; isShown also requires every ancestor
        // to be visible.
        assertTrue(root.withText("加载失败")!!.isShown)

        // 重试 hides the overlay and loads the page again; a load that finishes keeps it hidden.
        root.withText("重试")!!.performClick()
        // After the retry click, a finish with no error before it is expected to leave the overlay
        // hidden.
        client.onPageFinished(webView, url)
        ShadowLooper.idleMainLooper()
        // The view still exists, so withText finds it; only its visibility is expected to have
        // changed.
        assertFalse(root.withText("加载失败")!!.isShown)
    }

    @Test
    fun theBridgeTakesMessagesOnlyFromPagesOnTheAppsHosts() {
        // A plain FragmentActivity hosts the WebView, so only QuavaLiaWebView's own bridge
        // handling is involved.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = QuavaLiaWebView(activity).also { activity.setContentView(it) }
        val got = mutableListOf<String>()
        webView.addJsBridge("JLBridge") { got += it }
        // The bridge object comes from the shadow and postMessage is found by reflection, so the
        // test calls it the way page script would, with whatever page the WebView last loaded.
        val bridge = shadowOf(webView).getJavascriptInterface("JLBridge")
        val post = bridge.javaClass.getMethod("postMessage", String::class.java)
        // The first message is posted while a page from the server's host is loaded and is
        // expected to reach the handler.
        webView.loadUrl(server.baseUrl + "page/order")
        post.invoke(bridge, """{"type":"navigateBack"}""")
        ShadowLooper.idleMainLooper()
        // A link the user follows opens another site's page in the same WebView.
        webView.loadUrl("https://news.example/today")
        post.invoke(bridge, """{"type":"navigateBack","from":"news"}""")
        ShadowLooper.idleMainLooper()
        // Only the first message got through; the one posted after the other site's page loaded
        // was dropped.
        assertEquals(listOf("""{"type":"navigateBack"}"""), got)
        // A partner's page that the app itself opens (a takeaway H5) still closes itself through the bridge.
        val partner = QuavaLiaWebView(activity).also { activity.setContentView(it) }
        // A second WebView whose only page is a partner's. Its message "back" is expected to reach
        // the handler, and got.last() confirms it was appended after the earlier message.
        partner.addJsBridge("JLBridge") { got += it }
        partner.loadUrl("https://takeaway.example/h5")
        shadowOf(partner).getJavascriptInterface("JLBridge").let { it.javaClass.getMethod("postMessage", String::class.java).invoke(it, "back") }
        ShadowLooper.idleMainLooper()
        assertEquals("back", got.last())
    }

    @Test
    fun loggingHandsOnADownloadedPictureByteForByte() {
        val request = Request.Builder().url(server.baseUrl + "picture/cat").build()
        // A plain fetch with no interceptor gives the reference bytes.
        val plain = OkHttpClient().newCall(request).execute().body!!.bytes()
        // The same request through LoggingInterceptor. Equal arrays show the caller still receives
        // the body unaltered and untruncated after logging.
        val logged = OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).build().newCall(request).execute().body!!.bytes()
        assertArrayEquals(plain, logged)
    }

    /**
     * A small fragment over the phone-call layout. Its single vm instance lets the test check by
     * identity that a rebuilt binding gets the same view model.
     */
    class PhoneCallBindingFragment : BaseBindingFragment<ActSessionPhoneCallBinding>() {
        val vm = SessionPhoneCallVM()
        override val layoutId get() = com.quavalia.feature_session.R.layout.act_session_phone_call
        /**
         * sparse maps the binding variable id BR.phoneCallVM to vm, as variables() expects.
         */
        override fun variables(): SparseArray<ViewModel> = sparse(BR.phoneCallVM to vm)
    }

    @Test
    fun aRecreatedFragmentViewIsBoundToItsViewModelAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PhoneCallBindingFragment()
        val fm = activity.supportFragmentManager
        // commitNow runs each transaction at once, so the view is created, destroyed by detach and
        // recreated by attach before the assertion.
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Leaving for the back stack and returning destroys the view and makes a new one.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        // assertSame, not assertEquals: the new binding must hold the very same vm object.
        assertSame(fragment.vm, fragment.mBinding.phoneCallVM)
    }

    @Test
    fun theDarkPaletteGivesEveryEntryTheDarkColorItsNameEndsWith() {
        // Walks QuavaLiaColors' declared fields and reads each value from the QuavaLiaDarkColors
        // instance. Fields whose names don't end in _ followed by six hex digits are skipped.
        for (field in QuavaLiaColors::class.java.declaredFields) {
            val dark = Regex("_([0-9a-fA-F]{6})$").find(field.name)?.groupValues?.get(1) ?: continue
            field.isAccessible = true
            // Adds full alpha to the six hex digits, so a name ending _1A2B3C gives 0xFF1A2B3C. It
            // is then turned into Color.value, the packed long that getLong reads back from the
            // field.
            val expected = androidx.compose.ui.graphics.Color(0xff000000 or dark.toLong(16)).value.toLong()
            assertEquals(field.name, expected, field.getLong(QuavaLiaDarkColors))
        }
    }
}
