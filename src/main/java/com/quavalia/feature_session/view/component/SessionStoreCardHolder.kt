/*
 * Shows a store card: a styled title, a RecyclerView of store entries and a toggle that expands or
 * collapses the list. bindData keeps the response and the history flag. The toggle flips the
 * response's expand flag and calls bindData again with both, so every redraw goes through the same
 * path. A collapsed card that has more entries shows only its first three.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.tools.ui.RicheTextUtils
import com.quavalia.commom.tools.ui.enableNestedScrollConflictResolution
import com.quavalia.commom.ui.widget.MaxHeightCardView
import com.quavalia.common.R as CommonR
import com.quavalia.feature_session.R
import com.quavalia.feature_session.adapter.SessionStoreCardAdapter
import com.quavalia.feature_session.data.SessionStoreCardResponse

class SessionStoreCardHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView
    private val cardPlayView: CardPlayView
    private val tvMore: TextView
    private val tvTitle: TextView
    private val cardView: MaxHeightCardView
    private val adapter = SessionStoreCardAdapter()
    /**
     * Holds the last non-null response passed to bindData. The toggle changes its expand field in
     * place, so the expanded state lives on the response object.
     */
    private var storeCard: SessionStoreCardResponse? = null
    /**
     * Saved so the toggle can pass the same value back into bindData.
     */
    private var isHistory: Boolean = false

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val view = LayoutInflater.from(context).inflate(R.layout.view_session_store_card, this, true)
        recyclerView = view.findViewById(R.id.recyclerView)
        tvMore = view.findViewById(R.id.tvMore)
        tvTitle = view.findViewById(R.id.tvTitle)
        cardPlayView = view.findViewById(R.id.llPlay)
        cardView = view.findViewById(R.id.cardView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.enableNestedScrollConflictResolution()
        // Does nothing before the first non-null bind, because storeCard is still null.
        tvMore.setOnClickListener {
            storeCard?.let {
                it.expand = !it.expand
                bindData(it, isHistory)
            }
        }
    }

    fun setPlayClickListener(clickListener: CardPlayView.PlayClickListener) {
        cardPlayView.setPlayClickListener(clickListener)
    }

    fun bindData(card: SessionStoreCardResponse?, isHistory: Boolean) {
        // A null card leaves the previous title, list and toggle unchanged.
        card ?: return
        this.isHistory = isHistory
        storeCard = card

        tvTitle.text = RicheTextUtils.getStyledTitle(card.title, card.highLightTitle, Color.parseColor("#006cff"))
        cardPlayView.visibility = GONE
        // With no more entries, the toggle is hidden and the whole list is shown, whatever expand
        // holds.
        if (!card.hasMore) {
            tvMore.visibility = GONE
            adapter.submitList(card.storeCardContent)
        } else {
            tvMore.visibility = VISIBLE
            tvMore.text = if (card.expand) "收起" else "查看更多"
            val icon =
                if (card.expand) CommonR.drawable.basic_ic_up else CommonR.drawable.basic_ic_down
            val drawable = AppCompatResources.getDrawable(context, icon)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here: 11
            // by 7 dp, converted to pixels.
            drawable?.setBounds(0, 0, ScreenUtil.dip2px(11f), ScreenUtil.dip2px(7f))
            tvMore.setCompoundDrawables(null, null, drawable, null)
            tvMore.compoundDrawablePadding = ScreenUtil.dip2px(2f)
            // take(3) handles short lists. With five entries, the collapsed card shows three and
            // the expanded card shows five; with two entries, both show two.
            val list = if (card.expand) card.storeCardContent else card.storeCardContent.take(3)
            adapter.submitList(list)
        }
    }
}
