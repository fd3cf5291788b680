/*
 * Shows a session's product cards inside one inflated container and reuses existing child views on
 * each rebind instead of rebuilding them. bindData hides the view when there are no cards.
 * Otherwise it picks a video layout, with two vertical columns filled alternately, or a product
 * layout, with horizontal rows of two, and records which one the container holds. Switching
 * layouts clears the container; staying in one trims or appends children to fit the new count.
 * Each item view carries a tag object with its subviews and current item, which clicks read
 * together with the session saved by bindData.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quavalia.commom.ext.dp
import com.quavalia.commom.tools.ui.debounceClick
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.ProductItem
import com.quavalia.feature_session.data.SessionData

/**
 * 说明：商品卡容器，用最小的两级结构管理动态商品列表与视频卡列表。
 */
class SessionProductCardHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun interface OnProductClickListener {
        fun onProductClick(session: SessionData.ProductCardSession?, item: ProductItem)
    }

    /**
     * Read at click time, so replacing it affects views that were already inflated.
     */
    private var onProductClickListener: OnProductClickListener? = null

    private val productRowsContainer: LinearLayout

    /**
     * Latest session given to bindData; clicks report this value, so a reused item view reports
     * the current session rather than the one it was created under.
     */
    private var productCardSession: SessionData.ProductCardSession? = null
    /**
     * Records which child structure productRowsContainer holds; a mismatch makes the sync methods
     * clear the container before building. An empty bind leaves mode and children untouched.
     */
    private var layoutMode = LayoutMode.NONE
    private var videoColumns: VideoColumns? = null

    /**
     * Computed once from the screen width on the first video bind and kept for the life of this
     * view.
     */
    private val videoCoverSize: Pair<Int, Int> by lazy { estimateVideoCoverSize() }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.view_session_product_card, this, true)
        productRowsContainer = findViewById(R.id.productRowsContainer)
    }

    fun setOnProductClickListener(listener: OnProductClickListener?) {
        onProductClickListener = listener
    }

    fun bindData(data: SessionData.ProductCardSession?) {
        this.productCardSession = data
        // Null data, null productRes and empty cards all end in GONE; existing children stay so a
        // later bind can reuse them.
        val items = data?.productRes?.cards ?: emptyList()
        if (items.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        if (data != null && data.isVideoCard()) {
            syncVideoColumns(items)
        } else {
            syncProductRows(items)
        }
    }

    private fun syncProductRows(items: List<ProductItem>) {
        // Coming from video mode or NONE, drop the video column row so only product rows remain.
        if (layoutMode != LayoutMode.PRODUCT) {
            productRowsContainer.removeAllViews()
            videoColumns = null
            layoutMode = LayoutMode.PRODUCT
        }

        // Example: 5 items give rows [0,1], [2,3], [4]; with 4 rows present the last is removed
        // and rows 0 to 2 are reused.
        val rowGroups = items.chunked(2)
        while (productRowsContainer.childCount > rowGroups.size) {
            productRowsContainer.removeViewAt(productRowsContainer.childCount - 1)
        }

        rowGroups.forEachIndexed { rowIndex, rowItems ->
            val row = if (rowIndex < productRowsContainer.childCount) {
                // The cast holds because in PRODUCT mode the container only holds rows from
                // createEmptyProductRow.
                productRowsContainer.getChildAt(rowIndex) as LinearLayout
            } else {
                createEmptyProductRow().also(productRowsContainer::addView)
            }
            syncProductRow(row, rowItems)
        }
    }

    private fun createEmptyProductRow(): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun syncProductRow(row: LinearLayout, items: List<ProductItem>) {
        // Every row keeps exactly two slots; a missing item gets a weighted spacer so a lone last
        // item stays half width.
        repeat(2) { columnIndex ->
            val item = items.getOrNull(columnIndex)
            if (item != null) {
                // Example: row [4] has lastIndex 0, so its only item drops its end margin and slot
                // 1 becomes a spacer.
                val isLastColumn = columnIndex == items.lastIndex
                ensureProductAt(row, columnIndex, item, isLastColumn)
            } else {
                ensureSpacerAt(row, columnIndex)
            }
        }
        // Caps the row at two children after both slots are set.
        while (row.childCount > 2) {
            row.removeViewAt(row.childCount - 1)
        }
    }

    private fun ensureProductAt(
        row: LinearLayout,
        columnIndex: Int,
        item: ProductItem,
        isLastColumn: Boolean
    ) {
        val existing = row.getChildAt(columnIndex)
        // The ProductItemViews tag marks a reusable product view; anything else at this slot, such
        // as a spacer, is replaced at the same index.
        val itemView = if (existing != null && existing.tag is ProductItemViews) {
            existing
        } else {
            if (existing != null) row.removeViewAt(columnIndex)
            inflateProductItem().also { row.addView(it, columnIndex) }
        }
        applyProductItemLayoutParams(itemView, isLastColumn)
        bindProductItem(itemView, item)
    }

    private fun ensureSpacerAt(row: LinearLayout, columnIndex: Int) {
        val spacer = row.getChildAt(columnIndex)
        // Spacers are recognised by the shared SPACER_TAG instance, so an existing spacer is kept.
        if (spacer?.tag == SPACER_TAG) return
        if (spacer != null) row.removeViewAt(columnIndex)
        row.addView(createRowSpacer(), columnIndex)
    }

    private fun inflateProductItem(): View {
        // The container is passed only so the inflater can build layout params; attachToRoot is
        // false and the caller adds the view.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.view_session_product_card_item,
            productRowsContainer,
            false
        )
        val productViews = ProductItemViews(
            root = itemView,
            image = itemView.findViewById(R.id.productImage),
            title = itemView.findViewById(R.id.productTitle),
            price = itemView.findViewById(R.id.productPrice)
        )
        itemView.tag = productViews
        // The handler reads productViews.item when clicked, so a rebound view reports its new
        // item; a view clicked before any bind does nothing.
        itemView.debounceClick {
            val item = productViews.item ?: return@debounceClick
            onProductClickListener?.onProductClick(productCardSession, item)
        }
        return itemView
    }

    private fun applyProductItemLayoutParams(itemView: View, isLastColumn: Boolean) {
        // Fields are rewritten on every bind because a reused view can move between the last and a
        // non-last slot.
        val layoutParams = (itemView.layoutParams as? LinearLayout.LayoutParams)
            ?: LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        layoutParams.apply {
            width = 0
            height = LinearLayout.LayoutParams.WRAP_CONTENT
            weight = 1f
            topMargin = 4.dp
            bottomMargin = 4.dp
            // Example: in a full row the left item gets a 5 dp end gap and the right item none.
            marginEnd = if (isLastColumn) 0 else COLUMN_GAP_DP.dp
        }
        itemView.layoutParams = layoutParams
    }

    private fun bindProductItem(itemView: View, item: ProductItem) {
        val productViews = itemView.tag as ProductItemViews
        productViews.item = item
        productViews.title.text = item.name
        // A null price shows as empty text.
        productViews.price.text = item.priceText.orEmpty()
        bindCover(productViews, item.image)
    }

    private fun syncVideoColumns(items: List<ProductItem>) {
        // Reuse only when already in video mode with columns built; otherwise start over with one
        // fresh column row.
        val columns = if (layoutMode == LayoutMode.VIDEO && videoColumns != null) {
            videoColumns!!
        } else {
            productRowsContainer.removeAllViews()
            createVideoColumns().also {
                videoColumns = it
                productRowsContainer.addView(it.root)
                layoutMode = LayoutMode.VIDEO
            }
        }

        // Even indexes go left, odd ones right: 5 items give left 0, 2, 4 and right 1, 3.
        val leftItems = items.filterIndexed { index, _ -> index % 2 == 0 }
        val rightItems = items.filterIndexed { index, _ -> index % 2 == 1 }

        syncVideoColumn(columns.left, leftItems)
        syncVideoColumn(columns.right, rightItems)
    }

    private fun createVideoColumns(): VideoColumns {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val left = createVideoColumn()
        val right = createVideoColumn().apply {
            (layoutParams as LinearLayout.LayoutParams).marginStart = COLUMN_GAP_DP.dp
        }
        row.addView(left)
        row.addView(right)
        return VideoColumns(row, left, right)
    }

    private fun createVideoColumn(): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }
    }

    private fun syncVideoColumn(column: LinearLayout, items: List<ProductItem>) {
        // Surplus views are removed from the end, then the remaining ones are rebound in order and
        // new ones appended.
        while (column.childCount > items.size) {
            column.removeViewAt(column.childCount - 1)
        }
        items.forEachIndexed { index, item ->
            val itemView = if (index < column.childCount) {
                // Every child here comes from inflateVideoItem, so the tag cast in bindVideoItem
                // holds.
                column.getChildAt(index)
            } else {
                inflateVideoItem().also(column::addView)
            }
            bindVideoItem(itemView, item)
        }
    }

    private fun inflateVideoItem(): View {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.view_session_video_card_item,
            productRowsContainer,
            false
        )
        // These params replace the ones from inflation so the item fills the vertical column's
        // width.
        itemView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 4.dp
            bottomMargin = 4.dp
        }
        val videoViews = VideoItemViews(
            root = itemView,
            image = itemView.findViewById(R.id.productImage),
            title = itemView.findViewById(R.id.productTitle)
        )
        itemView.tag = videoViews
        itemView.debounceClick {
            val item = videoViews.item ?: return@debounceClick
            onProductClickListener?.onProductClick(productCardSession, item)
        }
        return itemView
    }

    private fun bindVideoItem(itemView: View, item: ProductItem) {
        val videoViews = itemView.tag as VideoItemViews
        videoViews.item = item
        videoViews.title.text = item.name
        // The fixed size lets Glide decode the cover at the estimated column size before layout.
        bindCover(videoViews, item.image, videoCoverSize)
    }

    private fun estimateVideoCoverSize(): Pair<Int, Int> {
        val horizontalPaddingPx = CARD_HORIZONTAL_PADDING_DP.dp * 2
        val columnGapPx = COLUMN_GAP_DP.dp
        // Example: a 1080 px screen at density 3 gives (1080 - 72 - 15) / 2 = 496 px width and 496
        // * 3 / 2 = 744 px height; coerceAtLeast(1) keeps both positive on very narrow screens.
        val itemWidthPx = ((resources.displayMetrics.widthPixels - horizontalPaddingPx - columnGapPx) / 2).coerceAtLeast(1)
        val itemHeightPx = (itemWidthPx * VIDEO_COVER_RATIO_H / VIDEO_COVER_RATIO_W).coerceAtLeast(1)
        return itemWidthPx to itemHeightPx
    }

    private fun bindCover(
        holder: ItemCoverViews,
        imageUrl: String?,
        overrideSize: Pair<Int, Int>? = null
    ) {
        // An unchanged URL, compared with ==, skips the Glide request so rebinding the same item
        // does not reload the cover.
        if (holder.boundImageUrl == imageUrl) return

        holder.boundImageUrl = imageUrl
        // Lets the image's outline clip the loaded picture.
        holder.image.clipToOutline = true

        // The same placeholder shows while loading and on failure.
        var request = Glide.with(holder.image)
            .load(imageUrl)
            .centerCrop()
            .placeholder(R.drawable.session_image_placeholder)
            .error(R.drawable.session_image_placeholder)

        if (overrideSize != null) {
            request = request.override(overrideSize.first, overrideSize.second)
        }

        request.into(holder.image)
    }

    private fun createRowSpacer(): View {
        return View(context).apply {
            tag = SPACER_TAG
            layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
        }
    }

    /**
     * Kept as the item view's tag; item and boundImageUrl change on every bind.
     */
    private class ProductItemViews(
        val root: View,
        override val image: ImageView,
        val title: TextView,
        val price: TextView,
        var item: ProductItem? = null,
        override var boundImageUrl: String? = null
    ) : ItemCoverViews

    /**
     * Same role as ProductItemViews for video items, without a price view.
     */
    private class VideoItemViews(
        val root: View,
        override val image: ImageView,
        val title: TextView,
        var item: ProductItem? = null,
        override var boundImageUrl: String? = null
    ) : ItemCoverViews

    /**
     * root is the row added to the container; left and right are its two vertical columns.
     */
    private data class VideoColumns(
        val root: LinearLayout,
        val left: LinearLayout,
        val right: LinearLayout
    )

    private enum class LayoutMode {
        NONE,
        PRODUCT,
        VIDEO
    }

    /**
     * The shared shape bindCover needs from both item kinds: the target image and the URL it last
     * loaded.
     */
    private interface ItemCoverViews {
        val image: ImageView
        var boundImageUrl: String?
    }

    companion object {
        private const val COLUMN_GAP_DP = 5
        private const val CARD_HORIZONTAL_PADDING_DP = 12

        private const val VIDEO_COVER_RATIO_W = 2
        private const val VIDEO_COVER_RATIO_H = 3

        /**
         * A bare Any, so a tag only matches this exact instance.
         */
        private val SPACER_TAG = Any()
    }
}
