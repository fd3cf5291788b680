/*
 * Renders a travel session as a mixed list of three card kinds: itinerary content, numbered
 * suggestions and a share card. submitList copies the items into an internal list, getItemViewType
 * picks a view type from each item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the item back to the type that holder expects. Each itinerary card builds
 * one child row per day inside its own LinearLayout, and it binds each row through DailyViewHolder
 * directly rather than through the RecyclerView.
 */
package com.quavalia.feature_session.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quavalia.commom.ext.setSafeText
import com.quavalia.commom.tools.ui.RichTextBuilder
import com.quavalia.commom.tools.ui.RicheTextUtils
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionSuggestContent
import com.quavalia.feature_session.data.SessionTravelContent
import com.quavalia.feature_session.data.TravelItem
import com.quavalia.feature_session.view.component.CardShareView

class SessionTravelCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds items of different classes, and getItemViewType resolves the view type for each
     * position from the item's runtime class.
     */
    private val data = mutableListOf<Any>()

    /**
     * These values link getItemViewType to onCreateViewHolder; any other value makes
     * onCreateViewHolder throw.
     */
    private val VIEW_TYPE_TRAVEL_ITEM = 1
    private val VIEW_TYPE_SUGGESTION = 2
    private val VIEW_TYPE_SHARE = 3

    //data 是SessionTravelContent、SessionSuggestContent、ShareView
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<Any>) {
        // The entries are copied instead of keeping the caller's list, so later changes to that
        // list do not reach the adapter until submitList is called again.
        data.clear()
        if (list.isNotEmpty()) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    class TravelItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val llDetail = itemView.findViewById<LinearLayout>(R.id.llContent)
        fun bind(item: SessionTravelContent, pos: Int, total: Int) {
            val styledTitle = RicheTextUtils.getStyledTitle(item.title,
                item.highLightTitle,
                Color.parseColor("#000000"))
            tvTitle.text = styledTitle

            // The holder may be recycled from another itinerary, so its old day rows are removed
            // before the current ones are added.
            llDetail.removeAllViews()
            item.items.forEachIndexed { index, travelDay ->
                val tripDayView = LayoutInflater.from(itemView.context).inflate(R.layout.item_trip_day, null).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                DailyViewHolder(tripDayView).bind(travelDay, index, item.items)
                llDetail.addView(tripDayView)
            }
        }
    }

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvSuggestion = itemView.findViewById<TextView>(R.id.tvSuggestion)
        fun bind(item: SessionSuggestContent) {
            tvTitle.text = RicheTextUtils.getStyledTitle(item.title, item.highLightTitle, Color.parseColor("#0066f9"))
            // The text is cleared for an empty list so that a recycled holder does not keep the
            // previous card's suggestions.
            if (item.items.isEmpty()) {
                tvSuggestion.text = ""
                return
            }
            val str = RichTextBuilder().apply {
                // Items are numbered from 1, with a newline only between them; for example, items
                // A and B give "1.A" and "2.B" on two lines with no trailing break.
                item.items.forEachIndexed { index, s ->
                    append("${index + 1}." , Color.parseColor("#0066f9"),true)
                    append(s)
                    if (index != item.items.size-1) {
                        append("\n")
                    }
                }
            }.build()
            tvSuggestion.text = str
        }
    }

    class DailyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvDes = itemView.findViewById<TextView>(R.id.tvDes)

        private val timelineTopLine = itemView.findViewById<View>(R.id.timelineTopLine)
        private val timelineBottomLine = itemView.findViewById<View>(R.id.timelineBottomLine)
        fun bind(item: TravelItem, pos: Int, data: List<TravelItem>) {
            tvTitle.text = item.title
            // Each literal backslash followed by n in the description becomes a real line break,
            // so a description written as Day, backslash, n, Night shows on two lines.
            tvDes.setSafeText(item.desc.replace("\\n", "\n"))

            // The first day hides the top timeline line and the last hides the bottom one. With a
            // single day, the 0 branch matches first and hides both lines.
            when(pos) {
                0 -> {
                    timelineTopLine.visibility = View.INVISIBLE
                    timelineBottomLine.visibility = if (data.size == 1) View.INVISIBLE else View.VISIBLE
                }
                data.size-1 -> {
                    timelineBottomLine.visibility = View.INVISIBLE
                    timelineTopLine.visibility = View.VISIBLE
                }
                else -> {
                    timelineTopLine.visibility = View.VISIBLE
                    timelineBottomLine.visibility = View.VISIBLE
                }
            }
        }
    }

    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val shareView = itemView.findViewById<CardShareView>(R.id.shareView)
        fun bind() {
            shareView.setTitle("分享此旅游行程给家人")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TRAVEL_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_session_travel_content, parent, false)
                TravelItemViewHolder(view)
            }
            VIEW_TYPE_SUGGESTION -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_session_travel_suggestion, parent, false)
                SuggestionViewHolder(view)
            }
            VIEW_TYPE_SHARE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_share, parent, false)
                ShareViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the view type of
        // this same position.
        when (holder) {
            is TravelItemViewHolder -> {
                val item = data[position]
                holder.bind(item as SessionTravelContent, position, data.size)
            }
            is SuggestionViewHolder -> {
                val item = data[position]
                holder.bind(item as SessionSuggestContent)
            }
            is ShareViewHolder -> holder.bind()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only SessionTravelContent and the share item get their own types; every other item is
        // treated as a suggestion and is cast to SessionSuggestContent when it is bound.
        return when (data[position]) {
            is SessionTravelContent -> VIEW_TYPE_TRAVEL_ITEM
            is NewsListAdapter.NewsCardItem.ShareView -> VIEW_TYPE_SHARE
            else -> VIEW_TYPE_SUGGESTION
        }
    }

}
