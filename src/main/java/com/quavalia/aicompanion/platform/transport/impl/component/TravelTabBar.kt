/*
 * Draws the travel screens' bottom tab bar. It shows one equal-width clickable cell for each
 * TravelTab entry, and each label comes from label(). This composable keeps no selection state:
 * the caller passes activeTab and gets taps through onTabClick, so the highlight only moves when
 * the caller passes a new activeTab.
 */
package com.quavalia.aicompanion.platform.transport.impl.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/** 底部标签栏：各标签等宽排列，当前选中的标签加粗高亮 */
@Composable
fun TravelTabBar(
    activeTab: TravelTab,
    onTabClick: (TravelTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // 系统导航栏高度（包含手势区域）
    val navBarHeight = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // The background comes before both paddings, so the card colour also fills the navigation-bar
    // inset area below the tabs.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(TransportColors.CardBackground)
            .padding(bottom = navBarHeight)           // 给底部导航栏腾出空间
            .padding(vertical = 6.dp),                // 垂直内边距
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Tabs appear in enum declaration order, so a new TravelTab constant adds a cell
        // automatically.
        TravelTab.entries.forEach { tab ->
            val selected = activeTab == tab
            // Because clickable comes before padding, the 10dp vertical padding is part of the
            // tappable area.
            Box(
                modifier = Modifier
                    .weight(1f)                       // 每个tab等宽
                    .clickable { onTabClick(tab) }
                    .padding(vertical = 10.dp),        // 每个tab的内部垂直内边距
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label(tab),
                    color = if (selected) TransportColors.TextDark else TransportColors.TextSub,
                    fontSize = 20.sp,                  // 你觉得大就调这里
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * The when is an exhaustive expression, so a new TravelTab constant will not compile until it gets
 * a label here.
 */
private fun label(tab: TravelTab): String {
    return when (tab) {
        TravelTab.HOME -> "打车"
        TravelTab.TRIP -> "行程"
        TravelTab.PROFILE -> "我的"
    }
}
