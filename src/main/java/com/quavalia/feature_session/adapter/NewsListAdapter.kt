/*
 * Shows a numbered list of news cards, followed by a share card once the list is complete or
 * expanded. submitList wraps each NewsInfo in a NewsCardItem and replaces the whole list.
 * getItemViewType maps each item to a view type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills the holder from the item at that position. Tapping a news card opens
 * its article URL in the in-app web activity.
 */
package com.quavalia.feature_session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavalia.commom.tools.ToolApp
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.NewsInfo
import com.quavalia.feature_session.view.component.CardShareView

class NewsListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_NEWS = 0
        const val TYPE_MORE = 1
        const val TYPE_SHARE = 2
    }

    /**
     * Replaced as a whole by submitList and never changed in place.
     */
    private var data = listOf<NewsCardItem>()

    // 更多按钮点击监听
    var onMoreClickListener: (() -> Unit)? = null

    /**
     * Example: three news items with hasMore true and isExpanded false give three rows. With
     * hasMore false they give four rows, with the share card last at index 3.
     */
    fun submitList(newsList: List<NewsInfo>, hasMore: Boolean, isExpanded: Boolean) {
        data = buildList {
            addAll(newsList.map { NewsCardItem.NewsItem(it) })
            if (!hasMore || isExpanded) {
                add(NewsCardItem.ShareView)
            }
        }
        // Refreshes every row, since no diff is worked out between the old and new lists.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The when covers every case of the sealed NewsCardItem, so no else branch is needed.
        return when (data[position]) {
            is NewsCardItem.NewsItem -> TYPE_NEWS
            NewsCardItem.ShareView -> TYPE_SHARE
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SHARE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_news_share, parent, false)
                ShareViewHolder(view)
            }

            else -> {
                // Any view type other than TYPE_SHARE gets the news layout.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_news, parent, false)
                NewsItemViewHolder(view)
            }
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        // The cast holds because a NewsItemViewHolder is bound only at TYPE_NEWS positions, and
        // those always hold a NewsItem.
        when (holder) {
            is NewsItemViewHolder -> holder.bind(data[position] as NewsCardItem.NewsItem, position)
            is ShareViewHolder -> holder.bind()
        }
    }

    // 新闻卡片项目类型
    sealed class NewsCardItem {
        data class NewsItem(val info: NewsInfo) : NewsCardItem()
        object ShareView : NewsCardItem()
    }

    inner class NewsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeadline: TextView = itemView.findViewById(R.id.tv_headline)
        private val tvTag: TextView = itemView.findViewById(R.id.tv_tag)
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_news_image)

        fun bind(newsItem: NewsCardItem.NewsItem, position: Int) {
            // Position 0 shows as "1. headline". The share card comes last, so the numbering has
            // no gaps.
            tvHeadline.text = "${position + 1}. ${newsItem.info.headline}"
            // A null tag clears any text left over from a recycled row. Otherwise the tag reads "#
            // tag".
            tvTag.text = if (newsItem.info.tag == null) {
                ""
            } else {
                "# ${newsItem.info.tag}"
            }
            // The placeholder shows while the image loads, so a recycled row does not keep showing
            // the previous image.
            Glide.with(itemView).load(newsItem.info.imageUrl)
                .placeholder(com.quavalia.common.R.drawable.basic_ic_new_holder).into(ivImage)
            // 点击事件
            itemView.setOnClickListener {
                QuavaLiaWebViewActivity.start(ToolApp.context, newsItem.info.newsUrl)
            }
        }
    }

    inner class MoreButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvMore: TextView = itemView.findViewById(R.id.tv_more)

        fun bind() {
            tvMore.setOnClickListener {
                onMoreClickListener?.invoke()
            }
            tvMore.text = "查看更多"
        }
    }

    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val shareView: CardShareView = itemView.findViewById(R.id.shareView)

        fun bind() {
            shareView.setLineViewVisible(false)
        }
    }
}
