/*
 * Renders one text message row in a session list as a FrameLayout. The row has an optional time
 * badge and a bubble aligned by role. Sender messages use a native TextView with Glide thumbnails,
 * answer messages use a ComposeView, and the row also holds a share check and a feedback control
 * bar. Callers push data through updateMessage for a full bind, or through updateStreamMessage to
 * replace only the message; both store it and call renderMessage, which reapplies every view
 * section in a fixed order. The message, text colour and force-complete id are Compose snapshot
 * state, so assigning them recomposes the answer text without any other call. Share selection is
 * kept both in the local isShareSelected flag and in SessionShareRepository, and user actions go
 * out through OnSessionItemControlListener.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionFeedState
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.repository.SessionShareRepository
import com.quavalia.feature_session.utils.TimeFormatter
import com.quavalia.feature_session.view.component.compose.SessionTextView

/**
 * 文本消息 ViewHolder，负责承载文本气泡、控制栏和长按入口。
 */
class SessionTextHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val layoutSessionTimeBadge: FrameLayout
    private val tvSessionTime: TextView
    private val ivShareIndicator: ImageView
    private val layoutBubbleContainer: LinearLayout
    private val layoutBubbleBody: FrameLayout
    private val layoutBubbleForeground: LinearLayout
    private val scrollSenderImages: HorizontalScrollView
    private val layoutSenderImages: LinearLayout
    private val tvSenderText: TextView
    private val composeView: ComposeView
    private val layoutControlBar: LinearLayout
    private val ivCopy: ImageView
    private val ivVoice: ImageView
    private val ivShare: ImageView
    private val ivLike: ImageView
    private val ivDislike: ImageView
    /**
     * Shared repository that records which messages are selected for sharing; it is created on
     * first use by updateMessage or toggleShareSelection.
     */
    private val shareRepository by lazy { SessionShareRepository.getInstance() }
    /**
     * Held as Compose state so that assigning it recomposes the composeView content. The plain
     * view parts only change when renderMessage runs.
     */
    private var currentMessage: SessionData.TextSession? by mutableStateOf(null)
    /**
     * Default dark text colour for the Compose answer text, used until setReplyTextColor is
     * called.
     */
    private var replyTextColor: Color by mutableStateOf(Color(android.graphics.Color.parseColor("#1A1A1A")))
    /**
     * Id of the message whose text is passed to SessionTextView with noAnimation set; it is
     * compared against message.id during composition.
     */
    private var forceCompleteMessageId: String? by mutableStateOf(null)
    /**
     * Plain flags read by renderMessage and the gesture checks; changing one of them does not
     * refresh the UI by itself.
     */
    private var isShowTime = true
    private var isShareMode = false
    private var isShowControlBar = true
    /**
     * Set only through setControlVisibility, which does not rerender, so a new value takes effect
     * at the next renderMessage.
     */
    private var customControlVisibility = true
    private var isShareSelected = false
    private var onItemControlCallback: OnSessionItemControlListener? = null


    /**
     * 上层通过接口接管点赞、复制、长按等交互，组件本身只负责渲染 UI。
     */
    interface OnSessionItemControlListener {
        fun onLikeTap(item: SessionData)

        fun onDisLikeTap(item: SessionData)

        fun onVoiceTap(item: SessionData)

        fun onCopyTap(item: SessionData)

        fun onShareTap(item: SessionData)

        /**
         * The anchor passed by both long-press paths is this holder itself.
         */
        fun onLongPress(item: SessionData.TextSession, anchorView: View)

        /**
         * position is the index of the tapped thumbnail in the message's images list.
         */
        fun onImageClick(item: SessionData, position: Int)
    }

    init {
        // Full width and wrap-content height, set before inflation; a parent may still replace
        // these params when it adds the view.
        layoutParams = LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // attachToRoot is true, so the inflated views become direct children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_session_text_holder, this, true)

        layoutSessionTimeBadge = findViewById(R.id.layoutSessionTimeBadge)
        tvSessionTime = findViewById(R.id.tvSessionTime)
        ivShareIndicator = findViewById(R.id.ivShareIndicator)
        layoutBubbleContainer = findViewById(R.id.layoutBubbleContainer)
        layoutBubbleBody = findViewById(R.id.layoutBubbleBody)
        layoutBubbleForeground = findViewById(R.id.layoutBubbleForeground)
        scrollSenderImages = findViewById(R.id.scrollSenderImages)
        layoutSenderImages = findViewById(R.id.layoutSenderImages)
        tvSenderText = findViewById(R.id.tvSenderText)
        composeView = findViewById(R.id.composeContentView)
        layoutControlBar = findViewById(R.id.layoutControlBar)
        ivCopy = findViewById(R.id.ivCopy)
        ivVoice = findViewById(R.id.ivVoice)
        ivShare = findViewById(R.id.ivShare)
        ivLike = findViewById(R.id.ivLike)
        ivDislike = findViewById(R.id.ivDislike)

        // Keeps the Compose content out of nested scrolling with an enclosing scrolling parent.
        composeView.isNestedScrollingEnabled = false
        // The composition is disposed only when the view tree lifecycle is destroyed, not on
        // detach, so it survives detach and reattach during recycling.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            // With no message bound, the composition emits nothing.
            currentMessage?.let { message ->
                key(message.id) {
                    SessionTextView(
                        message = message,
                        color = replyTextColor,
                        noAnimation = forceCompleteMessageId == message.id,
                        modifier = Modifier.pointerInput(Unit) {
                            // A tap toggles selection only in share mode. A long press uses the
                            // same shouldEnableLongPress check as the bubble's long-click
                            // listener, so the result is the same whether the touch lands on the
                            // text or on the bubble padding.
                            detectTapGestures(onTap = {
                                currentMessage?.takeIf { isShareMode }?.let(::toggleShareSelection)
                            }, onLongPress = {
                                currentMessage?.takeIf { shouldEnableLongPress(it) }?.let { latestMessage ->
                                    onItemControlCallback?.onLongPress(latestMessage, this@SessionTextHolder)
                                }
                            })
                        },
                    )
                }
            }
        }

        // Listeners are bound only after every view field above is assigned.
        bindClickListeners()
    }

    /**
     * 调用方可根据会话主题统一覆盖，保证文本气泡跟随外层 UI 设计。
     */
    fun setReplyTextColor(textColor: Int) {
        // The int is taken as ARGB. Only the Compose answer text recomposes; tvSenderText's colour
        // is not touched.
        replyTextColor = Color(textColor)
    }

    /**
     * 上层补充的控制栏显示规则，与 [isShowControlBar] 同时生效。
     */
    fun setControlVisibility(show: Boolean) {
        // Combined in shouldShowAnswerControlBar; it is not applied until the next render.
        customControlVisibility = show
    }

    /**
     * 让接入方可以全局管理交互事件
     */
    fun setOnItemControlListener(listener: OnSessionItemControlListener?) {
        // Passing null makes every forwarded action a no-op.
        onItemControlCallback = listener
    }

    /**
     * 列表层在 bind 时把消息、分享模式、时间显示和控制栏显示策略一次性下发给 ViewHolder。
     */
    fun updateMessage(
        message: SessionData.TextSession?,
        isShareMode: Boolean = false,
        isShowTime: Boolean = true,
        isShowControlBar: Boolean = true,
    ) {
        // Must run before currentMessage is reassigned, because it compares the incoming id with
        // the previous message's id.
        resetForceCompleteMessageIfNeeded(message?.id)
        currentMessage = message
        this.isShareMode = isShareMode
        this.isShowTime = isShowTime
        this.isShowControlBar = isShowControlBar
        // Selection is re-read from the repository, so a recycled holder shows the right check
        // state for its new message; a null message gives false.
        this.isShareSelected = message?.let { shareRepository.contain(it.id) } ?: false
        // For null the row is hidden, and renderMessage returns early, leaving the child views as
        // they were.
        visibility = if (message == null) GONE else VISIBLE
        renderMessage()
    }

    /**
     * 流式更新只替换当前消息，不修改分享模式、时间和控制栏的显示设置。
     */
    fun updateStreamMessage(message: SessionData.TextSession?) {
        // Same ordering as in updateMessage. Share mode, time, control bar flags and
        // isShareSelected are left unchanged here.
        resetForceCompleteMessageIfNeeded(message?.id)
        currentMessage = message
        visibility = if (message == null) GONE else VISIBLE
        renderMessage()
    }

    /**
     * 外部隐藏控制栏时，已结束的回答消息会被标记为强制完成，并立即刷新。
     */
    fun updateControlBarVisibility(show: Boolean) {
        isShowControlBar = show
        // Example: if an answer whose isAnswerEnd() is true is showing and show is false, its id
        // is stored, SessionTextView receives noAnimation = true, and the text appears complete at
        // once.
        if (!show) {
            val message = currentMessage
            if (message != null && message.role == SessionRoleType.ANSWER && message.isAnswerEnd()) {
                forceCompleteMessageId = message.id
            }
        }
        // Rerenders in both directions so the control bar and the long-press flag follow the new
        // value.
        renderMessage()
    }

    /**
     * 分享模式切换只改本地勾选态，不直接生成分享内容。
     */
    private fun toggleShareSelection(message: SessionData.TextSession) {
        // Guard for the share-indicator click path, which calls here without checking share mode
        // itself.
        if (!isShareMode) return
        // The repository is updated first, then the local flag is flipped. Only the indicator is
        // redrawn, not the whole row.
        if (isShareSelected) {
            shareRepository.delete(message)
        } else {
            shareRepository.add(message)
        }
        isShareSelected = !isShareSelected
        updateShareIndicator()
    }

    /**
     * 只有真正切到新消息时才清理强制完成标记。
     */
    private fun resetForceCompleteMessageIfNeeded(nextMessageId: String?) {
        // Example: with message A bound, an incoming A keeps the flag, while an incoming B or null
        // clears it.
        if (nextMessageId != null && nextMessageId == currentMessage?.id) return
        forceCompleteMessageId = null
    }

    /**
     * 这里集中刷新时间、对齐、分享勾选、内容区、控制栏和气泡样式。
     */
    private fun renderMessage() {
        // With no message, all views keep their previous state.
        val message = currentMessage ?: return
        // Alignment and content are applied before updateBubbleStyle, which also sets the bubble's
        // click and long-click flags from the current mode.
        updateTimeView(message)
        updateRowAlignment(message)
        updateShareIndicator()
        updateContent(message)
        updateControlBar(message)
        updateBubbleStyle(message)
    }

    /**
     * 气泡区域同时承担“进入分享模式后切换选中”和“普通模式长按”两套手势，
     * 但规则必须与 Compose 文本层保持一致。
     */
    private fun bindClickListeners() {
        // The indicator is only visible in share mode, see updateShareIndicator.
        ivShareIndicator.setOnClickListener { currentMessage?.let(::toggleShareSelection) }
        // Effective only in share mode, because updateBubbleStyle makes the body clickable only
        // then.
        layoutBubbleBody.setOnClickListener {
            currentMessage?.takeIf { isShareMode }?.let(::toggleShareSelection)
        }
        // Returns true whenever shouldEnableLongPress passes, even with no listener set, which
        // consumes the event. Otherwise it returns false so the event is not consumed.
        layoutBubbleBody.setOnLongClickListener {
            currentMessage
                ?.takeIf(::shouldEnableLongPress)
                ?.let { message ->
                    onItemControlCallback?.onLongPress(message, this)
                    true
                }
                ?: false
        }
        ivCopy.setOnClickListener {
            currentMessage?.let { onItemControlCallback?.onCopyTap(it) }
        }
        ivVoice.setOnClickListener {
            currentMessage?.let { onItemControlCallback?.onVoiceTap(it) }
        }
        ivShare.setOnClickListener {
            currentMessage?.let { onItemControlCallback?.onShareTap(it) }
        }
        ivLike.setOnClickListener {
            // The listener receives the result of copy() rather than the bound currentMessage
            // instance; the dislike button does the same.
            currentMessage?.let { onItemControlCallback?.onLikeTap(it.copy()) }
        }
        ivDislike.setOnClickListener {
            currentMessage?.let { onItemControlCallback?.onDisLikeTap(it.copy()) }
        }
    }

    /**
     * 时间胶囊既受全局 [isShowTime] 控制，也受单条消息 [SessionData.showTime] 控制。
     */
    private fun updateTimeView(message: SessionData.TextSession) {
        // The badge shows only when both the holder flag and the message's own flag are true.
        val shouldShow = isShowTime && message.showTime
        layoutSessionTimeBadge.visibility = if (shouldShow) VISIBLE else GONE
        if (shouldShow) {
            // The formatted text is only written when the badge is visible.
            tvSessionTime.text = TimeFormatter.formatTime(message.timestamp)
        }
    }

    /**
     * 左右对齐只由角色决定，同一个 ViewHolder 复用到了左右气泡两侧就靠这里切换。
     */
    private fun updateRowAlignment(message: SessionData.TextSession) {
        // LayoutParams resolves to FrameLayout.LayoutParams because this class extends
        // FrameLayout, so the cast relies on the container being a direct FrameLayout child.
        val layoutParams = layoutBubbleContainer.layoutParams as LayoutParams
        // Every role other than SENDER is aligned to the start.
        layoutParams.gravity = if (message.role == SessionRoleType.SENDER) {
            Gravity.END
        } else {
            Gravity.START
        }
        // Reassigning the params is what triggers a new layout pass.
        layoutBubbleContainer.layoutParams = layoutParams
    }

    /**
     * 分享勾选框只在分享模式显示，普通模式下保持隐藏。
     */
    private fun updateShareIndicator() {
        ivShareIndicator.visibility = if (isShareMode) VISIBLE else GONE
        if (!isShareMode) return
        if (isShareSelected) {
            ivShareIndicator.setImageResource(R.drawable.session_icon_share_selected)
            // Resource 0 clears the background, so the selected state shows only the check icon.
            ivShareIndicator.setBackgroundResource(0)
        } else {
            // The unselected state shows no image, only an outlined circle background.
            ivShareIndicator.setImageDrawable(null)
            ViewCompat.setBackground(
                ivShareIndicator,
                AppCompatResources.getDrawable(context, R.drawable.white_stroke_circle),
            )
        }
    }

    /**
     * 用户侧保持原生 TextView + 图片列表，回答侧使用 Compose 渲染。
     */
    private fun updateContent(message: SessionData.TextSession) {
        // Every non-SENDER role is rendered through Compose.
        if (message.role == SessionRoleType.SENDER) {
            showSenderContent(message)
        } else {
            showAnswerContent()
        }
    }

    /**
     * 回答气泡与用户气泡使用不同的背景和内边距
     */
    private fun updateBubbleStyle(message: SessionData.TextSession) {
        val isSender = message.role == SessionRoleType.SENDER
        // Example: at density 2.0, sender padding is dp(19) = 38px and answer padding is dp(12) =
        // 24px.
        val horizontalPadding = if (isSender) dp(19) else dp(12)
        if (isSender) {
            layoutBubbleBody.setBackgroundResource(R.drawable.bg_session_text_sender_bubble)
        } else {
            layoutBubbleBody.setBackgroundResource(R.drawable.bg_session_text_answer_bubble)
        }
        layoutBubbleForeground.setPadding(horizontalPadding, dp(8), horizontalPadding, dp(8))
        // Outside share mode the body is not clickable, so plain taps do nothing there.
        layoutBubbleBody.isClickable = isShareMode
        layoutBubbleBody.isLongClickable = shouldEnableLongPress(message)
    }

    /**
     * 用户消息需要同时展示图片和纯文本，因此图片区域在前、文本区域在后，
     * 并且图片存在且文本非空时通过上下间距拉开层次。
     */
    private fun showSenderContent(message: SessionData.TextSession) {
        composeView.visibility = View.GONE
        // Example: two images with the text "hi" give the thumbnail strip margins of 4dp top and
        // 2dp bottom, and the text a 2dp top margin. With no images the text gets a 0 top margin.
        renderSenderImages(message.images, message.text.isNotBlank())
        tvSenderText.visibility = if (message.text.isNotBlank()) VISIBLE else GONE
        // Text is only written when visible; for blank text the old text stays in the hidden view.
        if (tvSenderText.visibility == VISIBLE) {
            updateTopMargin(tvSenderText, if (message.images.isNotEmpty()) dp(2) else 0)
            tvSenderText.text = message.text
        }
    }

    /**
     * 回答侧直接渲染 Compose 内容，并清空用户侧的图片和文本
     */
    private fun showAnswerContent() {
        composeView.visibility = View.VISIBLE
        scrollSenderImages.visibility = View.GONE
        // Removing the thumbnails keeps a recycled holder from holding image views of an earlier
        // sender message.
        layoutSenderImages.removeAllViews()
        tvSenderText.visibility = View.GONE
        tvSenderText.text = ""
    }

    /**
     * 用户消息图片支持横向缩略图列表。
     */
    private fun renderSenderImages(imageUrls: List<String>, hasText: Boolean) {
        // An empty list hides the strip and clears any old thumbnails.
        scrollSenderImages.visibility = if (imageUrls.isNotEmpty()) VISIBLE else GONE
        if (scrollSenderImages.visibility != VISIBLE) {
            layoutSenderImages.removeAllViews()
            return
        }
        updateVerticalMargins(
            scrollSenderImages,
            topMargin = if (hasText) dp(4) else 0,
            bottomMargin = if (hasText) dp(2) else 0,
        )
        // Thumbnails are rebuilt from scratch on every render, including stream updates.
        layoutSenderImages.removeAllViews()
        imageUrls.forEachIndexed { index, imageUrl ->
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_session_sender_image,
                layoutSenderImages,
                false,
            ) as ImageView
            // Inflating with the parent but without attaching gives LinearLayout params from the
            // item layout; the fallback is wrap-content.
            val itemLayoutParams = (view.layoutParams as? LinearLayout.LayoutParams)
                ?: LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            // The 8dp gap is placed only before the second and later thumbnails.
            if (index > 0) {
                itemLayoutParams.marginStart = dp(8)
            }
            view.layoutParams = itemLayoutParams
            // Share mode and the message are read at click time, while index is fixed when the
            // thumbnail is built.
            view.setOnClickListener {
                currentMessage?.let { message ->
                    if (isShareMode) {
                        toggleShareSelection(message)
                    } else {
                        onItemControlCallback?.onImageClick(message, index)
                    }
                }
            }
            // The request is tied to the view. The placeholder is shown while loading and also
            // when loading fails.
            Glide.with(view)
                .load(imageUrl)
                .placeholder(R.drawable.session_image_placeholder)
                .error(R.drawable.session_image_placeholder)
                .into(view)
            layoutSenderImages.addView(view)
        }
    }

    /**
     * 仅在 layoutParams 为 MarginLayoutParams 时设置 topMargin
     */
    private fun updateTopMargin(view: View, topMargin: Int) {
        (view.layoutParams as? MarginLayoutParams)?.let {
            // Reassigning the params makes the margin change take effect in layout.
            it.topMargin = topMargin
            view.layoutParams = it
        }
    }

    /**
     * 仅在 layoutParams 为 MarginLayoutParams 时设置 topMargin 和 bottomMargin
     */
    private fun updateVerticalMargins(view: View, topMargin: Int, bottomMargin: Int) {
        (view.layoutParams as? MarginLayoutParams)?.let {
            it.topMargin = topMargin
            it.bottomMargin = bottomMargin
            view.layoutParams = it
        }
    }

    /**
     * 回答消息才具备操作栏
     */
    private fun updateControlBar(message: SessionData.TextSession) {
        // The icons are only refreshed while the bar is visible.
        layoutControlBar.visibility = if (shouldShowAnswerControlBar(message)) VISIBLE else GONE
        if (layoutControlBar.visibility == VISIBLE) {
            updateControlBarIcons(message)
        }
    }

    /**
     * 点赞状态来自消息对象本身，UI 只负责把空心/实心资源映射出来。
     */
    private fun updateControlBarIcons(message: SessionData.TextSession) {
        // Any feedState other than LIKE or DISLIKE shows both buttons in their unselected form.
        ivLike.setImageResource(
            if (message.feedState == SessionFeedState.LIKE) {
                R.drawable.session_icon_b_liked
            } else {
                R.drawable.session_icon_b_like
            },
        )
        ivDislike.setImageResource(
            if (message.feedState == SessionFeedState.DISLIKE) {
                R.drawable.session_icon_b_disliked
            } else {
                R.drawable.session_icon_b_dislike
            },
        )
    }

    /**
     * 回答侧在分享模式、上层隐藏控制栏、文本未结束等场景下都会统一关闭底部控制栏。
     */
    private fun shouldShowAnswerControlBar(message: SessionData.TextSession): Boolean {
        // Example: an answer whose textContentStatus is not ANSWER_END keeps the bar hidden even
        // if isShowControlBar is true. All five conditions must pass.
        if (message.role != SessionRoleType.ANSWER) return false
        if (isShareMode) return false
        if (!customControlVisibility) return false
        if (message.textContentStatus != StreamTextStatus.ANSWER_END) return false
        return isShowControlBar
    }

    /**
     * 只有回答消息在普通模式且不显示控制栏时才允许长按出现菜单。
     */
    private fun shouldEnableLongPress(message: SessionData.TextSession): Boolean {
        // Long press is enabled for an answer only when the control bar flag is off and share mode
        // is off. Unlike the bar, it ignores customControlVisibility and whether the answer has
        // ended.
        if (message.role != SessionRoleType.ANSWER) return false
        return isShowControlBar.not() && isShareMode.not()
    }

    /**
     * Converts dp to px and truncates; at density 2.75, dp(8) gives 22.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
