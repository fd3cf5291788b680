/*
 * Decides when the session list should jump to its last item after a message update and merges
 * repeated jump requests into one frame callback. The owner forwards RecyclerView scroll states to
 * onScrollStateChanged and calls onSessionUpdated after each update. Auto-scroll is skipped while
 * the list is moving; otherwise it runs when the updated item is a SENDER message or
 * lastRoleBeforeUpdate is SENDER.
 */
package com.quavalia.feature_session.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.feature_session.data.SessionData
import com.quavalia.feature_session.data.SessionRoleType
import com.quavalia.feature_session.i.BaseListItem
import com.quavalia.feature_session.i.BaseSessionAdapter

class SessionListScrollController(
    private val recyclerView: RecyclerView,
    private val adapter: BaseSessionAdapter<out RecyclerView.ViewHolder>,
) {
    private var isUserScrollingList: Boolean = false
    /**
     * True while a frame callback is queued; further requests only set bottomScrollRequested, and
     * that callback serves them.
     */
    private var pendingBottomScroll = false
    private var bottomScrollRequested = false

    fun onScrollStateChanged(newState: Int) {
        // Any state other than idle, dragging or settling, counts as user scrolling.
        isUserScrollingList = newState != RecyclerView.SCROLL_STATE_IDLE
    }

    fun onSessionUpdated(
        item: BaseListItem,
        lastRoleBeforeUpdate: SessionRoleType?,
        autoScroll: Boolean
    ) {
        if (!autoScroll) return
        if (shouldScrollToBottom(item, lastRoleBeforeUpdate)) {
            requestAutoScrollToBottom()
        }
    }

    private fun shouldScrollToBottom(
        item: BaseListItem,
        lastRoleBeforeUpdate: SessionRoleType?
    ): Boolean {
        if (isUserScrollingList) return false
        if (item is SessionData && item.role == SessionRoleType.SENDER) return true
        return lastRoleBeforeUpdate == SessionRoleType.SENDER
    }

    private fun requestAutoScrollToBottom() {
        bottomScrollRequested = true
        if (pendingBottomScroll) return
        // Without a LinearLayoutManager nothing is posted, so pendingBottomScroll stays false.
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        pendingBottomScroll = true
        recyclerView.postOnAnimation {
            try {
                while (bottomScrollRequested) {
                    bottomScrollRequested = false
                    // An empty adapter ends the callback early; the finally block still clears the
                    // pending flag.
                    val target = findBottomTargetPosition() ?: return@postOnAnimation
                    if (isAlreadyAtBottom(lm, target)) continue
                    recyclerView.scrollToPosition(target)
                }
            } finally {
                pendingBottomScroll = false
            }
        }
    }

    private fun findBottomTargetPosition(): Int? {
        val lastIndex = adapter.itemCount - 1
        return if (lastIndex >= 0) lastIndex else null
    }

    private fun isAlreadyAtBottom(layoutManager: LinearLayoutManager, targetPosition: Int): Boolean {
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val canScrollDown = recyclerView.canScrollVertically(1)
        // Counts as at the bottom only when the list cannot scroll further down and the target is
        // visible; e.g. with 10 items the target is 9, so last visible 9 and no scroll room means
        // no jump.
        return !canScrollDown && lastVisiblePosition >= targetPosition
    }
}
