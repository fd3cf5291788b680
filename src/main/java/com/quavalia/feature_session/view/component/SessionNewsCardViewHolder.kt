/*
 * Shows a news card with a styled title, a news list and a button that expands it. Construction
 * inflates the layout, attaches a NewsListAdapter and hooks the button. bindData fills the title,
 * decides whether the button shows and gives the adapter a list plus the hasMore and expanded
 * flags. Pressing the button flips expanded on the stored card object and calls bindData again
 * with the saved isHistory.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.ScreenUtil
import com.quavalia.commom.tools.ui.RicheTextUtils
import com.quavalia.commom.tools.ui.enableNestedScrollConflictResolution
import com.quavalia.commom.ui.widget.MaxHeightCardView
import com.quavalia.feature_session.R
import com.quavalia.feature_session.adapter.NewsListAdapter
import com.quavalia.feature_session.data.SessionNewsCardResponse

class SessionNewsCardViewHolder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView
    private val cardPlayView: CardPlayView
    private val tvTitle: TextView
    private val cardView: MaxHeightCardView
    private val tvMore: TextView
    private val adapter = NewsListAdapter()

    private var newsCard: SessionNewsCardResponse? = null

    /**
     * Kept only so the button's rebind passes back the caller's value.
     */
    private var isHistory: Boolean = false

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_news_card, this, true)

        recyclerView = findViewById(R.id.rv_news_list)
        cardPlayView = findViewById(R.id.cardPlayView)
        tvTitle = findViewById(R.id.tv_news_card_title)
        cardView = findViewById(R.id.cardView)
        tvMore = findViewById(R.id.tvMore)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.enableNestedScrollConflictResolution()

        tvMore.setOnClickListener {
            if (newsCard == null) return@setOnClickListener
            newsCard?.let { card ->
                card.expanded = !card.expanded
                bindData(card, isHistory)
            }
        }
    }

    fun setPlayClickListener(clickListener: CardPlayView.PlayClickListener) {
        cardPlayView.setPlayClickListener(clickListener)
    }

    fun bindData(card: SessionNewsCardResponse?, isHistory: Boolean) {
        // A null card is ignored entirely, so the stored card, isHistory and all views keep their
        // previous values.
        if (card == null) return
        this.isHistory = isHistory
        // 添加播放按钮状态处理
        cardPlayView.visibility = View.GONE
        newsCard = card
        tvTitle.text = RicheTextUtils.getStyledTitle(card.title, card.highLightTitle, Color.parseColor("#006cff"));
        //获取更多按钮展示、不展示文案，单独展示 展开的titlt
        if (card.hasMore && !card.expanded) {
            tvMore.visibility = View.VISIBLE
            tvMore.text = "查看更多"
            // 设置右侧图标
            val drawableEnd = context.getDrawable(com.quavalia.common.R.drawable.basic_ic_down)
            drawableEnd?.let {
                // setCompoundDrawables draws only within bounds already set, so the 11 by 7 dp
                // size must come first.
                it.setBounds(0, 0, ScreenUtil.dip2px(11f), ScreenUtil.dip2px(7f))
            }
            tvMore.setCompoundDrawables(null, null, drawableEnd, null)
            tvMore.compoundDrawablePadding = ScreenUtil.dip2px(2f)
        } else {
            tvMore.visibility = View.GONE
        }
        // With hasMore the adapter gets displayList, otherwise newsList, and both flags go along
        // with it.
        adapter.submitList(if (card.hasMore) card.displayList else card.newsList, card.hasMore, card.expanded)
    }

}
