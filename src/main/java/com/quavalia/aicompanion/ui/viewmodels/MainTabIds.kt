/*
 * String ids that MainTabVM's selection and lookup methods compare to pick out bottom-nav and
 * header tabs.
 */
package com.quavalia.aicompanion.ui.viewmodels

/**
 * 主导航与顶部分类页共用的标签 id 常量，用于页面 when 分支、跳转等，避免硬编码字符串。
 */
object MainTabIds {
    // ---- 主底部导航 ----
    const val HOME = "home"
    const val VIDEO_CONSULT = "videoConsult"
    const val WALLET = "wallet"
    const val MINE = "mine"

    // ---- 首页顶部分类 ----
    // 首页
    const val RECOMMEND = "tuiJ"
    const val HEALTH = "health"
    const val AI_TECH = "aiTech"
    const val INTEREST = "interest"
    const val SHOP = "shop"
    const val LIVE = "live"
    // 生活服务
    const val HOUSEKEEPING = "housekeeping"
    const val TRANSPORT = "transport"
    const val TAKEAWAY_GROCERY = "takeawayGrocery"
    const val TAKEAWAY_MEAL = "takeawayMeal"

    const val HEALTH_VIDEO = "healthVideo"
}
