/*
 * A play/pause button view. Its init block first inflates the child layout into itself, then
 * styles the view as a padded horizontal row and looks up its label and icon. A click anywhere on
 * the view goes to the listener set through setPlayClickListener. setPlayViewState redraws the
 * label and icon from isPlaying, so it can only work after the children have been found.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.feature_session.R

class CardPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var tvPlay: TextView? = null
    private var ivPlay: ImageView? = null

    private var isPlaying = false // 播放状态标记
    // 定义回调接口
    fun interface PlayClickListener {
        fun onPlayClick()
    }
    private var clickListener: PlayClickListener? = null

    // 公开设置点击事件的方法
    fun setPlayClickListener(listener: PlayClickListener) {
        clickListener = listener
    }

    private fun initView() {
        // 设置背景
        setBackgroundResource(R.drawable.bg_news_card_play)
        // 添加padding
        val padding = ScreenUtil.dip2px(8f)
        setPadding(
            padding,
            padding,
            padding,
            padding
        )
        orientation = HORIZONTAL
        // 设置点击事件
        setOnClickListener {
            // Clicks are only forwarded; nothing on this path toggles isPlaying or redraws the
            // view.
            clickListener?.onPlayClick()
        }
        tvPlay = findViewById<TextView>(R.id.tvPlay)
        ivPlay = findViewById<ImageView>(R.id.ivPlay)
        setPlayViewState()
    }

    init {
        // Inflation must come before initView, which finds tvPlay and ivPlay among the children
        // this call attaches.
        LayoutInflater.from(context).inflate(R.layout.view_card_play, this, true)
        initView()
    }

    /**
     * Shows the pause label and stop icon while isPlaying is true, and the play label and icon
     * otherwise.
     */
    fun setPlayViewState() {
        if (isPlaying) {
            tvPlay?.text = "暂停播放"
            ivPlay?.setImageResource(R.drawable.session_card_stop)
        } else {
            tvPlay?.text = "立即播放"
            ivPlay?.setImageResource(R.drawable.session_card_play)
        }
    }

    // 待播放的文本内容
    private var ttsContent: String = ""

    // 播放按钮点击事件处理方法
    private fun onPlayClick() {
        if (ttsContent.isNotEmpty()) {
            isPlaying = !isPlaying
            setPlayViewState()
        }
    }
}
