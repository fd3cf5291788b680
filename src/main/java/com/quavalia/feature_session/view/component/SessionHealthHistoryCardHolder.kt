/*
 * Hosts a Compose health-history card in a FrameLayout and shows the groups from the bound
 * session's health card. bindData keeps the session, then either hides the holder or resets the
 * Compose content. Tapping modify passes the session bound at tap time to the listener, so
 * setOnModifyClickListener can be called before or after bindData.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.view.component.compose.SessionHealthHistoryCard

/**
 * Holder 包装器：封装 SessionHealthHistoryCard 的 ComposeView。
 */
class SessionHealthHistoryCardHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val composeView = ComposeView(context)
    private var healthHistoryCardSession: SessionData.HealthHistoryCardSession? = null
    private var onModifyClickListener: OnModifyClickListener? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Before any bind, the card renders with no groups, but its modify action is already wired
        // to the listener.
        composeView.setContent {
            SessionHealthHistoryCard(groups = emptyList(), onModifyClick = {
                onModifyClickListener?.onModifyClick(healthHistoryCardSession)
            })
        }
        // 禁用嵌套滑动
        composeView.isNestedScrollingEnabled = false
        addView(composeView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ))
    }

    fun setOnModifyClickListener(listener: OnModifyClickListener?) {
        onModifyClickListener = listener
    }

    fun bindData(data: SessionData.HealthHistoryCardSession?) {
        healthHistoryCardSession = data
        // Null data, a null health card and a null group list all collapse to an empty list here,
        // so a single emptiness check covers each of these cases and hides the holder.
        val group = data?.healthCard?.group.orEmpty()
        if (group.isEmpty()) {
            visibility = GONE
            composeView.setContent { }
            return
        }
        visibility = VISIBLE
        composeView.setContent {
            SessionHealthHistoryCard(
                groups = group,
                onModifyClick = {
                    onModifyClickListener?.onModifyClick(healthHistoryCardSession)
                }
            )
        }
    }

    fun interface OnModifyClickListener {
        /** 返回携带原始数据的 HealthHistoryCardSession */
        fun onModifyClick(session: SessionData.HealthHistoryCardSession?)
    }
}
