/*
 * Pull-down header for SmartRefreshLayout that loads older messages. It inflates its own layout
 * into itself and, on each refresh state change, swaps the prompt text and rotates the arrow. The
 * blurred background starts working only after setBlurRoot is given the view group to capture.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavalia.feature_session.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import eightbitlab.com.blurview.BlurView

/**
 * 历史消息下拉头：毛玻璃胶囊 + 箭头 + 文案（下拉 / 释放 / 加载中）。
 */
class SessionHistoryRefreshHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {

    private val blurView: BlurView
    private val arrowView: ImageView
    private val textView: TextView

    init {
        // attachToRoot true, so the inflated children become children of this component.
        LayoutInflater.from(context).inflate(R.layout.view_session_history_refresh_header, this, true)
        blurView = findViewById(R.id.sessionHistoryRefreshBlurView)
        arrowView = findViewById(R.id.sessionHistoryRefreshArrow)
        textView = findViewById(R.id.sessionHistoryRefreshText)
    }

    fun setBlurRoot(root: ViewGroup) {
        // Blurs what lies behind the capsule in the given root, with a radius of 16.
        blurView.setupWith(root).setBlurRadius(16f)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                textView.setText(R.string.session_history_refresh_pulling)
                // Animates from the current rotation, so moving back and forth across the release
                // threshold flips the arrow smoothly between 0 and 180.
                arrowView.animate().rotation(0f).start()
            }
            RefreshState.ReleaseToRefresh -> {
                textView.setText(R.string.session_history_refresh_release)
                arrowView.animate().rotation(180f).start()
            }
            // Loading states change only the text, and the arrow keeps its last rotation.
            RefreshState.Refreshing, RefreshState.RefreshReleased -> textView.setText(R.string.session_history_refresh_loading)
            else -> {}
        }
    }
}
