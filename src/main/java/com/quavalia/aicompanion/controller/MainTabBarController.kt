/*
 * Builds a row of equal-width tab views inside a LinearLayout and a Compose header tab bar inside
 * a ComposeView, and passes taps on either one to its callback as the tapped tab's id. renderTabs
 * rebuilds every tab view and then applies the selection, while updateSelectedTab only toggles
 * selected state and pairs views with currentTabs by position. The header keeps its tabs and
 * selected id in fields and redraws by calling setContent again.
 */
package com.quavalia.aicompanion.controller

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import com.quavalia.aicompanion.R
import com.quavalia.aicompanion.ui.components.MainHeaderTabBar
import com.quavalia.aicompanion.ui.viewmodels.MainTabItem
import com.quavalia.commom.tools.ScreenUtil

class MainTabBarController(
    private val context: Context,
    private val tabContainer: LinearLayout,
    private val headerContainer: ComposeView,
    private val onTabClick: (String) -> Unit,
    private val onHeaderTabClick: (String) -> Unit
) {
    private val tabViews = mutableListOf<View>()
    private var currentTabs: List<MainTabItem> = emptyList()
    private var currentHeaderTabs: List<MainTabItem> = emptyList()
    private var currentSelectedHeaderTabId: String? = null

    fun renderTabs(tabs: List<MainTabItem>, selectedTabId: String?) {
        currentTabs = tabs
        // Old views and their holders are removed so that tabViews indexes line up again with the
        // new tabs list, starting from zero.
        tabContainer.removeAllViews()
        tabViews.clear()

        tabs.forEach { tab ->
            val tabView = createTabView(tab)
            tabContainer.addView(
                tabView,
                LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    // A zero width plus weight 1 splits the row equally, so with four tabs each
                    // one takes a quarter of the container width.
                    weight = 1f
                }
            )
            tabViews.add(tabView)
            tabView.setOnClickListener {
                onTabClick(tab.id)
            }
        }

        updateSelectedTab(selectedTabId)
    }

    fun renderHeaderTabs(tabs: List<MainTabItem>, selectedTabId: String?) {
        currentHeaderTabs = tabs
        currentSelectedHeaderTabId = selectedTabId
        // The composable reads plain fields rather than Compose state, so later changes reach the
        // screen only through another setContent call, which is how updateSelectedHeaderTab works.
        headerContainer.setContent {
            MainHeaderTabBar(
                tabs = currentHeaderTabs,
                selectedTabId = currentSelectedHeaderTabId,
                onTabClick = { tab -> onHeaderTabClick(tab.id) }
            )
        }
    }

    fun updateSelectedTab(selectedTabId: String?) {
        tabViews.forEachIndexed { index, view ->
            val selected = currentTabs.getOrNull(index)?.id == selectedTabId
            view.isSelected = selected
            (view.tag as? TabViewHolder)?.textView?.isSelected = selected
        }
    }

    fun updateSelectedHeaderTab(selectedTabId: String?) {
        currentSelectedHeaderTabId = selectedTabId
        renderHeaderTabs(currentHeaderTabs, selectedTabId)
    }

    private fun createTabView(tab: MainTabItem): View {
        val itemContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setBackgroundResource(getSelectableItemBackground())
        }

        val label = TextView(itemContainer.context).apply {
            text = tab.title
            // Pixel units fix the converted dp value, so the label size does not follow the system
            // font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dip2px(7.2000003f).toFloat())
            // The color state list chooses the text color from the label's selected state, which
            // updateSelectedTab sets.
            setTextColor(ContextCompat.getColorStateList(context, R.color.selector_tab_text))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        itemContainer.addView(label)
        // The holder lets updateSelectedTab reach the label without a view id lookup
        itemContainer.tag = TabViewHolder(label)
        return itemContainer
    }

    private fun getSelectableItemBackground(): Int {
        val outValue = TypedValue()
        // Resolves the theme's selectableItemBackground attribute to its drawable resource id,
        // which gives each tab its touch feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        return outValue.resourceId
    }

    private data class TabViewHolder(val textView: TextView)
}
