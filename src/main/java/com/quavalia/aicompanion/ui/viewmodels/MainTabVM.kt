/*
 * Holds two tab lists defined in code, the bottom navigation and the home header, as read-only
 * state flows, plus the id selected in each. Selection starts at each list's first item. selectTab
 * and selectHeaderTab drop ids not found in their list, and setTabs replaces the bottom list and
 * falls back to its first item when the old selection is gone, so each selected id names a current
 * tab or is null. The header list has no setter.
 */
package com.quavalia.aicompanion.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.quavalia.feature_platform.recommend.RecommendChannels
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 主框架 Tab 状态，主底部导航与顶部分类各用一份列表，在代码中定义（无需后端配置）。
 */
class MainTabVM : ViewModel() {
    // ---- 主底部导航（代码定义）----
    private val _tabs = MutableStateFlow(
        listOf(
            MainTabItem(MainTabIds.HOME, "首页", MainTabPageSpec.Home),
            MainTabItem(MainTabIds.VIDEO_CONSULT, "问诊", MainTabPageSpec.VideoConsult),
            MainTabItem(MainTabIds.WALLET, "钱包", MainTabPageSpec.Wallet),
            MainTabItem(MainTabIds.MINE, "我的", MainTabPageSpec.Setting),
        )
    )
    val tabs: StateFlow<List<MainTabItem>> = _tabs.asStateFlow()

    // ---- 顶部标签（代码定义）----
    private val _headerTabs = MutableStateFlow(
        listOf(
            MainTabItem(MainTabIds.HOME, "家乐", MainTabPageSpec.Home),
            MainTabItem(MainTabIds.RECOMMEND, "推荐", MainTabPageSpec.Recommend(RecommendChannels.RECOMMEND)),
            MainTabItem(MainTabIds.SHOP, "购物", MainTabPageSpec.UniShop),
            MainTabItem(MainTabIds.LIVE, "热播", MainTabPageSpec.Live),
            MainTabItem(MainTabIds.HEALTH_VIDEO, "健康", MainTabPageSpec.Recommend(RecommendChannels.HEALTH)),
            MainTabItem(MainTabIds.INTEREST, "兴趣", MainTabPageSpec.Recommend(RecommendChannels.INTEREST)),
            MainTabItem(MainTabIds.AI_TECH, "AI科技", MainTabPageSpec.Recommend(RecommendChannels.AI)),
            MainTabItem(MainTabIds.HOUSEKEEPING, "家政", MainTabPageSpec.Housekeeping),
            MainTabItem(MainTabIds.TRANSPORT, "出行", MainTabPageSpec.Transport),
            MainTabItem(MainTabIds.TAKEAWAY_GROCERY, "超市到家", MainTabPageSpec.TakeawayGrocery),
            MainTabItem(MainTabIds.TAKEAWAY_MEAL, "送餐", MainTabPageSpec.TakeawayMeal),
        )
    )
    val headerTabs: StateFlow<List<MainTabItem>> = _headerTabs.asStateFlow()

    /**
     * Reads _headerTabs at construction, which works only because that property is declared and
     * initialized above; an empty list would start the selection as null.
     */
    private val _selectedHeaderTabId = MutableStateFlow<String?>(_headerTabs.value.firstOrNull()?.id)
    val selectedHeaderTabId: StateFlow<String?> = _selectedHeaderTabId.asStateFlow()

    private val _selectedTabId = MutableStateFlow<String?>(_tabs.value.firstOrNull()?.id)
    val selectedTabId: StateFlow<String?> = _selectedTabId.asStateFlow()

    fun setTabs(newTabs: List<MainTabItem>) {
        _tabs.value = newTabs
        // Example: with wallet selected and newTabs holding only home and mine, selection becomes
        // home; an empty newTabs makes it null.
        if (_selectedTabId.value !in newTabs.map { it.id }) {
            _selectedTabId.value = newTabs.firstOrNull()?.id
        }
    }

    fun selectTab(tabId: String) {
        if (_tabs.value.any { it.id == tabId }) _selectedTabId.value = tabId
    }

    fun selectHeaderTab(tabId: String) {
        if (_headerTabs.value.any { it.id == tabId }) _selectedHeaderTabId.value = tabId
    }

    /**
     * A null id matches nothing because every id is a non-null String, so the result is null; a
     * duplicate id returns the first match.
     */
    fun getTabById(tabId: String?): MainTabItem? = _tabs.value.find { it.id == tabId }
    fun getHeaderTabById(tabId: String?): MainTabItem? = _headerTabs.value.find { it.id == tabId }

}
