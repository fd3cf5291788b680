/*
 * Shows one link card with a title, an optional subtitle, optional tip text and an optional icon,
 * and reports taps on the card. Construction inflates the layout, looks up its views and registers
 * one click handler on the card layout. bindData stores the card and fills the views when it is
 * not null. The handler reads the stored card at tap time, so the listener gets whatever bindData
 * set last, which may be null.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quavalia.commom.tools.ui.debounceClick
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionData

class SessionLinkCardHolder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var linkCard: SessionData.LinkCardSession? = null

    // 点击回调
    private var onLinkButtonClickListener: OnLinkButtonClickListener? = null

    // 设置点击监听器
    fun setOnLinkButtonClickListener(listener: OnLinkButtonClickListener?) {
        this.onLinkButtonClickListener = listener
    }

    // 点击回调接口
    interface OnLinkButtonClickListener {
        fun onLinkButtonClick(linkCard: SessionData.LinkCardSession?)
    }
    private val linkCardLayout: LinearLayout
    private val iconImg: ImageView
    private val tvTitle: TextView
    private val tvSubtitle: TextView
    private val linkButton: TextView

    init {
        // 创建ViewHolder的布局参数
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,  // 宽度填充父容器
            LayoutParams.WRAP_CONTENT   // 高度自适应
        )
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_session_link_card, this, true)
        linkCardLayout = findViewById(R.id.linkCard)
        iconImg = findViewById(R.id.linkIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        linkButton = findViewById(R.id.linkButton)
        setupClickListeners()
    }

    private fun setupClickListeners() {

        // Only the outer card layout gets a handler, passed 2000L through the project's
        // debounceClick helper; the tip view gets no handler of its own here.
        linkCardLayout.debounceClick(2000L) {
            onLinkButtonClickListener?.onLinkButtonClick(linkCard)

        }
    }

    fun bindData(card: SessionData.LinkCardSession?) {
        this.linkCard = card
        // Null clears the stored card but leaves the old text and icon visible, and taps then
        // report null.
        if (card != null) {
            updateUI(card)
        }
    }

    private fun updateUI(card: SessionData.LinkCardSession) {
        tvTitle.text = card.linkInfo.title
        // Each optional part uses GONE rather than INVISIBLE when its text is empty, so the hidden
        // view takes no space in the layout.
        if (card.linkInfo.subTitle.isNotEmpty()){
            tvSubtitle.visibility = View.VISIBLE
            tvSubtitle.text = card.linkInfo.subTitle
        } else {
            tvSubtitle.visibility = View.GONE
        }

        if (card.linkInfo.tip.isNotEmpty()){
            linkButton.visibility = View.VISIBLE
            linkButton.text = card.linkInfo.tip
        } else {
            linkButton.visibility = View.GONE
        }

        if (card.linkInfo.icon.isNotEmpty()){
            iconImg.visibility = View.VISIBLE
            // The icon string is Glide's load source, so the image arrives asynchronously after
            // this method returns.
            Glide.with(context).load(card.linkInfo.icon).into(iconImg)
        } else {
            iconImg.visibility = View.GONE
        }


    }

}
