/*
 * Shows one session message at a time inside an internal vertical RecyclerView whose adapter holds
 * zero or one item and picks a card holder by the SessionData subtype. updateView stores the
 * message as currentMessage, passes it to the adapter (which emits an insert, remove or change
 * notification), toggles the RecyclerView's visibility and, for text messages, scrolls to the
 * bottom when the user is already near it and not scrolling. currentMessage also drives measuring
 * and touch handling: text messages are capped at maxHeight and other types at 80% of the screen
 * height. Clicks inside card holders are forwarded to itemEventListener, and ACTION_UP over a text
 * message goes to the action-up listener.
 */
package com.quavalia.feature_session.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.InspectionItem
import com.quavalia.feature_session.data.ProductItem
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.provider.SessionEventListener
import com.quavalia.feature_session.view.component.SessionImageCardHolder
import com.quavalia.feature_session.view.component.SessionInspectionListHolder
import com.quavalia.feature_session.view.component.SessionLinkCardHolder
import com.quavalia.feature_session.view.component.SessionNewsCardViewHolder
import com.quavalia.feature_session.view.component.SessionProductCardHolder
import com.quavalia.feature_session.view.component.SessionStoreCardHolder
import com.quavalia.feature_session.view.component.SessionTextHolder
import com.quavalia.feature_session.view.component.SessionTravelCardHolder

/**
 * A FrameLayout that wraps a single RecyclerView, so all sizing and touch rules here apply to that
 * one child.
 */
class SessionMessageHolder
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr) {
        // 状态控制
        private val recyclerView: RecyclerView
        // Holds the only data reference for the list, so its item count is always 0 or 1.
        private val singleItemAdapter: SingleItemAdapter
        private var lifecycleOwner: LifecycleOwner? = null
        // Read lazily by the inner view holders on each click, so a listener set after binding is
        // still the one that receives events.
        internal var itemEventListener: SessionEventListener? = null

        // 滚动状态管理
        private var isUserScrolling = false
        // True while the RecyclerView is dragging or settling; scrollToBottom checks it so
        // auto-scroll never fights a user gesture.
        private var lastScrollTime = 0L
        // Set while a bottom scroll is queued on the next animation frame, so repeated updates in
        // the same frame queue at most one scroll.
        private var pendingAutoScroll = false
        // The last message passed to updateView, which may be null; onMeasure and
        // onInterceptTouchEvent both read it to tell text messages apart.
        private var currentMessage: SessionData? = null
        // Height cap in pixels for text messages; a value of 0 or less turns off height limiting
        // for every message type in onMeasure.
        private var maxHeight = 0

        // Integer view types for the adapter; any SessionData subtype not listed maps to
        // TYPE_UNKNOWN.
        companion object {
            private const val TYPE_UNKNOWN = 0
            private const val TYPE_TEXT = 1
            private const val TYPE_STORE = 2
            private const val TYPE_NEWS = 3
            private const val TYPE_TRAVEL = 4
            private const val TYPE_LINK = 5
            private const val TYPE_INSPECTION = 6
            private const val TYPE_PRODUCT = 7
            private const val TYPE_IMAGE = 8
        }

        // Builds the RecyclerView, reads the height cap from attrs, wires the adapter and scroll
        // listener, and only then adds the list as the sole child.
        init {
            // 初始化RecyclerView
            recyclerView = RecyclerView(context).apply {
                // WRAP_CONTENT height lets the list shrink to its single item, with onMeasure then
                // capping the height.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // Turns off the overscroll glow, so reaching the top or bottom edge gives no
                // visual effect.
                overScrollMode = View.OVER_SCROLL_NEVER
                
                // 关闭条目动画
                itemAnimator = DefaultItemAnimator().apply {
                    // With change animations off and every duration at 0, notifyItemChanged swaps
                    // the content at once instead of cross-fading old and new views.
                    supportsChangeAnimations = false
                    addDuration = 0
                    removeDuration = 0
                    moveDuration = 0
                    changeDuration = 0
                }
            }
            
            // Created before the scroll listener is attached.
            singleItemAdapter = SingleItemAdapter()
            
            // 从attrs获取maxHeight
            val typedArray = context.obtainStyledAttributes(
                attrs,
                intArrayOf(android.R.attr.maxHeight),
                0,
                0
            )
            // Falls back to 300dp when android:maxHeight is not set; for example, at density 2.0
            // the fallback is 600px.
            maxHeight = typedArray.getDimensionPixelSize(0, dpToPx(300f))
            // The TypedArray must be recycled after reading; the value has already been copied
            // into maxHeight.
            typedArray.recycle()
            
            // 设置适配器
            recyclerView.adapter = singleItemAdapter
            
            // 设置滚动监听
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Both SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING count as user
                    // scrolling, so a fling still blocks auto-scroll until it stops.
                    isUserScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                }
            })
            
            // Added last, so the list is fully configured before it can be measured or laid out.
            addView(recyclerView)
        }

        // Receives currentMessage on a finger lift over a text message; it may be called with null
        // if no message is set.
        private var _onItemActionUpListener: ((SessionData?) -> Unit)? = null

        fun setOnItemActionUpListener(listener: ((SessionData?) -> Unit)?) {
            this._onItemActionUpListener = listener
        }

        fun setItemEventListener(listener: SessionEventListener) {
            itemEventListener = listener
        }


        // Never intercepts ACTION_UP, so the child views still get the lift and can complete their
        // own clicks.
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    // Only text messages report the lift; card types rely on their own click
                    // listeners instead.
                    if (isCurrentViewTextType()) {
                        // 文本类型不拦截事件，将接力监听捕获处理动作
                        _onItemActionUpListener?.invoke(currentMessage)
                    }
                    // Returning false here leaves the event flowing to children, so the listener
                    // only observes the lift and does not consume it.
                    false
                }

                else -> super.onInterceptTouchEvent(ev)
            }

        // Only stores the owner.
        fun setLifecycleOwner(owner: LifecycleOwner) {
            lifecycleOwner = owner
        }

        // Adds 0.5 before truncation to round to the nearest pixel; for example, 300dp at density
        // 2.625 is 787.5 + 0.5 = 788px.
        private fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

        // Overrides the value read from attrs; passing 0 or a negative number removes the cap for
        // all types.
        fun setMaxHeightInPx(height: Int) {
            maxHeight = height
            // Requests a new layout so onMeasure applies the new cap right away.
            requestLayout()
        }

        // Turns the parent's height spec into an AT_MOST spec limited by the cap for the current
        // message type, so even an EXACTLY parent spec can give a shorter view that fits its
        // content.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            var finalHeightSpec = heightMeasureSpec

            // With no positive maxHeight, the parent's spec passes through unchanged, including
            // for non-text messages.
            if (maxHeight > 0) {
                val heightMode = MeasureSpec.getMode(heightMeasureSpec)
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)

                // 根据测量模式设置最大高度
                val limitedHeight =
                    if (isCurrentViewTextType()) {
                        // 文本类型受maxHeight限制
                        limitHeight(heightMode, heightSize, maxHeight)
                    } else {
                        // 其他类型最多为屏幕高度的80%
                        val heightPx = (ScreenUtil.screenHeight * 0.8).toInt()
                        // Example: with a screen height of 2000px the cap for card types is
                        // 1600px, whatever maxHeight holds.
                        limitHeight(heightMode, heightSize, heightPx)
                    }

                // AT_MOST lets the wrapped RecyclerView take less than the cap when its item is
                // shorter.
                finalHeightSpec = MeasureSpec.makeMeasureSpec(limitedHeight, MeasureSpec.AT_MOST)
            }
            // Measures the FrameLayout and its RecyclerView against the limited spec.
            super.onMeasure(widthMeasureSpec, finalHeightSpec)
        }

        // False for null and for every card subtype.
        private fun isCurrentViewTextType(): Boolean = currentMessage is SessionData.TextSession

        // 更新视图内容
        fun updateView(message: SessionData?) {
            // Public entry point; all work happens in performUpdateView.
            performUpdateView(message)
        }

        /**
         * 实际更新逻辑
         */
        private fun performUpdateView(message: SessionData?) {
            // Set before notifying the adapter, so any measure or touch that follows already sees
            // the new message type.
            currentMessage = message
            // Null-to-null produces no notification; a change between two non-null messages of
            // different subtypes makes the RecyclerView create a holder of the new type.
            singleItemAdapter.setData(message)

            // 根据数据更新可见性
            if (message == null) {
                // Hiding with GONE removes the list from layout, so the FrameLayout can measure to
                // zero content height.
                if (recyclerView.visibility == View.VISIBLE) {
                    recyclerView.visibility = View.GONE
                }
            } else {
                if (recyclerView.visibility == View.GONE) {
                    recyclerView.visibility = View.VISIBLE
                }
            }

            // 滚动到底部
            if (getViewType(message ?: return) == SessionViewType.Text) {
                // Reached only for a non-null text message, because the elvis expression above
                // returns early on null and card messages never auto-scroll.
                scrollToBottom()
            }
        }

        // 滚动到底部
        private fun scrollToBottom() {
            // 用户正在滚动时不处理
            if (isUserScrolling) return

            // 检查是否需要滚动（是否在底部附近）
            val maxScroll =
                recyclerView.computeVerticalScrollRange() -
                    recyclerView.computeVerticalScrollExtent() -
                    recyclerView.computeVerticalScrollOffset()

            // Remaining scroll distance must be within 64dp; for example, range 1200, extent 600
            // and offset 560 leave 40px, below the 128px threshold at density 2.0, so it scrolls;
            // a user who has scrolled further up is left in place.
            if (maxScroll <= dpToPx(64f)) {
                // A scroll is already queued for the next frame, so this one is dropped.
                if (pendingAutoScroll) return
                pendingAutoScroll = true

                // 使用 postOnAnimation 在下一帧滚动
                recyclerView.postOnAnimation {
                    // Recomputed inside the callback rather than reusing maxScroll, because the
                    // content may have grown after the text update.
                    val delta =
                        recyclerView.computeVerticalScrollRange() -
                            recyclerView.computeVerticalScrollExtent() -
                            recyclerView.computeVerticalScrollOffset()
                    // A delta of 0 or less means the list is already at the bottom, so no scroll
                    // is made.
                    if (delta > 0) {
                        recyclerView.scrollBy(0, delta) // 无动画
                        // Records when the last automatic scroll happened.
                        lastScrollTime = System.currentTimeMillis()
                    }
                    // Cleared whether or not a scroll happened, so the next text update can queue
                    // again.
                    pendingAutoScroll = false
                }
                // Ends the near-bottom branch; farther from the bottom nothing is queued.
                return
            }
        }

        // 文本消息ViewHolder
        private class TextVH(
            private val textHolder: SessionTextHolder,
        ) : RecyclerView.ViewHolder(textHolder) {
            /**
             * Passes null through unchanged when the adapter's safe cast does not match.
             */
            fun bind(data: SessionData.TextSession?) {
                textHolder.updateMessage(data)
            }
        }

        // 商店卡片ViewHolder
        private inner class StoreVH(
            private val storeHolder: SessionStoreCardHolder,
        ) : RecyclerView.ViewHolder(storeHolder) {
            /**
             * Inner class so its click lambda can reach the outer itemEventListener; each bind
             * installs a lambda that captures this bind's data.
             */
            fun bind(data: SessionData.StoreCardSession?) {
                storeHolder.setPlayClickListener {
                    data?.let { itemEventListener?.onPlayClick(it) }
                }
                // The false argument is passed to the card holder unchanged; the same call is used
                // for the news card.
                storeHolder.bindData(data?.storeInfo, false)
            }
        }

        // 新闻卡片ViewHolder
        private inner class NewsVH(
            private val newsHolder: SessionNewsCardViewHolder,
        ) : RecyclerView.ViewHolder(newsHolder) {
            /**
             * Same pattern as the store card: the click is forwarded only when data is non-null
             * and a listener is set.
             */
            fun bind(data: SessionData.NewsCardSession?) {
                newsHolder.setPlayClickListener {
                    data?.let { itemEventListener?.onPlayClick(it) }
                }
                newsHolder.bindData(data?.newsCardInfo, false)
            }
        }

        // 旅行卡片ViewHolder
        private inner class TravelVH(
            private val travelHolder: SessionTravelCardHolder,
        ) : RecyclerView.ViewHolder(travelHolder) {
            /**
             * Unlike the store and news cards, bindData here takes only the travel info.
             */
            fun bind(data: SessionData.TravelCardSession?) {
                travelHolder.setPlayClickListener {
                    data?.let { itemEventListener?.onPlayClick(it) }
                }
                travelHolder.bindData(data?.travelInfo)
            }
        }

        // 链接卡片ViewHolder
        private inner class LinkVH(
            private val linkHolder: SessionLinkCardHolder,
        ) : RecyclerView.ViewHolder(linkHolder) {
            /**
             * Forwards the card handed back by the holder's callback rather than the bound data,
             * and only when it is non-null.
             */
            fun bind(data: SessionData.LinkCardSession?) {
                linkHolder.setOnLinkButtonClickListener(object : SessionLinkCardHolder.OnLinkButtonClickListener {
                    override fun onLinkButtonClick(linkCard: SessionData.LinkCardSession?) {
                        linkCard?.let { itemEventListener?.onLinkCardClick(it) }
                    }
                })
                linkHolder.bindData(data)
            }
        }

        // 质检清单ViewHolder
        private inner class InspectionVH(
            private val listHolder: SessionInspectionListHolder,
        ) : RecyclerView.ViewHolder(listHolder) {
            /**
             * Each clicked inspection item is forwarded on its own to onInspectionItemClick.
             */
            fun bind(data: SessionData.InspectionListSession?) {
                listHolder.setOnRecordItemClickListener(object : SessionInspectionListHolder.OnRecordItemClickListener {
                    override fun onRecordItemClick(item: InspectionItem) {
                        item?.let {
                            itemEventListener?.onInspectionItemClick(it)
                        }
                    }
                })
                listHolder.bindData(data)
            }
        }

        // 商品卡片ViewHolder
        private inner class ProductVH(
            private val productHolder: SessionProductCardHolder,
        ) : RecyclerView.ViewHolder(productHolder) {
            /**
             * Forwards both the session and the clicked product item; nothing is sent if the
             * holder reports a null session.
             */
            fun bind(data: SessionData.ProductCardSession?) {
                productHolder.setOnProductClickListener(object : SessionProductCardHolder.OnProductClickListener {
                    override fun onProductClick(session: SessionData.ProductCardSession?, item: ProductItem) {
                        session?.let {
                            itemEventListener?.onProductItemClick(it, item)
                        }
                    }
                })
                productHolder.bindData(data)
            }
        }

        // 图片消息ViewHolder
        private inner class ImageVH(
            private val imageHolder: SessionImageCardHolder,
        ) : RecyclerView.ViewHolder(imageHolder) {
            /**
             * The clicked URL is wrapped as a one-element list with index 0, so the listener
             * always receives a single image starting at position 0.
             */
            fun bind(data: SessionData.ImageSession?) {
                imageHolder.setOnImageClickListener(object : SessionImageCardHolder.OnImageClickListener {
                    override fun onImageClick(session: SessionData.ImageSession?, imageUrl: String) {
                        // 直接使用itemEventListener回传onImageClick
                        itemEventListener?.onImageClick(listOf(imageUrl), 0)
                    }
                })
                imageHolder.bindData(data)
            }
        }

        // 未知类型ViewHolder
        private class UnknownVH(
            view: View,
        ) : RecyclerView.ViewHolder(view)

        // 单项适配器实现
        private inner class SingleItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            /**
             * Backing field for the single row; null means an empty list.
             */
            private var data: SessionData? = null

            fun setData(newData: SessionData?) {
                // Read before data is replaced, because itemCount is derived from data.
                val oldItemCount = itemCount  // 旧状态：有数据=1，无数据=0
                data = newData
                // Picks the notification from the old and new state: 0 to non-null inserts, 1 to
                // null removes, 1 to non-null changes, and 0 to null sends nothing, because no
                // branch matches.
                when {
                    oldItemCount == 0 && newData != null -> notifyItemInserted(0)
                    oldItemCount == 1 && newData == null -> notifyItemRemoved(0)
                    oldItemCount == 1 && newData != null -> notifyItemChanged(0)

                }
            }

            /**
             * Only 0 or 1, so position in the other overrides is always 0.
             */
            override fun getItemCount(): Int = if (data != null) 1 else 0

            /**
             * Ignores position because there is only one row; the result depends only on data's
             * runtime type.
             */
            override fun getItemViewType(position: Int): Int =
                when (data) {
                    is SessionData.TextSession -> TYPE_TEXT
                    is SessionData.StoreCardSession -> TYPE_STORE
                    is SessionData.NewsCardSession -> TYPE_NEWS
                    is SessionData.TravelCardSession -> TYPE_TRAVEL
                    is SessionData.LinkCardSession -> TYPE_LINK
                    is SessionData.InspectionListSession -> TYPE_INSPECTION
                    is SessionData.ProductCardSession -> TYPE_PRODUCT
                    is SessionData.ImageSession -> TYPE_IMAGE
                    else -> TYPE_UNKNOWN
                }

            /**
             * Builds holder views in code from the parent's context; only the unknown type is
             * inflated from a layout resource.
             */
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): RecyclerView.ViewHolder =
                when (viewType) {
                    TYPE_TEXT -> {
                        val textHolder =
                            SessionTextHolder(parent.context).apply {
                                // Called with false on every text holder this adapter creates.
                                setControlVisibility(false)
                            }
                        TextVH(textHolder)
                    }

                    TYPE_STORE -> StoreVH(SessionStoreCardHolder(parent.context))

                    TYPE_NEWS -> NewsVH(SessionNewsCardViewHolder(parent.context))

                    TYPE_TRAVEL -> TravelVH(SessionTravelCardHolder(parent.context))

                    TYPE_LINK -> LinkVH(SessionLinkCardHolder(parent.context))

                    TYPE_INSPECTION -> InspectionVH(SessionInspectionListHolder(parent.context))

                    TYPE_PRODUCT -> ProductVH(SessionProductCardHolder(parent.context))

                    TYPE_IMAGE -> ImageVH(SessionImageCardHolder(parent.context))

                    else -> {
                        // Inflated with parent and attachToRoot false, so the layout's params are
                        // resolved against the RecyclerView while the RecyclerView itself attaches
                        // the view.
                        val view =
                            LayoutInflater
                                .from(parent.context)
                                .inflate(R.layout.session_chat_item_un_know, parent, false)
                        // UnknownVH has no bind step, so onBindViewHolder leaves it as inflated.
                        UnknownVH(view)
                    }
                }

            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
            ) {
                // Copied to a local so every branch casts the same snapshot of the field.
                val currentData = data
                // Safe casts give null instead of throwing if data and holder types ever differ;
                // UnknownVH matches no branch and is skipped.
                when (holder) {
                    is TextVH -> holder.bind(currentData as? SessionData.TextSession)
                    is StoreVH -> holder.bind(currentData as? SessionData.StoreCardSession)
                    is NewsVH -> holder.bind(currentData as? SessionData.NewsCardSession)
                    is TravelVH -> holder.bind(currentData as? SessionData.TravelCardSession)
                    is LinkVH -> holder.bind(currentData as? SessionData.LinkCardSession)
                    is InspectionVH -> holder.bind(currentData as? SessionData.InspectionListSession)
                    is ProductVH -> holder.bind(currentData as? SessionData.ProductCardSession)
                    is ImageVH -> holder.bind(currentData as? SessionData.ImageSession)
                }
            }
        }

        // A separate classification from the adapter's integer types; within this class it is only
        // compared against Text in performUpdateView.
        private fun getViewType(message: SessionData?): SessionViewType =
            when (message) {
                is SessionData.TextSession -> {
                    SessionViewType.Text
                }
                is SessionData.StoreCardSession -> {
                    SessionViewType.StoreCard
                }
                is SessionData.NewsCardSession -> {
                    SessionViewType.NewsCard
                }
                is SessionData.TravelCardSession -> {
                    SessionViewType.TravelCard
                }
                is SessionData.LinkCardSession -> {
                    // A link card is classified as InspectionRouter, not as a separate link type.
                    SessionViewType.InspectionRouter
                }
                is SessionData.InspectionListSession -> {
                    SessionViewType.InspectionRecord
                }
                is SessionData.ProductCardSession -> {
                    SessionViewType.ProductCard
                }
                is SessionData.ImageSession -> {
                    SessionViewType.Image
                }
                else -> {
                    // Covers null and any subtype not listed above.
                    SessionViewType.Unknown
                }
            }

        // Objects with no state; each one is compared by identity.
        sealed class SessionViewType {
            object Unknown : SessionViewType()
            object Text : SessionViewType()
            object StoreCard : SessionViewType()
            object NewsCard : SessionViewType()
            object TravelCard : SessionViewType()
            object InspectionRouter : SessionViewType()
            object InspectionRecord : SessionViewType()
            object ProductCard : SessionViewType()
            object Image : SessionViewType()
        }

        // 根据测量模式限制高度
        private fun limitHeight(
            heightMode: Int,
            heightSize: Int,
            maxHeightPx: Int,
        ): Int =
            when (heightMode) {
                // Example: parent AT_MOST 1000px with a 600px cap gives 600px; with a 400px parent
                // limit it gives 400px.
                MeasureSpec.AT_MOST -> {
                    // AT_MOST模式：取测量尺寸和maxHeight的较小值
                    minOf(heightSize, maxHeightPx)
                }

                // Same minimum as AT_MOST; since onMeasure rebuilds the spec as AT_MOST, the exact
                // parent size becomes only an upper bound.
                MeasureSpec.EXACTLY -> {
                    // EXACTLY模式：尊重父布局，但不能超过maxHeight
                    minOf(heightSize, maxHeightPx)
                }

                // The parent size carries no limit in this mode, so the cap alone becomes the
                // AT_MOST bound.
                MeasureSpec.UNSPECIFIED -> {
                    // UNSPECIFIED模式：使用maxHeight限制
                    maxHeightPx
                }

                else -> {
                    // 其他模式：保守处理，取较小值
                    minOf(heightSize, maxHeightPx)
                }
            }
    }
