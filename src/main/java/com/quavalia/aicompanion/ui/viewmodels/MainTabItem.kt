package com.quavalia.aicompanion.ui.viewmodels

/**
 * 主框架导航项，主导航与顶部分类各用一份列表，在代码中定义（无需后端配置）。
 */
data class MainTabItem(
    val id: String,
    val title: String,
    val pageSpec: MainTabPageSpec
)
