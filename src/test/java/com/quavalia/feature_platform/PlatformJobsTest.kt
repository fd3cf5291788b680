/*
 * Robolectric tests drive the platform features the way the app reaches them: MainTabActivity
 * header tabs, routed detail and collection pages, pooled video players, the analytics pipeline,
 * and the like toggles in the recommend and detail view models. The whole class shares one
 * StubServer, started lazily, and setUp points the app at it again before each test while
 * re-running storage, sign-in, routing and PlatformInit. Outcomes are read from server.log and the
 * server's keyed state maps. Several waits step the main looper by hand so that posted work moves
 * on. Tests that open the mini-app reset its process-wide state afterwards, and the tests run in
 * name order.
 */
package com.quavalia.feature_platform

import android.app.Application
import android.content.Intent
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.ui.PlayerView
import com.quavalia.aicompanion.platform.business.media.compose.FeedVideoSurface
import com.quavalia.aicompanion.platform.business.media.internal.MediaPlayerControllerWrapper
import com.quavalia.aicompanion.platform.core.media.MediaPlayerController
import com.quavalia.aicompanion.platform.core.media.PingPongPlayerPool
import com.quavalia.aicompanion.platform.core.media.PlaybackState
import com.quavalia.aicompanion.platform.core.media.PreloadTarget
import com.quavalia.aicompanion.platform.core.media.preload.FeedTargetPreloadStatusControl
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import io.dcloud.uniapp.framework.PageStack
import androidx.compose.ui.test.performScrollToNode
import com.quavalia.commom.analytics.AnalyticsConfig
import com.quavalia.commom.analytics.event.AnalyticsValue
import com.quavalia.commom.analytics.internal.AnalyticsBackend
import com.quavalia.commom.analytics.internal.AnalyticsPipeline
import com.quavalia.commom.analytics.internal.NoOpBackend
import com.quavalia.commom.model.Role
import com.quavalia.commom.model.User
import com.quavalia.feature_finance.ui.webview.FinanceWebViewAct
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniRuntime
import uni.UNIDB2A11F.sdkInitialized
import uni.UNIDB2A11F.sdkToken
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.recommend.impl.RecommendAction
import com.quavalia.aicompanion.platform.recommend.impl.detail.DetailAction
import com.quavalia.aicompanion.platform.recommend.impl.detail.DetailViewModel
import com.quavalia.aicompanion.platform.recommend.impl.RecommendViewModel
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.aicompanion.MainTabActivity
import com.quavalia.aicompanion.ui.viewmodels.MainTabVM
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.feature_platform.recommend.RecommendCollectActivity
import com.quavalia.feature_platform.recommend.RecommendDetailActivity
import com.quavalia.feature_platform.utils.PlatformInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.ConcurrentHashMap

/** The platform jobs as the app reaches them: fragments of the header tabs, activities by route. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PlatformJobsTest {
    /**
     * An empty rule, because every screen is started through ActivityScenario or Robolectric
     * rather than by the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: Application

    companion object {
        /** PlatformSdk is set up once per process (PlatformInit), so one server serves every test. */
        val server: StubServer by lazy { StubServer.startLocal().also { com.quavalia.rebuildPlatformSdk() } }
        /**
         * The signed-in user's token: like and collect sets on the server record it, and takeaway
         * URLs carry it.
         */
        const val TOKEN = "platform-user"
    }

    @Before
    fun setUp() {
        // the host setting points at this shared server again (other test classes clear it when they stop theirs)
        System.setProperty("quavalia.server", server.baseUrl)
        app = ApplicationProvider.getApplicationContext()
        // Storage is set up before saveLoginInfo, and the route index is kept before ARouter.init;
        // PlatformInit runs last, once sign-in and routing are ready.
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        PrivacyAgreement.setAgreed()
        // Signs in user 7 with TOKEN, so server calls in every test carry that token.
        UserManager.saveLoginInfo(UserInfo(TOKEN, User(Role("1"), id = 7, phone = "13800000000")))
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        PlatformInit.init(app)
    }

    /**
     * A content id with no recorded likes gives an empty set; if nothing has been stored yet, the
     * factory creates the map.
     */
    private fun likes(id: Long): Set<String> =
        server.state("vod.likes") { ConcurrentHashMap<Long, MutableSet<String>>() }[id].orEmpty()

    /** Opens the main tabs as the app does after sign-in and taps a header tab (scrolled into view). */
    private fun mainTab(title: String): ActivityScenario<MainTabActivity> =
        ActivityScenario.launch<MainTabActivity>(Intent(app, MainTabActivity::class.java)).also {
            compose.waitForIdle()
            // A fresh MainTabVM gives the number of header tabs, which identifies the tab row as
            // the node whose CollectionInfo column count equals it.
            val headerTabs = MainTabVM().headerTabs.value.size
            compose.onNode(SemanticsMatcher("the header tab row") { it.config.getOrNull(SemanticsProperties.CollectionInfo)?.columnCount == headerTabs })
                .performScrollToNode(hasText(title))
            compose.onNodeWithText(title).performClick()
        }

    /** The mini-app runtime and its host SDK state are process-wide: cleared after a test that opens it. */
    private fun resetMiniApp() {
        // Clears the runtime and the host SDK's init flag and token, so the next test opening the
        // mini-app starts from scratch.
        UniRuntime.reset(); sdkInitialized = false; sdkToken = null
    }

    private fun waitForText(text: String) = runCatching {
        // A timeout is rethrown as an AssertionError carrying the sign-in state and the last 20
        // server requests.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }.getOrElse { throw AssertionError("no $text; signed in: ${UserManager.isLoggedIn()}; the server saw ${server.log.takeLast(20)}", it) }

    /** Scrolls [scroller] until [text] shows, while the screen loads. */
    private fun scrollTo(text: String, scroller: SemanticsMatcher) = compose.waitUntil(10_000) {
        // performScrollToNode throws while the target is not yet in the list, so runCatching turns
        // each failure into another poll.
        runCatching { compose.onNode(scroller).performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test
    fun recommendFeedPlaysLikesAndOpensTheCollection() {
        mainTab("健康").use {
            waitForText("健康内容1")
            // the main clock runs with the wait, so work the players and the view model post for later goes on
            compose.waitUntil(10_000) {
                // Each poll steps the main looper 10 ms, until both the play-URL request and the
                // media fetch for item 2001 are logged.
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
                "GET /api/vod/play-url/2001" in server.log && "GET /media/2001.mp4" in server.log
            }

            compose.onAllNodesWithText("点赞").onFirst().performClick()
            // The like counts as recorded once the server's like set for 2001 holds this user's
            // token.
            compose.waitUntil(5_000) { TOKEN in likes(2001) }
            waitForText("已赞")

            compose.onNodeWithContentDescription("收藏").performClick()
            compose.waitForIdle()
            // The collect button must start the collection page.
            assertEquals(RecommendCollectActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun aPreloadedVideoPlaysUnderItsPreloadCacheKey() {
        // The preload manager and the player pool are built the way the feed uses them.
        val manager = DefaultPreloadManager.Builder(app, FeedTargetPreloadStatusControl()).build()
        val pool = PingPongPlayerPool(app, manager)
        val url = "${server.baseUrl}media/2001.mp4"
        try {
            // Target 0 is registered with its URL and the custom cache key 2001.
            pool.registerPreloadTargets(listOf(PreloadTarget(0, url, "2001")))
            val view = PlayerView(app)
            // The controller for slot 0 prepares the same URL and binds to a view without playing.
            pool.getController(0)!!.run { prepare(url); bindTo(view, playWhenReady = false) }
            // The bound media item carries the preload cache key, so playback reads from the same
            // cached data as the preload.
            assertEquals("2001", view.player!!.currentMediaItem!!.localConfiguration!!.customCacheKey)
        } finally {
            // The pool is released before the manager it was built on, even if an assert fails.
            pool.release()
            manager.release()
        }
    }

    @Test
    fun aFeedVideoReportsItsFirstFrameAndLoopsWhenItEnds() {
        // A fake controller whose flows the test can set directly; the plays counter records calls
        // to play().
        val core = object : MediaPlayerController {
            override val playbackState = MutableStateFlow<PlaybackState>(PlaybackState.Idle)
            override val firstFrameRendered = MutableStateFlow(false)
            override val contentId = MutableStateFlow(0L)
            override var onPlaybackEnded: (() -> Unit)? = null
            var plays = 0
            override fun prepare(videoUrl: String) {}
            override fun play() { plays++ }
            override fun pause() {}
            override fun seekTo(positionMs: Long) {}
            override fun snapshotPositionMs() = 0L
            override fun snapshotDurationMs() = 0L
            override fun bindTo(playerView: PlayerView, playWhenReady: Boolean) {}
            override fun unbindFrom(playerView: PlayerView) {}
            override fun release() {}
        }
        // The wrapper runs on this scope, which is cancelled in the finally block.
        val scope = MainScope()
        val controller = MediaPlayerControllerWrapper(core, scope)
        var ready = 0
        var ended = 0
        try {
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
                FeedVideoSurface(controller, onReady = { ready++ }, onEnded = { ended++ })
            }
            compose.waitForIdle()
            // Setting the first-frame flag must fire onReady exactly once.
            core.firstFrameRendered.value = true
            compose.waitUntil(5_000) { ready == 1 }
            // the feed's default: the video starts again after its end is reported
            core.onPlaybackEnded!!.invoke()
            // One end report means one onEnded call and one restart: (1, 1).
            assertEquals(1 to 1, ended to core.plays)
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun detailByRouteCollectsAndTheCollectionListsIt() {
        // The route carries the content id 3002 as a long extra, which the detail page reads.
        ARouter.getInstance().build("/platform/recommend/detail").withLong("recommend_content_id", 3002).navigation(app)
        val detail: Intent = shadowOf(app).nextStartedActivity
        assertEquals(RecommendDetailActivity::class.java.name, detail.component?.className)
        ActivityScenario.launch<RecommendDetailActivity>(detail).use {
            waitForText("兴趣内容2")
            compose.onAllNodesWithText("收藏").onFirst().performClick()
            compose.waitUntil(5_000) {
                // The collect is recorded once the server's collect set for 3002 holds this user's
                // token.
                TOKEN in server.state("vod.collects") { ConcurrentHashMap<Long, MutableSet<String>>() }[3002L].orEmpty()
            }
        }

        ARouter.getInstance().build("/platform/recommend/collection").navigation(app)
        ActivityScenario.launch<RecommendCollectActivity>(shadowOf(app).nextStartedActivity).use {
            waitForText("兴趣内容2")
            compose.onNodeWithText("兴趣内容2").performClick()
            // Tapping a listed item opens the detail page again, carrying the same content id.
            val next = shadowOf(app).nextStartedActivity
            assertEquals(RecommendDetailActivity::class.java.name, next.component?.className)
            assertEquals(3002L, next.getLongExtra("recommend_content_id", 0))
        }
    }

    @Test
    fun liveTabShowsPlayingRoomsAndFetchesThePlayback() {
        mainTab("热播").use {
            waitForText("健康讲堂")
            // The first room's playback request is logged once the tab has loaded.
            compose.waitUntil(10_000) { "GET /api/live/rooms/1/playback" in server.log }
            // the next room down plays its HLS stream
            compose.onNode(hasAnyDescendant(hasText("健康讲堂")) and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
                .performTouchInput { swipeUp() }
            // After the swipe, the second room is the visible one.
            waitForText("养生厨房")
            // the room's playback answer reaches the view model through the main looper, which only this wait runs now
            compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); "GET /live/2.m3u8" in server.log }
            // Room 3 is never asked for, so only the rooms scrolled into view fetch their
            // playback.
            assertTrue(server.log.none { it.startsWith("GET /api/live/rooms/3") })
        }
    }

    @Test
    fun housekeepingTabShowsProductsAndOpensTheMiniAppDetailAndOrders() {
        mainTab("家政").use {
            // The finally block resets the mini-app even when a step fails.
            try {
                // the served categories show (promo cards and category bar), then a service opens its own detail
                val list = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and hasScrollToIndexAction()
                scrollTo("家电清洗", list)
                scrollTo("保洁服务2", list)
                compose.onNodeWithText("保洁服务2").performClick()
                val detail = shadowOf(app).nextStartedActivity
                assertEquals(UniAppActivity::class.java.name, detail.component?.className)
                // The detail intent is built into a real UniAppActivity so the mini-app page can
                // render.
                Robolectric.buildActivity(UniAppActivity::class.java, detail).setup()
                // The page is ready once the top page's text includes the service name.
                compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); "保洁服务2" in PageStack.top?.subTree?.texts().orEmpty() }
                // The page gets 600 ms more of main-looper time before its 订单 button is tapped.
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
                compose.onNodeWithText("订单").performClick()
                // The orders button opens another mini-app container.
                assertEquals(UniAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
            } finally {
                resetMiniApp()
            }
        }
    }

    @Test
    fun takeawayTabsOpenTheAccessUrlInTheWebContainer() {
        // Each entry nests as ((tab title, order button), page path).
        listOf("送餐" to "立即点餐" to "page/takeaway-taobao-flash", "超市到家" to "立即选购" to "page/grocery").forEach { (tab, page) ->
            mainTab(tab.first).use {
                compose.onNodeWithText(tab.second).performClick()
                var web: Intent? = null
                // nextStartedActivity consumes what it returns, so an intent already found is kept
                // while polling goes on.
                compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); web = shadowOf(app).nextStartedActivity ?: web; web != null }
                assertEquals(FinanceWebViewAct::class.java.name, web!!.component?.className)
                // The web page URL is the server's base URL, the page path and the token, e.g.
                // baseUrl + "page/grocery?token=platform-user".
                assertEquals("${server.baseUrl}$page?token=$TOKEN", web!!.getStringExtra("finance_web_url"))
            }
        }
    }

    @Test
    fun travelAndMallExposuresReachAppAnalytics() {
        // A copy-on-write list, because events may be tracked from other threads while the test
        // reads them.
        val events = CopyOnWriteArrayList<Pair<String, Map<String, AnalyticsValue>>>()
        // A recording backend is installed as already initialised, so events reach it without a
        // real analytics SDK.
        AnalyticsPipeline.markInitialized(object : AnalyticsBackend {
            override val id = "test"
            override fun init(context: Context, config: AnalyticsConfig) {}
            override fun track(eventName: String, params: Map<String, AnalyticsValue>) { events += eventName to params }
            override fun setUserId(userId: String?) {}
            override fun flush() {}
        })
        try {
            mainTab("出行").use { compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); events.any { it.first == "travel_home_expose" } } }
            mainTab("购物").use {
                // The shopping tab starts the mini-app container, which has to be built here
                // before the mall exposure can fire.
                Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup()
                compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); events.any { it.first == "mall_home_expose" } }
            }
            // video events as the players' tracker hands them over; a malformed one is dropped
            PlatformSdk.analyticsTracker.track("recommend_video_start", mapOf("communityId" to "2001", "videoId" to "2001", "title" to "健康内容1", "durationMs" to 30_000L))
            PlatformSdk.analyticsTracker.track("recommend_video_end", mapOf("videoId" to "2001"))
        } finally {
            // Putting NoOpBackend back stops later tests from feeding events into this test's
            // list.
            AnalyticsPipeline.replaceBackend(NoOpBackend)
            resetMiniApp()
        }
        assertEquals(AnalyticsValue.StringValue("tab"), events.first { it.first == "mall_home_expose" }.second["from"])
        // Only one recommend_video event is recorded, the start, and its duration arrives as a
        // long value of 30000.
        assertEquals(AnalyticsValue.LongValue(30_000L), events.single { it.first.startsWith("recommend_video") }.second["durationMs"])
    }

    @Test
    fun aQuickUnlikeInTheDetailReachesTheServerAfterTheLike() {
        // The server's unlike releases the latch, and liked turns true once the server has
        // finished adding the like.
        val unliked = java.util.concurrent.CountDownLatch(1)
        val liked = java.util.concurrent.atomic.AtomicBoolean()
        // the like is slow to finish on the server; an unlike sent meanwhile would land first
        server.state("vod.likes") { ConcurrentHashMap<Long, MutableSet<String>>() }[3003L] = object : HashSet<String>() {
            // The server's add waits up to one second for an unlike; an unlike sent before the
            // like finished would run first, so the add afterwards would leave the like in place
            // and the final check would fail.
            override fun add(element: String) = unliked.await(1, TimeUnit.SECONDS).let { synchronized(this) { super.add(element) } }.also { liked.set(true) }
            override fun remove(element: String) = synchronized(this) { super.remove(element) }.also { unliked.countDown() }
        }
        val vm = PlatformSdk.detailViewModelFactory(3003).create(DetailViewModel::class.java)
        // The main looper is stepped until the detail feed holds item 3003.
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); vm.uiState.value.feedItems.any { it.contentId == 3003L } }
        val item = vm.uiState.value.feedItems.first { it.contentId == 3003L }
        // Two toggles in a row, a like and then an unlike, both sent before either request
        // finishes.
        vm.onAction(DetailAction.OnToggleLike(item))
        vm.onAction(DetailAction.OnToggleLike(item))
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); liked.get() && unliked.count == 0L }
        // An empty set means the unlike reached the server after the like.
        assertTrue(likes(3003).isEmpty())
    }

    @Test
    fun likeRollsBackWhenTheServerRefuses() {
        // A login with no token makes the server refuse the like.
        UserManager.saveLoginInfo(UserInfo(null))
        val vm = PlatformSdk.recommendViewModelFactory("AI").create(RecommendViewModel::class.java)
        val item = VodContentItem(contentId = 4001, liked = false, likeCount = 0)
        vm.onAction(RecommendAction.OnToggleLike(item))
        ShadowLooper.idleMainLooper()
        // The like shows at once, before the server answers.
        assertTrue(vm.resolvePatch(item).liked)
        // Once the refused POST is logged, the patch rolls the like back.
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); "POST /api/vod/content/4001/like" in server.log && !vm.resolvePatch(item).liked }
        // The like count returns to its starting value of 0.
        assertEquals(0L, vm.resolvePatch(item).likeCount)
        assertTrue(likes(4001).isEmpty())
    }
}
