/*
 * Wraps a Compose CHM card in a FrameLayout so view-based lists can host it. bindData stores the
 * card data, then either hides the holder or resets the Compose content with that card's menu
 * items. A menu tap is forwarded to the listener together with whatever data is bound at tap time.
 * Because the click lambda reads the listener field only when tapped, the listener may be set
 * before or after binding.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.view.component.compose.SessionCHMCard

/**
 * Holder 包装器：封装 SessionCHMCard 的 ComposeView。
 *
 * CHM 卡片的数据由 [CHMCardData] 包装，
 * 卡片的菜单项由 [CHMCardData.menuItems] 提供，点击后通过 [OnCHMMenuClickListener] 透传。
 */
class SessionCHMCardHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val composeView = ComposeView(context)
    private var chmCardData: CHMCardData? = null
    private var onCHMMenuClickListener: OnCHMMenuClickListener? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Until bindData runs, the card renders with no menu items, but taps are already routed to
        // the listener.
        composeView.setContent {
            SessionCHMCard(emptyList(), { item ->
                onCHMMenuClickListener?.onCHMMenuClick(chmCardData, item)
            })
        }
        // 禁用嵌套滑动
        composeView.isNestedScrollingEnabled = false
        addView(composeView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))
    }

    fun setOnCHMMenuClickListener(listener: OnCHMMenuClickListener?) {
        onCHMMenuClickListener = listener
    }

    /**
     * @param data 该消息绑定的一张 CHM 卡片（含其专属菜单项）
     */
    fun bindData(data: CHMCardData?) {
        chmCardData = data
        val menuItems = data?.menuItems.orEmpty()
        // Null data or an empty menu list hides the holder and clears the composition, so a
        // previously bound card does not linger; a card whose menuItems is null falls into this
        // case through orEmpty.
        if (data == null || menuItems.isEmpty()) {
            visibility = GONE
            composeView.setContent { }
            return
        }
        visibility = VISIBLE
        composeView.setContent {
            SessionCHMCard(
                menuItems = menuItems,
                onItemClick = { item ->
                    onCHMMenuClickListener?.onCHMMenuClick(chmCardData, item)
                }
            )
        }
    }

    fun interface OnCHMMenuClickListener {
        /**
         * @param data 触发菜单点击的 CHM 卡片数据
         * @param item 用户选择的菜单项
         */
        fun onCHMMenuClick(data: CHMCardData?, item: SessionOperationData)
    }
}
