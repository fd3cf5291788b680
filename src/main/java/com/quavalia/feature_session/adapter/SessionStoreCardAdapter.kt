/*
 * Shows a list of store cards: submitList swaps in a new StoreInfo list and triggers a full
 * refresh, onCreateViewHolder inflates one card layout per holder, and onBindViewHolder passes the
 * item at each position to StoreViewHolder.bind. bind fills in the photo, name, distance and
 * address, and shows or hides the rating, cost, divider and type views depending on which strings
 * are empty. Because holders are recycled, every optional view is set to visible or gone on each
 * bind, so nothing is left over from a previous item.
 */
package com.quavalia.feature_session.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quavalia.commom.tools.ui.RichTextBuilder
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.StoreInfo

class SessionStoreCardAdapter : RecyclerView.Adapter<SessionStoreCardAdapter.StoreViewHolder>() {

    /**
     * Replaced as a whole by submitList and never changed in place; it starts empty, so
     * getItemCount is 0 before the first submit.
     */
    private var data = listOf<StoreInfo>()

    fun submitList(list: List<StoreInfo>) {
        data = list
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPic = itemView.findViewById<ImageView>(R.id.ivPic)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val lbRating = itemView.findViewById<TextView>(R.id.lbRating)
        private val tvRating = itemView.findViewById<TextView>(R.id.tvRating)
        private val dvRating = itemView.findViewById<TextView>(R.id.dvRating)
        private val lbCost = itemView.findViewById<TextView>(R.id.lbCost)
        private val tvCost = itemView.findViewById<TextView>(R.id.tvCost)
        private val tvAddress = itemView.findViewById<TextView>(R.id.tvAddress)
        private val tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)
        private val tvType = itemView.findViewById<TextView>(R.id.tvType)

        fun bind(item: StoreInfo) {
            // Glide shows the placeholder drawable until the photo loads, and the new request
            // takes over the recycled ImageView from the previous item's image.
            Glide.with(itemView)
                .load(item.photo)
                .placeholder(com.quavalia.common.R.drawable.basic_ic_play_store_holder)
                .into(ivPic)

            if (item.rating.isNotEmpty()) {
                lbRating.visibility = View.VISIBLE
                tvRating.visibility = View.VISIBLE
                tvRating.text = item.rating
            } else {
                lbRating.visibility = View.GONE
                tvRating.visibility = View.GONE
            }
            if (item.cost.isNotEmpty()) {
                lbCost.visibility = View.VISIBLE
                tvCost.visibility = View.VISIBLE
                tvCost.text = item.cost
            } else {
                lbCost.visibility = View.GONE
                tvCost.visibility = View.GONE
            }
            // The divider between rating and cost appears only when both are present; for example,
            // rating "4.5" with cost "" hides the cost pair and the divider and leaves just the
            // rating.
            if (item.cost.isEmpty() || item.rating.isEmpty()) {
                dvRating.visibility = View.GONE
            } else {
                dvRating.visibility = View.VISIBLE
            }
            tvName.text = item.name
            if (item.type.isEmpty()) {
                tvType.visibility = View.GONE
            } else {
                tvType.visibility = View.VISIBLE
                tvType.text = item.type
            }
            tvDistance.text = item.distance
            // The address line always starts with the label, appended with the flag true; the
            // address value follows with false only when it is non-empty, so an empty address
            // leaves the label on its own.
            val str = RichTextBuilder().apply {
                append("地址：", Color.parseColor("#636363"), true)
                if (TextUtils.isEmpty(item.address).not()) {
                    append(item.address, Color.parseColor("#636363"), false)
                }
            }.build()
            tvAddress.text = str

            itemView.setOnClickListener {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_session_store_item, parent, false)
        return StoreViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        holder.bind(data[position])
    }

}
