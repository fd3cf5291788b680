/*
 * Hosts a Compose image card for one image message inside a FrameLayout that wraps its content in
 * both directions. Callers set the layout mode and click listener, then call bindData. bindData
 * hides the holder when the image or its URL is missing; otherwise it resets the Compose content
 * with a border and alignment derived from the session. An image tap reports the currently bound
 * session and the tapped URL.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.view.component.compose.SessionImageCard

/**
 * Holder 包装器：封装 SessionImageCard 的 ComposeView。
 */
class SessionImageCardHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val composeView = ComposeView(context)

    /** 是否左右模式，默认 false */
    private var isLeftRightMode: Boolean = false

    /** 图片点击回调，返回携带原始数据的 ImageSession */
    private var onImageClickListener: OnImageClickListener? = null

    private var imageSession: SessionData.ImageSession? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        composeView.setContent { }
        // 禁用嵌套滑动
        composeView.isNestedScrollingEnabled = false
        addView(composeView, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ))
    }

    /**
     * Only stores the flag; it takes effect through the content built by the next bindData, so set
     * it before binding.
     */
    fun setIsLeftRightMode(isLeftRightMode: Boolean) {
        this.isLeftRightMode = isLeftRightMode
    }

    fun setOnImageClickListener(listener: OnImageClickListener?) {
        onImageClickListener = listener
    }

    fun bindData(data: SessionData.ImageSession?) {
        imageSession = data
        val image = data?.image
        // A null image, or a null, empty or whitespace-only URL such as "  ", hides the holder.
        if (image == null || image.imageUrl.isNullOrBlank()) {
            visibility = GONE
            composeView.setContent { }
            return
        }
        visibility = VISIBLE
        // Only the SENDER role aligns the card to the end; any other role, including null, aligns
        // it to the start.
        val isSender = data?.role == SessionRoleType.SENDER
        composeView.setContent {
            SessionImageCard(
                showBorder = isLeftRightMode,
                alignEnd = isSender,
                data = image,
                onImageClick = { imageUrl ->
                    onImageClickListener?.onImageClick(imageSession, imageUrl)
                }
            )
        }
    }

    fun interface OnImageClickListener {
        /**
         * @param session 携带原始数据的 ImageSession
         * @param imageUrl 被点击的图片 URL
         */
        fun onImageClick(session: SessionData.ImageSession?, imageUrl: String)
    }
}
