package com.quavalia.aicompanion.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.ui.viewmodels.MainTabItem
import com.quavalia.aicompanion.ui.viewmodels.MainTabPageSpec
import com.quavalia.aicompanion.util.noRippleClickable

private val HeaderBackgroundColor = Color.Transparent
private val SelectedTextColor = Color.White
/**
 * 0xB3 alpha on white is about 70% opacity, so unselected titles look dimmed next to the fully
 * white selected one.
 */
private val UnselectedTextColor = Color(0xB3FFFFFF)
private val IndicatorColor = Color.White

/**
 * Used both for the bar and for each item box, so an item's bottom-aligned indicator sits on the
 * bar's bottom edge.
 */
private val TabBarHeight = 44.dp
private val IndicatorWidth = 20.dp
private val IndicatorHeight = 2.dp

private val TabFontSize = 20.4.sp

/**
 * 已废弃：顶部 Tab 栏，选中项下方显示指示条。
 *
 * 改为使用 [MainHeaderTabBar]。
 */
@Deprecated("改为使用新组件MainHeaderTabBar")
@Composable
fun MainHeaderTab(
    tabs: List<MainTabItem>,
    selectedId: String?,
    modifier: Modifier = Modifier,
    onTabClick: (MainTabItem) -> Unit
) {
    // The status-bar inset pads the whole column, so the tab row starts below the status bar and
    // keeps its own fixed height.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(HeaderBackgroundColor)
            .windowInsetsPadding(WindowInsets.statusBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(TabBarHeight),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every item gets weight(1f), so the row width is split equally whatever the title
            // lengths; with three tabs each gets a third. Selection compares ids, so a null
            // selectedId highlights no tab.
            tabs.forEach { item ->
                MainHeaderTabItem(
                    item = item,
                    selected = item.id == selectedId,
                    onClick = { onTabClick(item) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * 顶部 Tab 栏：标题横向排列、可左右滑动，选中项下方显示指示条。
 */
@Composable
fun MainHeaderTabBar(
    tabs: List<MainTabItem>,
    selectedTabId: String?,
    modifier: Modifier = Modifier,
    onTabClick: (MainTabItem) -> Unit
) {
    // Height is applied after the inset padding, so the inner content is exactly 44dp and the
    // total height is the status-bar inset plus 44dp. Items size to their titles, are 20dp apart
    // with 16dp at both ends, and the row scrolls once their total exceeds the width.
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .background(HeaderBackgroundColor)
            .windowInsetsPadding(WindowInsets.statusBars)
            .height(TabBarHeight),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keying by id ties each item's slot to its tab across list changes; LazyRow requires
        // these keys to be unique, so two tabs with the same id fail at runtime.
        items(tabs, key = { it.id }) { item ->
            MainHeaderTabItem(
                item = item,
                selected = item.id == selectedTabId,
                onClick = { onTabClick(item) }
            )
        }
    }
}

@Composable
private fun MainHeaderTabItem(
    item: MainTabItem,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The box is as tall as the bar and is the whole tap target, so a tap anywhere in the item's
    // height selects it.
    Box(
        modifier = modifier
            .height(TabBarHeight)
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center
    ) {
        // Selected titles are also drawn at Medium weight, so a title's width can shift slightly
        // when selection changes.
        Text(
            text = item.title,
            color = if (selected) SelectedTextColor else UnselectedTextColor,
            fontSize = TabFontSize,
            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
        )

        // The indicator is always laid out and only its colour changes, so items keep the same
        // layout whether selected or not.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .size(width = IndicatorWidth, height = IndicatorHeight)
                .clip(RoundedCornerShape(2.dp))
                .background(if (selected) IndicatorColor else Color.Transparent)
        )
    }
}

/**
 * The preview renders the deprecated MainHeaderTab, with white titles on a light background.
 */
@Preview(showBackground = true, backgroundColor = 0xFFF5F7FA)
@Composable
private fun MainHeaderTabPreview() {
    // Three sample tabs with distinct ids, each bound to a different page spec.
    val tabs = listOf(
        MainTabItem(id = "home", title = "星禾", pageSpec = MainTabPageSpec.Home),
        MainTabItem(id = "shop", title = "购物", pageSpec = MainTabPageSpec.UniShop),
        MainTabItem(id = "tuiJ", title = "推荐", pageSpec = MainTabPageSpec.UniRecommend)
    )
    // Selecting "home" shows the first tab highlighted and the other two dimmed.
    MainHeaderTab(
        tabs = tabs,
        selectedId = "home",
        onTabClick = {}
    )
}
