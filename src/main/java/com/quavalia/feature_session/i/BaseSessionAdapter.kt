/*
 * Keeps a list of entries behind an optional header and footer, and maps between data indexes and
 * adapter positions using a one-slot header offset. update either replaces the entry with the same
 * id or inserts a new one by timestamp, then sends the narrowest change notice after letting
 * subclasses try a partial update first. A loading indicator is built lazily once a RecyclerView
 * is attached. It is installed as the footer and shown or hidden by alpha rather than removed.
 * Header, footer and loading state are shared fields, so every footer position counts the header.
 */
package com.quavalia.feature_session.i

import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.provider.SessionEventListener
import com.quavalia.feature_session.view.component.compose.LoadingDotsConfig
import com.quavalia.feature_session.view.component.compose.SessionLoadingDot

abstract class BaseSessionAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * Entries only, without header or footer. update places new entries by timestamp, but
     * addAllToTop prepends without comparing timestamps, so the order also depends on callers.
     */
    protected val data: MutableList<BaseListItem> = mutableListOf()
    protected var headerView: View? = null
    protected var footerView: View? = null
    protected var loadingView: View? = null
    /**
     * Set only between attach and detach; ensureLoadingView and findAttachedViewHolder return
     * early while it is null.
     */
    private var attachedRecyclerView: RecyclerView? = null
    protected var eventListener: SessionEventListener? = null

    /**
     * Subclasses may override this to style the loading dots; it is read when the ComposeView
     * content composes.
     */
    open fun fetchLoadingConfig(): LoadingDotsConfig {
        return LoadingDotsConfig(dotColor = Color.White)
    }

    fun setSessionEventListener(listener: SessionEventListener) {
        this.eventListener = listener
    }


    protected fun hasHeader(): Boolean = headerView != null
    protected fun hasFooter(): Boolean = footerView != null

    protected fun isHeaderPosition(position: Int): Boolean =
        hasHeader() && position == 0

    /**
     * The footer is always the last adapter slot, so this follows getItemCount.
     */
    protected fun isFooterPosition(position: Int): Boolean =
        hasFooter() && position == itemCount - 1



    /**
     * With a header, adapter position 3 is data index 2, but position 0 maps to -1, so callers
     * must rule out the header first.
     */
    protected fun getDataPosition(adapterPosition: Int): Int {
        val headerCount = if (hasHeader()) 1 else 0
        return adapterPosition - headerCount
    }

    protected fun getAdapterPositionByDataIndex(dataIndex: Int): Int {
        val headerCount = if (hasHeader()) 1 else 0
        return dataIndex + headerCount
    }


    /**
     * 更新已有项，或按时间戳插入新项
     */
    fun update(item: BaseListItem) {
        // Matching is by itemId only, so a duplicate id replaces the entry in place even if its
        // timestamp changed, and it is not re-sorted.
        val index = data.indexOfFirst { it.itemId == item.itemId }

        if (index == -1) {
            val lastIndexBeforeInsert = data.lastIndex
            // The entry goes before the first strictly later timestamp, so equal timestamps land
            // after the existing ones.
            val insertPos = findInsertPosition(item.itemTimestamp)
            data.add(insertPos, item)
            val adapterPos = getAdapterPositionByDataIndex(insertPos)
            JLog.d(TAG, "notifyItemInserted(add) position=$adapterPos itemId=${item.itemId} insertIndex=$insertPos dataSize=${data.size}")
            notifyItemInserted(adapterPos)
            // 仅当插入在 data 尾部时才处理上一条 answer
            if (insertPos == data.lastIndex && lastIndexBeforeInsert >= 0) {
                val oldLastItem = data[lastIndexBeforeInsert]
                if (oldLastItem is SessionData.TextSession && oldLastItem.role == SessionRoleType.ANSWER) {
                    val oldLastAdapterPos = getAdapterPositionByDataIndex(lastIndexBeforeInsert)
                    if (!tryUpdateOldTailAfterInsert(oldLastAdapterPos, oldLastItem)) {
                        JLog.d(TAG, "notifyItemChanged(oldTailAfterInsert) position=$oldLastAdapterPos itemId=${oldLastItem.itemId} dataSize=${data.size}")
                        notifyItemChanged(oldLastAdapterPos)
                    }
                }
            }
        } else {
            val oldItem = data[index]
            data[index] = item
            val adapterPos = getAdapterPositionByDataIndex(index)
            // The subclass gets the first chance to patch the bound view; returning false falls
            // back to a full rebind.
            if (!tryPartialUpdate(adapterPos, oldItem, item)) {
                JLog.d(TAG, "notifyItemChanged(update) position=$adapterPos itemId=${item.itemId} dataSize=${data.size}")
                notifyItemChanged(adapterPos)
            }
        }

    }

    /**
     * Hook for refreshing the previous last answer after a new tail arrives; return true when it
     * is handled so that no notifyItemChanged is sent.
     */
    protected open fun tryUpdateOldTailAfterInsert(
        adapterPosition: Int,
        oldItem: BaseListItem
    ): Boolean {
        return false
    }

    protected open fun tryPartialUpdate(
        adapterPosition: Int,
        oldItem: BaseListItem,
        newItem: BaseListItem
    ): Boolean {
        return false
    }


    /**
     * Linear scan: timestamps [10, 20, 20, 30] with a new 20 give index 3. An empty list, or a
     * timestamp not below any entry, gives data.size.
     */
    private fun findInsertPosition(timestamp: Long): Int {
        for (i in data.indices) {
            if (data[i].itemTimestamp > timestamp) {
                return i
            }
        }
        return data.size
    }

    /**
     * 添加全部在顶部 批量添加时使用
     * @param items 要添加的数据
     */
    fun addAllToTop(items: List<BaseListItem>) {
        if (items.isEmpty()) return
        data.addAll(0, items)
        // The range starts right after the header, and items keep the order they were given in.
        val start = if (hasHeader()) 1 else 0
        JLog.d(TAG, "notifyItemRangeInserted(addTop) start=$start count=${items.size} dataSize=${data.size}")
        notifyItemRangeInserted(start, items.size)
    }

    fun setCusHeaderView(view: View?) {
        val prev = headerView != null
        headerView = view
        // Adding, removing or swapping a header shifts every position, so the whole list is
        // refreshed; clearing an absent header does nothing.
        if (prev || view != null) notifyDataSetChanged()
    }

    fun setCusFooterView(view: View?) {
        val hadFooter = footerView != null
        val hasHeader = hasHeader()
        if (hadFooter == false && view == null) return

        if (hadFooter && view == null) {
            // The footer slot sits after the header and all data. footerView is cleared before the
            // notice so that getItemCount already excludes it.
            val pos = data.size + (if (hasHeader) 1 else 0)
            footerView = null
            JLog.d(TAG, "notifyItemRemoved(footer) position=$pos dataSize=${data.size}")
            notifyItemRemoved(pos)
            return
        }

        if (!hadFooter && view != null) {
            footerView = view
            val pos = data.size + (if (hasHeader) 1 else 0)
            JLog.d(TAG, "notifyItemInserted(footer) position=$pos dataSize=${data.size}")
            notifyItemInserted(pos)
            return
        }

        // Swapping one footer view for another keeps the item count the same and only rebinds that
        // slot.
        footerView = view
        val pos = data.size + (if (hasHeader) 1 else 0)
        JLog.d(TAG, "notifyItemChanged(footer) position=$pos dataSize=${data.size}")
        notifyItemChanged(pos)
    }

    private fun ensureLoadingView(): View? {
        // Without an attached RecyclerView there is no context to build the view, so only an
        // existing view, or null, is returned.
        val rv = attachedRecyclerView ?: return loadingView
        if (loadingView == null) {
            val composeView = ComposeView(rv.context)
            composeView.setContent {
                SessionLoadingDot(
                    config = fetchLoadingConfig()
                )
            }
            loadingView = composeView
        }
        return loadingView
    }

    private fun ensureLoadingFooterAttached(): View? {
        val view = ensureLoadingView() ?: return null
        // The identity check avoids re-notifying an installed loading footer; any other footer
        // view is replaced by the loading view.
        if (footerView !== view) {
            setCusFooterView(view)
        }
        return view
    }

    private fun updateLoadingFooterVisibility(visible: Boolean) {
        val view = loadingView ?: return
        // The footer is hidden through alpha and disabled input instead of removal, so it keeps
        // its slot and positions do not shift.
        view.alpha = if (visible) 1f else 0f
        view.isClickable = visible
        view.isFocusable = visible
    }

    fun toggleFooterLoading(loading: Boolean) {
        // Does nothing before the first attachment, because no loading view exists yet.
        ensureLoadingFooterAttached() ?: return
        updateLoadingFooterVisibility(loading)
    }

    fun getDataSize(): Int {
        return data.size
    }

    fun getLastDataItem(): BaseListItem? = data.lastOrNull()

    fun clear() {
        // Header and footer stay; only entries are removed.
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * 获取当前列表中第一条会话消息的 itemId
     *
     * - 如果列表为空，返回空字符串
     * - 如果列表中没有会话消息（如只有菜单），返回空字符串
     */
    fun getFirstItemId(): String {
        // Skips menu and divider entries; an empty list yields null just as firstOrNull would.
        val item = if (data.isNotEmpty()) data.firstOrNull { it.itemType == BaseListItem.ItemType.SessionItem } else null
        return item?.itemId ?: ""
    }

    /**
     * 根据 itemId 找到 RecyclerView 的 adapterPosition
     *
     * - 若找到返回真实 adapterPosition（数据索引 + header偏移）
     * - 若未找到返回 -1
     */
    fun findAdapterPositionByItemId(itemId: String): Int {
        val target = data.indexOfFirst { it.itemId == itemId }
        return if (target >= 0) getAdapterPositionByDataIndex(target) else -1
    }

    /**
     * 通过 adapterPosition 找到该位置当前正在被 RecyclerView 持有并展示的 ViewHolder。
     *
     * - 仅返回“当前 attached 到 RecyclerView 上”的 ViewHolder
     * - 如果 adapterPosition 对应的 item 当前不在屏幕内（比如还没滚动到、或被回收），会返回 null
     * - 这个方法不会触发绑定/回收逻辑，只是一个查询
     */
    protected fun findAttachedViewHolder(adapterPosition: Int): RecyclerView.ViewHolder? {
        val rv = attachedRecyclerView ?: return null
        return rv.findViewHolderForAdapterPosition(adapterPosition)
    }

    /**
     * For example, 5 entries with both a header and a footer give 7.
     */
    override fun getItemCount(): Int {
        var count = data.size
        if (headerView != null) count++
        if (footerView != null) count++
        return count
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
        // The loading view is built now that a context exists. It becomes the footer only when the
        // subclass starts in the loading state, but visibility is applied either way, so an
        // unattached view starts hidden.
        ensureLoadingView()
        if (getInitFooterLoading()) {
            ensureLoadingFooterAttached()
        }
        updateLoadingFooterVisibility(getInitFooterLoading())
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Later toggleFooterLoading calls reuse the already built loading view, but cannot create
        // one until the adapter is attached again.
        attachedRecyclerView = null
    }

    open fun getInitFooterLoading(): Boolean = false

    companion object {
        private const val TAG = "BaseSessionAdapter"
    }
}
