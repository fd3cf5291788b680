package uni.UNIDB2A11F

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.uniapp.QuavaliaSdk
import com.quavalia.aicompanion.uniapp.QuavaliaSdkHostDefaults
import com.quavalia.aicompanion.uniapp.UniAppServiceImpl
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.vue.callFn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecommendJobTest : UniPageTest() {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private fun launch() { Robolectric.buildActivity(UniAppActivity::class.java, shadowOf(app).nextStartedActivity).setup() }
    private val titles = listOf("社区跳蚤市场开张", "三分钟学会手冲咖啡", "家常红烧肉做法", "阳台种菜指南")

    /** The uni service opens the recommend home (immersive): collect the first item, my collection lists it; grid mode filters by category. */
    @Test fun recommendHomeCollectAndCategories() {
        UserManager.saveLoginInfo(UserInfo("token-r"))
        @Suppress("DEPRECATION") UniAppServiceImpl().openRecommendHome(app)
        launch()
        waitFor("immersive feed") { route() == "pages/sdk/recommend/home" && "社区跳蚤市场开张" in texts() }
        tap("收藏")
        @Suppress("UNCHECKED_CAST")
        waitFor("collected on the server") { (server.store["uni.collects"] as Map<String, Set<String>>)["token-r"]?.contains("2001") == true }

        tapClass("recommend-home__fab-entry", 1)
        waitFor("grid with categories") { "生活" in texts() && "美食" in texts() && titles.all { it in texts() } }
        tap("美食")
        waitFor("one category") { titles.filter { it in texts() } == listOf("三分钟学会手冲咖啡", "家常红烧肉做法") }

        tapClass("recommend-home__fab-entry", 0)
        waitFor("my collection") { route() == "pages/sdk/recommend/collect" && titles.filter { it in texts() } == listOf("社区跳蚤市场开张") }
    }

    /** Opened in grid mode, the first page lists the category that the bar selects, not all of them. */
    @Test fun gridHomeOpensOnTheFirstCategory() {
        QuavaliaSdkHostDefaults.ensurePrepared(app)
        QuavaliaSdk.openPage(app, "recommend/home", mapOf("mode" to "grid"))
        launch()
        waitFor("first category") { "生活" in texts() && titles.filter { it in texts() } == listOf("社区跳蚤市场开张", "阳台种菜指南") }
    }

    /** The health feed opens its search: a guest's search shows health results and keeps the keyword in local history. */
    @Test fun healthFeedSearchWithHistory() {
        @Suppress("DEPRECATION") UniAppServiceImpl().openHealthFeed(app)
        launch()
        waitFor("health feed") { route() == "pages/sdk/recommend/health-feed" && "秋季养生喝什么茶" in texts() }
        tapClass("recommend-home__fab-entry", 0)
        waitFor("search page") { route() == "pages/sdk/recommend/search" }
        type("搜索内容", "跑")
        tapClass("mall-search-bar__btn")
        waitFor("health result") { "护膝慢跑入门" in texts() }
        assertEquals(listOf("跑"), loadLocalSearchHistory().map { it.keyword })
    }

    /** A signed-in search is kept by the server, and the search page lists it as history. */
    @Test fun signedInSearchHistoryFromServer() {
        UserManager.saveLoginInfo(UserInfo("token-s"))
        @Suppress("DEPRECATION") UniAppServiceImpl().openHealthFeed(app)
        launch()
        waitFor("health feed") { route() == "pages/sdk/recommend/health-feed" && "秋季养生喝什么茶" in texts() }
        tapClass("recommend-home__fab-entry", 0)
        waitFor("search page") { route() == "pages/sdk/recommend/search" }
        type("搜索内容", "跑")
        tapClass("mall-search-bar__btn")
        waitFor("health result") { "护膝慢跑入门" in texts() }
        tapClass("mall-search-bar__clear")
        waitFor("history from the server") { "历史记录" in texts() && "跑" in texts() }
        assertEquals(listOf<String>(), loadLocalSearchHistory().map { it.keyword })
    }

    /** Local history keeps a keyword once, newest first; a patch changes only the fields it sets; pid 5 is the health scope. */
    @Test fun recommendRules() {
        saveLocalSearchHistory("茶"); saveLocalSearchHistory("跑"); saveLocalSearchHistory("茶")
        assertEquals(listOf("茶", "跑"), loadLocalSearchHistory().map { it.keyword })
        assertEquals(listOf("跑"), removeLocalSearchHistory("茶").map { it.keyword })
        val item = patchRecommendItem(RecommendItem(2001, title = "t", startCount = 10), io.dcloud.uts._uO("isLiked" to true, "startCount" to 11))
        assertEquals(listOf<Any?>(true, 11, "t", null), listOf(item.isLiked, item.startCount, item.title, item.isCollected))
        assertEquals(listOf("health", "recommend"), listOf(getLogModuleByPid(parseSearchPid("5")), getLogModuleByPid(parseSearchPid(null))))
    }

    private val failing = java.util.concurrent.atomic.AtomicBoolean(false)
    private val fails = java.util.concurrent.atomic.AtomicInteger(0)
    /** Fifteen items (health or not) in place of the stand-in's, so there are two pages of ten; while [failing], a list request fails. */
    private fun fifteen(health: Boolean) {
        val list = (1..15).map { i -> java.util.concurrent.ConcurrentHashMap<String, Any?>(mapOf("communityId" to 3000 + i, "title" to "内容$i", "categoryId" to if (health) 11 else 1, "isType" to 1, "health" to health,
            "content" to "<p>内容$i</p>", "images" to listOf("https://assets.example/recommend/c$i.png"), "nickname" to "社区小编", "startCount" to 0, "collectCount" to 0)) }
        server.store["uni.contents"] = object : AbstractList<java.util.concurrent.ConcurrentHashMap<String, Any?>>() {
            override val size: Int get() = list.size
            override fun get(index: Int) = if (failing.get()) { fails.incrementAndGet(); throw stubs.server.Fail(500, "busy") } else list[index]
        }
    }
    /** The immersive feed's list and its loadmore event. */
    private fun feedNode() = find { it.props["onLoadmore"] != null }.first
    private fun feed() = runCatching { feedNode().props["feedList"] as List<*> }.getOrDefault(emptyList<Any>())

    /** Grid of the recommend home: a failed second page is asked again at the next reach-bottom, and its items appear. */
    @Test fun homeGridAsksFailedPageAgain() {
        fifteen(health = false)
        @Suppress("DEPRECATION") UniAppServiceImpl().openRecommendHome(app)
        launch()
        waitFor("immersive feed") { route() == "pages/sdk/recommend/home" && feed().size == 10 }
        tapClass("recommend-home__fab-entry", 1)
        waitFor("grid page 1") { "内容10" in texts() && "内容11" !in texts() }
        failing.set(true)
        scroller.emitReachBottom()
        waitFor("page 2 failed") { fails.get() > 0 }
        failing.set(false)
        waitFor("page 2 after the failure") { scroller.emitReachBottom(); "内容15" in texts() }
    }

    /** Immersive health feed: a failed second page is asked again at the next loadmore, not skipped. */
    @Test fun healthFeedAsksFailedPageAgain() {
        fifteen(health = true)
        @Suppress("DEPRECATION") UniAppServiceImpl().openHealthFeed(app)
        launch()
        waitFor("immersive page 1") { route() == "pages/sdk/recommend/health-feed" && feed().size == 10 }
        failing.set(true)
        callFn(feedNode().props["onLoadmore"])
        waitFor("page 2 failed") { fails.get() > 0 }
        failing.set(false)
        waitFor("page 2 after the failure") { callFn(feedNode().props["onLoadmore"]); feed().size == 15 }
    }
}
