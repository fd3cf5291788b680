/*
 * Shows a travel card: a styled title above a RecyclerView whose rows are built from the
 * response's sections. bindData builds a mixed list of section objects plus a trailing share item
 * and submits it to SessionTravelCardAdapter. The play view is hidden on every bind.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.ui.RicheTextUtils
import com.quavalia.commom.tools.ui.enableNestedScrollConflictResolution
import com.quavalia.feature_session.R
import com.quavalia.feature_session.adapter.NewsListAdapter
import com.quavalia.feature_session.adapter.SessionTravelCardAdapter
import com.quavalia.feature_session.data.SessionTravelCardResponse

class SessionTravelCardHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView
    private val llPlay: CardPlayView
    private val tvTitle: TextView
    private val adapter = SessionTravelCardAdapter()

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val view = LayoutInflater.from(context).inflate(R.layout.view_session_travel_card, this, true)
        recyclerView = view.findViewById(R.id.recyclerView)
        tvTitle = view.findViewById(R.id.tvTitle)
        llPlay = view.findViewById(R.id.llPlay)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.enableNestedScrollConflictResolution()
    }

    fun setPlayClickListener(clickListener: CardPlayView.PlayClickListener) {
        llPlay.setPlayClickListener(clickListener)
    }

    fun bindData(card: SessionTravelCardResponse?) {
        // A null card leaves whatever was bound before on screen.
        card ?: return
        llPlay.visibility = GONE
        val styledTitle = RicheTextUtils.getStyledTitle(card.title, card.highLightTitle, Color.parseColor("#006cff"))
        tvTitle.text = styledTitle
        // Typed as Any because it mixes section objects with the share marker from
        // NewsListAdapter.
        val itemList = mutableListOf<Any>()
        // Sections keep a fixed order: travel, play suggestions, then travel suggestions. A
        // section with no items is left out rather than shown empty.
        if (card.travelSection.items.isNotEmpty()) {
            itemList.add(card.travelSection)
        }

        if (card.playSuggestSection.items.isNotEmpty()) {
            itemList.add(card.playSuggestSection)
        }

        if (card.travelSuggestSection.items.isNotEmpty()) {
            itemList.add(card.travelSuggestSection)
        }

        // The share item is always added last, so the list holds one to four rows. If only
        // playSuggestSection has items, the list is that section followed by the share item.
        itemList.add(NewsListAdapter.NewsCardItem.ShareView)

        adapter.submitList(itemList)
    }
}
