/*
 * Shows an inspection report list as a card of tappable rows. Construction inflates the card
 * layout into this view and wires its RecyclerView to a private adapter. bindData stores the
 * session and hands its reportList to that adapter, which swaps in the whole list and redraws. A
 * row tap goes from the row's click handler to the adapter's listener, which
 * setOnRecordItemClickListener keeps in step with the holder's own copy.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.commom.tools.ui.enableNestedScrollConflictResolution
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.InspectionItem
import com.quavalia.feature_session.data.SessionData

class SessionInspectionListHolder @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var inspectionList: SessionData.InspectionListSession? = null

    // 点击回调
    private var onRecordItemClickListener: OnRecordItemClickListener? = null

    // 设置点击监听器
    fun setOnRecordItemClickListener(listener: OnRecordItemClickListener?) {
        this.onRecordItemClickListener = listener
        // The adapter reads its listener only when a row is tapped, so setting it before or after
        // bindData both take effect.
        inspectionAdapter.setOnRecordItemClickListener(listener)
    }

    // 点击回调接口
    interface OnRecordItemClickListener {
        fun onRecordItemClick(item: InspectionItem)
    }
    private val recyclerView: RecyclerView
    /**
     * Initializers and init blocks run in declaration order, so this adapter exists before init
     * calls setupRecyclerView.
     */
    private val inspectionAdapter = InspectionAdapter()

    init {
        // 创建ViewHolder的布局参数
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,  // 宽度填充父容器
            LayoutParams.WRAP_CONTENT   // 高度自适应
        )
        val inflater = LayoutInflater.from(context)
        // Attaching to this makes the inflated card a child of the holder, and findViewById below
        // only finds views after this step.
        inflater.inflate(R.layout.view_session_inspection_list_card, this, true)
        recyclerView = findViewById(R.id.recyclerView)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.enableNestedScrollConflictResolution()
        recyclerView.adapter = inspectionAdapter
        
        // 添加分割线
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
    }

    fun bindData(inspectionList: SessionData.InspectionListSession?) {
        this.inspectionList = inspectionList
        // A null session is stored but leaves the adapter untouched, so the rows from the last
        // non-null bind stay on screen.
        if (inspectionList != null) {
            updateUI(inspectionList)
        }
    }

    private fun updateUI(inspectionList: SessionData.InspectionListSession) {
        // 更新RecyclerView数据
        inspectionAdapter.updateData(inspectionList.inspectionList.reportList)
    }

    // 内部适配器类
    private inner class InspectionAdapter : RecyclerView.Adapter<InspectionAdapter.ViewHolder>() {
        
        private var items: List<InspectionItem> = emptyList()
        private var onRecordItemClickListener: OnRecordItemClickListener? = null

        fun setOnRecordItemClickListener(listener: OnRecordItemClickListener?) {
            this.onRecordItemClickListener = listener
        }

        /**
         * Keeps the caller's list reference rather than a copy and redraws every row, so later
         * changes to that list show only after another bindData.
         */
        fun updateData(newItems: List<InspectionItem>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_session_inspection_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        /**
         * Inner so the click handler reads the adapter's current listener.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleTextView: TextView = itemView.findViewById(R.id.tv_item_title)

            fun bind(item: InspectionItem) {
                titleTextView.text = item.title
                
                // 添加点击事件
                itemView.setOnClickListener {
                    onRecordItemClickListener?.onRecordItemClick(item)
                }
            }
        }
    }
}
