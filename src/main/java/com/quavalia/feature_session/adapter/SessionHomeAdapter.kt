/*
 * Adapts a list of session items into views for a chat-style list, choosing one custom view per
 * item subtype and wrapping it in a SessionHomeViewHolder that does the binding. getItemViewType
 * maps each item to a numeric type, onCreateViewHolder builds the matching view and routes its
 * callbacks to eventListener, and onBindViewHolder passes the shared share-mode, time and
 * control-bar flags into every bind. Changing any of those three flags rebinds the whole list.
 * While an answer is streaming, tryPartialUpdate and tryUpdateOldTailAfterInsert patch the
 * attached text view directly instead of rebinding it.
 */
package com.quavalia.feature_session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color

import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.ProductItem
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.i.BaseListItem
import com.quavalia.feature_session.i.BaseSessionAdapter
import com.quavalia.feature_session.view.component.CHMCardData
import com.quavalia.feature_session.view.component.DivideItemData
import com.quavalia.feature_session.view.component.SessionCHMCardHolder
import com.quavalia.feature_session.view.component.SessionDivideLineHolder
import com.quavalia.feature_session.view.component.SessionHealthHistoryCardHolder
import com.quavalia.feature_session.view.component.SessionImageCardHolder
import com.quavalia.feature_session.view.component.SessionInspectionListHolder
import com.quavalia.feature_session.view.component.SessionLinkCardHolder
import com.quavalia.feature_session.view.component.SessionNewsCardViewHolder
import com.quavalia.feature_session.view.component.SessionProductCardHolder
import com.quavalia.feature_session.view.component.SessionProfileInfoCardHolder
import com.quavalia.feature_session.view.component.SessionStoreCardHolder
import com.quavalia.feature_session.view.component.SessionTextHolder
import com.quavalia.feature_session.view.component.SessionTravelCardHolder
import com.quavalia.feature_session.view.component.compose.LoadingDotsConfig
import com.quavalia.feature_session.viewholder.SessionHomeViewHolder

class SessionHomeAdapter : BaseSessionAdapter<SessionHomeViewHolder>() {

    /**
     * Passed unchanged into every bind; setIsShareModel rebinds all rows when it changes.
     */
    private var isShareModel: Boolean = false

    // 视图对齐模式，默认 SameSideAligned
    private var viewAlignmentMode: ViewAlignmentMode =
        ViewAlignmentMode.SameSideAligned

    /**
     * The mode is only read when an image card view is created, so a change applies only to image
     * holders made afterwards and does not trigger a rebind.
     */
    fun setViewAlignMode(mode: ViewAlignmentMode) {
        this.viewAlignmentMode = mode
    }

    private var isShowControlBar: Boolean = true

    private var isShowTime: Boolean = true

    /**
     * An equal value returns early to avoid a needless full rebind, and an empty list skips
     * notifying because there are no rows to refresh.
     */
    fun setIsShareModel(isShareModel: Boolean) {
        if (this.isShareModel == isShareModel) {
            return
        }
        this.isShareModel = isShareModel
        if (data.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as setIsShareModel; the flag decides whether the last data row may show its
     * control bar.
     */
    fun setIsShowControlBar(isShowControlBar: Boolean) {
        if (this.isShowControlBar == isShowControlBar) {
            return
        }
        this.isShowControlBar = isShowControlBar
        if (data.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as setIsShareModel; the flag is passed to every bind as the time visibility
     * switch.
     */
    fun setIsShowTime(isShowTime: Boolean) {
        if (this.isShowTime == isShowTime) {
            return
        }
        this.isShowTime = isShowTime
        if (data.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Header and footer use negative ids so they can never collide with the positive content
     * types, and unmatched items fall back to -1.
     */
    companion object {
        private const val VIEW_TYPE_SESSION_TEXT = 1
        private const val VIEW_TYPE_STORE_CARD = 2
        private const val VIEW_TYPE_NEWS_CARD = 3
        private const val VIEW_TYPE_TRAVEL_CARD = 4
        private const val VIEW_TYPE_LINK_CARD = 5
        private const val VIEW_TYPE_INSPECTION_LIST = 6
        private const val VIEW_TYPE_HEALTH_HISTORY_CARD = 7
        private const val VIEW_TYPE_PROFILE_INFO_CARD = 8
        private const val VIEW_TYPE_PRODUCT_CARD = 9
        private const val VIEW_TYPE_IMAGE_CARD = 10
        private const val VIEW_TYPE_CHM_MENU_CARD = 11
        private const val VIEW_TYPE_DIVIDE_LINE = 12
        private const val VIEW_TYPE_UN_KNOW = -1
        private const val VIEW_TYPE_HEADER = -10
        private const val VIEW_TYPE_FOOTER = -9
    }

    /**
     * Reads dotLoadingColor on each call, so setDotLoadColor only affects configs fetched after it
     * runs; it does not refresh the list itself.
     */
    override fun fetchLoadingConfig(): LoadingDotsConfig {
        return LoadingDotsConfig(
            dotColor = dotLoadingColor,
        )
    }

    private var dotLoadingColor = Color.White

    fun setDotLoadColor(color: Color) {
        dotLoadingColor = color
    }

    /**
     * Header and footer positions are resolved before the data lookup, so data is only indexed for
     * content positions.
     */
    override fun getItemViewType(position: Int): Int {
        if (isHeaderPosition(position)) return VIEW_TYPE_HEADER
        if (isFooterPosition(position)) return VIEW_TYPE_FOOTER
        val itemData = data[getDataPosition(position)]
        // Both DivideItemData and AgentSwitchSession map to the divider type, so they share one
        // holder pool; any unlisted subtype gets the unknown type.
        return when (itemData) {
            is SessionData.TextSession -> VIEW_TYPE_SESSION_TEXT
            is SessionData.StoreCardSession -> VIEW_TYPE_STORE_CARD
            is SessionData.NewsCardSession -> VIEW_TYPE_NEWS_CARD
            is SessionData.TravelCardSession -> VIEW_TYPE_TRAVEL_CARD
            is SessionData.LinkCardSession -> VIEW_TYPE_LINK_CARD
            is SessionData.InspectionListSession -> VIEW_TYPE_INSPECTION_LIST
            is SessionData.HealthHistoryCardSession -> VIEW_TYPE_HEALTH_HISTORY_CARD
            is SessionData.ProfileInfoCardSession -> VIEW_TYPE_PROFILE_INFO_CARD
            is SessionData.ProductCardSession -> VIEW_TYPE_PRODUCT_CARD
            is SessionData.ImageSession -> VIEW_TYPE_IMAGE_CARD
            is CHMCardData -> VIEW_TYPE_CHM_MENU_CARD
            is DivideItemData -> VIEW_TYPE_DIVIDE_LINE
            is SessionData.AgentSwitchSession -> VIEW_TYPE_DIVIDE_LINE
            else -> VIEW_TYPE_UN_KNOW
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SessionHomeViewHolder {
        val view = when (viewType) {
            // The header and footer views must exist whenever those types are reported, because
            // the non-null assertion throws otherwise.
            VIEW_TYPE_HEADER -> headerView!!

            VIEW_TYPE_FOOTER -> footerView!!

            VIEW_TYPE_SESSION_TEXT -> {
                SessionTextHolder(parent.context).apply {
                    // Each callback reads eventListener at tap time, so a listener set after the
                    // view was created still receives events.
                    setOnItemControlListener(object :
                        SessionTextHolder.OnSessionItemControlListener {
                        override fun onCopyTap(item: SessionData) {
                            eventListener?.onSessionItemCopyTap(item)
                        }

                        // Voice playback is only forwarded for text sessions; other item kinds are
                        // ignored.
                        override fun onVoiceTap(item: SessionData) {
                            (item as? SessionData.TextSession)?.let {
                                eventListener?.onPlayClick(it)
                            }
                        }

                        override fun onShareTap(item: SessionData) {
                            eventListener?.onSessionItemShareTap(item)
                        }

                        override fun onLikeTap(item: SessionData) {
                            eventListener?.onSessionItemLikeTap(item)
                        }

                        override fun onDisLikeTap(item: SessionData) {
                            eventListener?.onSessionItemDisLikeTap(item)
                        }

                        override fun onImageClick(item: SessionData, position: Int) {
                            // Forwards the text session's full image list with the tapped index,
                            // so the viewer can open at that image.
                            eventListener?.onImageClick((item as SessionData.TextSession).images, position)
                        }

                        override fun onLongPress(item: SessionData.TextSession, anchorView: View) {
                            eventListener?.onSessionItemLongPress(item, anchorView)
                        }

                    })
                }
            }
            VIEW_TYPE_STORE_CARD -> SessionStoreCardHolder(parent.context)
            VIEW_TYPE_NEWS_CARD -> SessionNewsCardViewHolder(parent.context)
            VIEW_TYPE_TRAVEL_CARD -> SessionTravelCardHolder(parent.context)
            VIEW_TYPE_LINK_CARD -> SessionLinkCardHolder(parent.context)
            VIEW_TYPE_INSPECTION_LIST -> SessionInspectionListHolder(parent.context)
            VIEW_TYPE_HEALTH_HISTORY_CARD -> {
                SessionHealthHistoryCardHolder(parent.context).apply {
                    setOnModifyClickListener(object : SessionHealthHistoryCardHolder.OnModifyClickListener {
                        // The session argument is not used; any modify tap just sends the same
                        // fixed text message through the listener.
                        override fun onModifyClick(session: SessionData.HealthHistoryCardSession?) {
                            eventListener?.sendTextMessage("我要修改资料")
                        }
                    })
                }
            }
            VIEW_TYPE_PROFILE_INFO_CARD -> {
                SessionProfileInfoCardHolder(parent.context).apply {
                    setOnModifyClickListener(object : SessionProfileInfoCardHolder.OnModifyClickListener {
                        override fun onModifyClick(session: SessionData.ProfileInfoCardSession?) {
                            eventListener?.sendTextMessage("我要修改资料")
                        }
                    })
                }
            }
            VIEW_TYPE_PRODUCT_CARD -> {
                SessionProductCardHolder(parent.context).apply {
                    setOnProductClickListener(object : SessionProductCardHolder.OnProductClickListener {
                        override fun onProductClick(session: SessionData.ProductCardSession?, item: ProductItem) {
                            // A click that arrives without a session is dropped rather than
                            // forwarded.
                            session?.let {
                                eventListener?.onProductItemClick(it, item)
                            }
                        }
                    })
                }
            }
            VIEW_TYPE_IMAGE_CARD -> {
                SessionImageCardHolder(parent.context).also { holder ->
                    if (viewAlignmentMode == ViewAlignmentMode.LeftRightAligned) {
                        holder.setIsLeftRightMode(true)
                    }
                    holder.setOnImageClickListener(object : SessionImageCardHolder.OnImageClickListener {
                            override fun onImageClick(session: SessionData.ImageSession?, imageUrl: String) {
                                // 单张图片点击，调用外部提供的 onImageClick 回调
                                eventListener?.onImageClick(listOf(imageUrl), 0)
                            }
                        })
                    }
            }
            // ✅ CHM 菜单
            VIEW_TYPE_CHM_MENU_CARD -> {
                SessionCHMCardHolder(parent.context).apply {
                    setOnCHMMenuClickListener(object : SessionCHMCardHolder.OnCHMMenuClickListener {
                        override fun onCHMMenuClick(data: CHMCardData?, item: SessionOperationData) {
                            // Menu items without a routerLink are ignored.
                            item.routerLink?.let { eventListener?.onLinkUrlClick(it) }
                        }
                    })
                }
            }
            // ✅ 分割线
            VIEW_TYPE_DIVIDE_LINE -> {
                SessionDivideLineHolder(parent.context)
            }
            else -> {
                // Unknown types get an inflated placeholder layout, so an unexpected item still
                // has a view instead of failing creation.
                LayoutInflater.from(parent.context).inflate(
                    R.layout.session_chat_item_un_know, parent, false
                )
            }
        }
        // Every type shares this holder class, and its bind decides how to fill the specific view.
        return SessionHomeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SessionHomeViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Header and footer views are supplied ready-made, so they need no binding.
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
            return
        }
        val actualPosition = getDataPosition(position)
        val sessionItem = data[actualPosition]
        // 只有最后一条消息展示底部控制栏，且受 isShowControlBar 控制
        val isLastMessage = isShowControlBar && actualPosition == data.lastIndex
        holder.bind(sessionItem, eventListener, isShareModel, isShowTime, isLastMessage)
    }

    /**
     * Runs when a new item is appended after the old tail, so the previous answer loses its
     * control bar without a full rebind.
     */
    override fun tryUpdateOldTailAfterInsert(
        adapterPosition: Int,
        oldItem: BaseListItem
    ): Boolean {
        val oldSession = oldItem as? SessionData.TextSession ?: return false
        // Only answer text messages show a control bar that needs hiding; any other old item
        // returns false to report that nothing was handled here.
        if (oldSession.role != SessionRoleType.ANSWER) return false
        // If the old tail's view is not attached or is not a text view, this returns false and
        // leaves the change unhandled.
        val holder = findAttachedViewHolder(adapterPosition) as? SessionHomeViewHolder ?: return false
        val textHolder = holder.itemView as? SessionTextHolder ?: return false
        // 新消息插入后，隐藏原尾部回答消息的控制栏
        textHolder.updateControlBarVisibility(false)
        return true
    }

    /**
     * Returns true when the change was absorbed without a normal rebind and false when the caller
     * must fall back to one.
     */
    override fun tryPartialUpdate(
        adapterPosition: Int,
        oldItem: BaseListItem,
        newItem: BaseListItem
    ): Boolean {
        val oldSession = oldItem as? SessionData.TextSession ?: return false
        val newSession = newItem as? SessionData.TextSession ?: return false
        if (!canUseStreamPartialUpdate(oldSession, newSession)) {
            return false
        }
        // If the change qualifies but no holder is attached, there is nothing on screen to patch,
        // so success is still reported.
        val holder = findAttachedViewHolder(adapterPosition) as? SessionHomeViewHolder
            ?: return true
        // An attached holder whose view is not a text view cannot take a stream update, so the
        // normal update path is needed.
        val textHolder = holder.itemView as? SessionTextHolder ?: return false
        textHolder.updateStreamMessage(newSession)
        return true
    }

    /**
     * A partial update is allowed only when the answer's identity, time display, feedback state
     * and images are unchanged, so the only thing that can differ is streamed text or its finish
     * status.
     */
    private fun canUseStreamPartialUpdate(
        oldSession: SessionData.TextSession,
        newSession: SessionData.TextSession
    ): Boolean {
        if (newSession.role != SessionRoleType.ANSWER) return false
        if (oldSession.id != newSession.id) return false
        if (oldSession.showTime != newSession.showTime) return false
        if (oldSession.feedState != newSession.feedState) return false
        if (oldSession.images != newSession.images) return false

        val oldText = oldSession.text
        val newText = newSession.text
        // Text may only grow by appending, for example "Hel" to "Hello" passes, while "Hello" to
        // "Help" fails because the new text does not start with the old text.
        val isTextAppend = newText.length >= oldText.length && newText.startsWith(oldText)
        // Covers the final stream event, where the text is identical to the previous text but the
        // status becomes ANSWER_END for the first time; an unchanged status with identical text
        // still passes through the append check, since equal text counts as an append.
        val isFinishUpdate = oldSession.textContentStatus != StreamTextStatus.ANSWER_END &&
            newSession.textContentStatus == StreamTextStatus.ANSWER_END &&
            newText == oldText

        return isTextAppend || isFinishUpdate
    }

    /**
     * 是否初始化Footer
     */
    override fun getInitFooterLoading(): Boolean = true
}
