/*
 * Holds an ordered list of text session messages and shows each one in a SessionTextHolder.
 * Updates that arrive while isAttached is false go into a queue until processPendingUpdates
 * replays them. Otherwise updateItem moves the work to the main thread, where a message either
 * replaces the entry with the same id or is appended. Where an answer's text only grows, the
 * change is pushed straight into the visible holder instead of a full rebind. attachedRecyclerView
 * is kept by the attach and detach callbacks so that visible holders can be found.
 */
package com.quavalia.feature_session.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.data.StreamTextStatus
import com.quavalia.feature_session.view.component.SessionTextHolder

class PhoneChatAdapter(
) : RecyclerView.Adapter<PhoneChatAdapter.ChatViewHolder>() {
    /**
     * Set and cleared by the attach and detach callbacks; tryPartialUpdate needs it to reach an
     * on-screen holder.
     */
    private var attachedRecyclerView: RecyclerView? = null
    /**
     * While false, updateItem queues incoming items instead of touching the list.
     */
    var isAttached : Boolean = false
    private val messages: MutableList<SessionData.TextSession> = mutableListOf()
    // 待处理的更新队列
    private val pendingUpdates = mutableListOf<SessionData.TextSession>()
    // 添加一个主线程handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 清空数据
    fun clearData() {
        messages.clear()
        pendingUpdates.clear()
        notifyDataSetChanged()
    }

    fun processPendingUpdates(){
        // Replays each queued item in arrival order through updateItem, so the attach check and
        // the main-thread hop apply again.
        for (update in pendingUpdates) {
            updateItem(update)
        }
        pendingUpdates.clear()
    }

    fun updatePendingItem(item: SessionData.TextSession) {
        pendingUpdates.add(item)
    }

    // 更新或添加消息项
    fun updateItem(item: SessionData.TextSession) {
        // 如果还没有 attach，将更新放入待处理队列
        if (!isAttached) {
            updatePendingItem(item)
            return
        }


        // 确保在主线程中执行UI更新
        if (Looper.myLooper() == Looper.getMainLooper()) {
            processUpdateItem(item)
        } else {
            // Posting keeps every change to messages and every notify call on the main thread.
            mainHandler.post {
                processUpdateItem(item)
            }
        }
    }

    private fun processUpdateItem(item: SessionData.TextSession) {
        // Searches from the end, so if an id appears more than once, the newest entry is replaced.
        val index = messages.indexOfLast { it.id == item.id }
        if (index != -1) {
            val oldItem = messages[index]
            messages[index] = item
            try {
                // A false result, for example when the row is off-screen, falls back to an
                // ordinary notifyItemChanged.
                if (!tryPartialUpdate(index, oldItem, item)) {
                    notifyItemChanged(index)
                }
            } catch (e: Exception) {
                JLog.e("PhoneChatAdapter", "notifyItemChanged 失败: ${e.message}")
                // Falls back to a full refresh so the list does not stay out of step with what is
                // shown.
                notifyDataSetChanged()
            }
        } else {
            val newIndex = messages.size
            messages.add(item)
            notifyItemInserted(newIndex)
        }
    }

    private fun tryPartialUpdate(
        adapterPosition: Int,
        oldItem: SessionData.TextSession,
        newItem: SessionData.TextSession,
    ): Boolean {
        if (!canUseStreamPartialUpdate(oldItem, newItem)) {
            return false
        }

        // Returns false when no holder is laid out at this position, so the caller rebinds through
        // the adapter.
        val holder = attachedRecyclerView
            ?.findViewHolderForAdapterPosition(adapterPosition) as? ChatViewHolder
            ?: return false
        holder.updateStreamMessage(newItem)
        return true
    }

    private fun canUseStreamPartialUpdate(
        oldItem: SessionData.TextSession,
        newItem: SessionData.TextSession,
    ): Boolean {
        // Only answers qualify, and only when the id, feed state and images are unchanged.
        if (newItem.role != SessionRoleType.ANSWER) return false
        if (oldItem.id != newItem.id) return false
        if (oldItem.feedState != newItem.feedState) return false
        if (oldItem.images != newItem.images) return false

        val oldText = oldItem.text
        val newText = newItem.text
        // Example: old "Hel" and new "Hello" grow by prefix, so the result is true. Old "Hello"
        // and new "Help" give false, which leads to notifyItemChanged.
        val isTextPrefixGrowth = newText.length >= oldText.length && newText.startsWith(oldText)
        // Covers the chunk that marks the answer as ended without adding text.
        val isFinalChunkWithoutTextChange = oldItem.textContentStatus != StreamTextStatus.ANSWER_END &&
            newItem.textContentStatus == StreamTextStatus.ANSWER_END &&
            newText == oldText

        return isTextPrefixGrowth || isFinalChunkWithoutTextChange
    }

    companion object {
        // 定义ViewType常量
        private const val VIEW_TYPE_SINGLE_MESSAGE = 1
    }

    /**
     * Both roles map to the same view type, so onCreateViewHolder always builds a
     * SessionTextHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (messages[position].role) {
            SessionRoleType.SENDER, SessionRoleType.ANSWER -> VIEW_TYPE_SINGLE_MESSAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return when (viewType) {
            VIEW_TYPE_SINGLE_MESSAGE -> {
                val textHolder = SessionTextHolder(parent.context)
                textHolder.setControlVisibility(false) // 设置控制按钮可见性
                ChatViewHolder(textHolder)
            }

            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int = messages.size

    class ChatViewHolder(private val textHolder: SessionTextHolder) : RecyclerView.ViewHolder(textHolder) {
        fun bind(message: SessionData.TextSession) {
            // 统一绑定文字holder
            textHolder.updateMessage(message, false, false, false)
        }

        fun updateStreamMessage(message: SessionData.TextSession) {
            textHolder.updateStreamMessage(message)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The identity check keeps a detach from some other RecyclerView from clearing the current
        // reference.
        if (attachedRecyclerView === recyclerView) {
            attachedRecyclerView = null
        }
    }

    /**
     * Payloads are ignored: every partial bind requested through notify calls does a full bind.
     */
    override fun onBindViewHolder(
        holder: ChatViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.bind(messages[position])
    }
}
