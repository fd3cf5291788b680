/*
 * A share panel that inflates its layout into a vertical LinearLayout and wires two share buttons
 * to private click handlers. The title text and divider line are found once after inflation and
 * changed later through setTitle and setLineViewVisible.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quavalia.feature_session.R

/**
 * 卡片分享视图
 */
class CardShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var tvTitle: TextView? = null
    private var lineView: View? = null

    init {
        // Inflation comes first because initView calls methods on the buttons found by
        // findViewById, which would throw if they were missing.
        LayoutInflater.from(context).inflate(R.layout.view_card_share, this, true)
        initView()
    }

    private fun initView() {
        orientation = VERTICAL

        // 微信分享按钮点击事件
        findViewById<View>(R.id.btn_share_wechat).setOnClickListener {
            onShareToWeChat()
        }

        // 朋友圈分享按钮点击事件
        findViewById<View>(R.id.btn_share_moments).setOnClickListener {
            onShareToMoments()
        }
        tvTitle = findViewById<TextView>(R.id.tvTitle)
        lineView = findViewById<View>(R.id.lineView)
    }

    // 设置卡片标题
    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    fun setLineViewVisible(visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden line frees its space in the layout.
        lineView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 分享到微信
     */
    private fun onShareToWeChat() {
    }

    /**
     * 分享到朋友圈
     */
    private fun onShareToMoments() {
    }
}
