package uni.UNIDB2A11F

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.uniapp.UniAppServiceImpl
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import io.dcloud.uniapp.UniAppActivity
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
}
