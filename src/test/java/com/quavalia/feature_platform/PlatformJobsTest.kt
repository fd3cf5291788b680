package com.quavalia.feature_platform

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.recommend.impl.RecommendAction
import com.quavalia.aicompanion.platform.recommend.impl.RecommendViewModel
import com.quavalia.aicompanion.platform.sdk.PlatformSdk
import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.ToolApp
import com.quavalia.feature_platform.live.LiveFragment
import com.quavalia.feature_platform.mall.HousekeepingFragment
import com.quavalia.feature_platform.recommend.RecommendCollectActivity
import com.quavalia.feature_platform.recommend.RecommendDetailActivity
import com.quavalia.feature_platform.recommend.RecommendFragment
import com.quavalia.feature_platform.takeaway.TakeawayH5Router
import com.quavalia.feature_platform.takeaway.TakeawayMealFragment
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
@org.robolectric.annotation.Config(application = android.app.Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PlatformJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var app: Application

    companion object {
        /** PlatformSdk is set up once per process (PlatformInit), so one server serves every test. */
        val server: StubServer by lazy { StubServer.startLocal() }
        const val TOKEN = "platform-user"
    }

    @Before
    fun setUp() {
        server
        app = ApplicationProvider.getApplicationContext()
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        PrivacyAgreement.setAgreed()
        UserManager.saveLoginInfo(UserInfo(TOKEN))
        ARouterUtils.keepRouteIndex(app)
        ARouter.init(app)
        com.quavalia.pointRouterAt(app)
        PlatformInit.init(app)
    }

    private fun host(fragment: Fragment) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun likes(id: Long): Set<String> =
        server.state("vod.likes") { ConcurrentHashMap<Long, MutableSet<String>>() }[id].orEmpty()

    @Test
    fun detailByRouteCollectsAndTheCollectionListsIt() {
        ARouter.getInstance().build("/platform/recommend/detail").withLong("recommend_content_id", 3002).navigation(app)
        val detail: Intent = shadowOf(app).nextStartedActivity
        assertEquals(RecommendDetailActivity::class.java.name, detail.component?.className)
        ActivityScenario.launch<RecommendDetailActivity>(detail).use {
            compose.waitUntil(5_000) { compose.onAllNodesWithText("兴趣内容2").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithText("收藏").onFirst().performClick()
            compose.waitUntil(5_000) {
                TOKEN in server.state("vod.collects") { ConcurrentHashMap<Long, MutableSet<String>>() }[3002L].orEmpty()
            }
        }

        ARouter.getInstance().build("/platform/recommend/collection").navigation(app)
        ActivityScenario.launch<RecommendCollectActivity>(shadowOf(app).nextStartedActivity).use {
            compose.waitUntil(5_000) { compose.onAllNodesWithText("兴趣内容2").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("兴趣内容2").performClick()
            val next = shadowOf(app).nextStartedActivity
            assertEquals(RecommendDetailActivity::class.java.name, next.component?.className)
            assertEquals(3002L, next.getLongExtra("recommend_content_id", 0))
        }
    }

    @Test
    fun liveShowsPlayingRoomsAndFetchesThePlayback() {
        host(LiveFragment())
        compose.waitUntil(5_000) { compose.onAllNodesWithText("健康讲堂").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(5_000) { "GET /api/live/rooms/1/playback" in server.log }
        assertTrue(server.log.none { it.startsWith("GET /api/live/rooms/3") })
    }

    @Test
    fun housekeepingShowsCategoriesAndProducts() {
        host(HousekeepingFragment())
        compose.waitUntil(5_000) { compose.onAllNodesWithText("保洁服务1").fetchSemanticsNodes().isNotEmpty() }
        assertTrue("GET /api/product/category/lst" in server.log)
    }

    @Test
    fun takeawayMealOpensTheAccessUrlThroughTheRouter() {
        var opened: Pair<String, String>? = null
        TakeawayH5Router.delegate = { url, title -> opened = url to title }
        host(TakeawayMealFragment())
        compose.onNodeWithText("立即点餐").performClick()
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); opened != null }
        assertEquals("${server.baseUrl}page/takeaway-taobao-flash?token=$TOKEN" to "送餐", opened)
    }

    @Test
    fun likeRollsBackWhenTheServerRefuses() {
        UserManager.saveLoginInfo(UserInfo(null))
        val vm = PlatformSdk.recommendViewModelFactory("AI").create(RecommendViewModel::class.java)
        val item = VodContentItem(contentId = 4001, liked = false, likeCount = 0)
        vm.onAction(RecommendAction.OnToggleLike(item))
        ShadowLooper.idleMainLooper()
        assertTrue(vm.resolvePatch(item).liked)
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); "POST /api/vod/content/4001/like" in server.log && !vm.resolvePatch(item).liked }
        assertEquals(0L, vm.resolvePatch(item).likeCount)
        assertTrue(likes(4001).isEmpty())
    }
}
