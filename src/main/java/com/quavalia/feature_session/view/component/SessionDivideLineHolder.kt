/*
 * Hosts a Compose divider line with a title and an optional tip image inside a FrameLayout;
 * bindData decides whether it is shown and replaces the Compose content on every call.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import com.quavalia.feature_session.view.component.compose.SessionDivideLine

/**
 * Holder 包装器：封装 SessionDivideLine 的 ComposeView。
 */
class SessionDivideLineHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val composeView = ComposeView(context)
    private var divideItemData: DivideItemData? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Starts with empty content so nothing draws before the first bind.
        composeView.setContent { }
        // 禁用嵌套滑动
        composeView.isNestedScrollingEnabled = false
        addView(composeView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))
    }

    fun bindData(data: DivideItemData?) {
        divideItemData = data
        val title = data?.title
        val tipImage = data?.tipImage
        // A missing or empty title hides the holder and clears its content, while a null tipImage
        // is passed through and the line is still shown as long as the title is present.
        if (data == null || title.isNullOrEmpty()) {
            visibility = GONE
            composeView.setContent { }
            return
        }
        visibility = VISIBLE
        composeView.setContent {
            SessionDivideLine(
                title = title,
                imageUrl = tipImage
            )
        }
    }
}
