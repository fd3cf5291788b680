package com.quavalia.aicompanion.ui.viewmodels

import com.quavalia.feature_session.data.SessionSceneType

/**
 * 主框架 Tab 页面类型，VM 与 Composable 共用。
 * 新增 Tab 请用 when 分支处理类型，避免用 tabId.startsWith("recommend_") 等脆弱用法。
 */

sealed interface MainTabPageSpec {
    data object Home : MainTabPageSpec
    /**
     * Several header tabs share this type and differ only by channelCode, so branch on the code
     * rather than the tab id.
     */
    data class Recommend(val channelCode: String) : MainTabPageSpec
    data object UniShop : MainTabPageSpec
    data object Live : MainTabPageSpec
    data object Housekeeping : MainTabPageSpec
    /**
     * Page type of the MINE bottom tab.
     */
    data object Setting : MainTabPageSpec
    data object Finance : MainTabPageSpec
    /**
     * Data classes compare by value, so two specs are equal when their parameters match.
     */
    data class Health(val sceneType: SessionSceneType) : MainTabPageSpec
    data object VideoConsult : MainTabPageSpec
    /** 钱包 */
    data object Wallet : MainTabPageSpec
    data class Web(val url: String) : MainTabPageSpec
    /** 普通页面 */
    data object Default : MainTabPageSpec

    /** 出行 */
    data object Transport : MainTabPageSpec
    /** 超市到家 */
    data object TakeawayGrocery : MainTabPageSpec
    /** 送餐 */
    data object TakeawayMeal : MainTabPageSpec
    /** 新标签推荐（与 Recommend 区分） */
    data object UniRecommend : MainTabPageSpec
}
