/*
 * Button that follows one RecyclerView and appears only when the newest message is off screen.
 * attachToRecyclerView registers a scroll listener, and every scroll recomputes visibility from
 * the visible range of the LinearLayoutManager. A click smooth-scrolls to the newest position,
 * which is 0 for a reverseLayout list and the last adapter position otherwise. With any other
 * layout manager, the visibility is never updated.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.feature_session.R
import eightbitlab.com.blurview.BlurView

/**
 * “回到底部”按钮：列表离开最新消息时出现，点击滚回最新一条。
 * 列表是倒序（reverseLayout）时最新消息在位置 0。
 */
class SessionScrollToBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val blurView: BlurView
    /**
     * Held so that detaching can remove the listener from the same list it was added to.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = syncVisibility()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_session_scroll_to_bottom, this, true)
        blurView = findViewById(R.id.sessionScrollToBottomBlurView)
        // Starts hidden until the first sync finds the list scrolled away.
        visibility = View.GONE
        // A click before any attach does nothing.
        setOnClickListener { recyclerView?.let { rv -> rv.smoothScrollToPosition(newestPosition(rv)) } }
    }

    fun setBlurRoot(root: ViewGroup) {
        blurView.setupWith(root).setBlurRadius(16f)
    }

    fun attachToRecyclerView(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // Detaching first removes the listener from any previous list, so re-attaching never
        // leaves two listeners.
        detachFromRecyclerView()
        this.recyclerView = recyclerView
        this.adapter = adapter
        recyclerView.addOnScrollListener(scrollListener)
        // Syncs right away, because no scroll may happen before the button should show.
        syncVisibility()
    }

    fun detachFromRecyclerView() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        adapter = null
    }

    private fun newestPosition(rv: RecyclerView): Int {
        val reversed = (rv.layoutManager as? LinearLayoutManager)?.reverseLayout == true
        // With 10 items and no reverse, the result is 9. An empty adapter gives -1, which becomes
        // 0. With no adapter, (1 - 1) gives 0.
        return if (reversed) 0 else ((adapter?.itemCount ?: 1) - 1).coerceAtLeast(0)
    }

    private fun syncVisibility() {
        val rv = recyclerView ?: return
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val newest = newestPosition(rv)
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Example: first visible 3, last visible 7 and newest 9 shows the button. An empty
        // adapter, or NO_POSITION when nothing is laid out, hides it.
        val away = (adapter?.itemCount ?: 0) > 0 && first != RecyclerView.NO_POSITION && newest !in first..last
        visibility = if (away) View.VISIBLE else View.GONE
    }
}
