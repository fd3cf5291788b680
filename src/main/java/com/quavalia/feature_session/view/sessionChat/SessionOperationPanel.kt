/*
 * Shows a horizontally scrolling row of operation items built from a list of SessionOperationData.
 * Each item is inflated from a layout, filled with a title plus Glide-loaded icon and corner
 * images, and wired to a debounced click callback. Lists arrive directly through setOperations or
 * through a LiveData observer set up in bindOperations, and a list equal to the last one is
 * ignored. Items whose layout root is a BlurView are blurred against the view given to
 * setBlurRoot. That setup is posted until after the item is added and tracked so each item is
 * configured once per root.
 */
package com.quavalia.feature_session.view.sessionChat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.bumptech.glide.Glide
import com.quavalia.commom.ext.dp
import com.quavalia.commom.tools.ui.debounceClick
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionOperationData

import eightbitlab.com.blurview.BlurView

class SessionOperationPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Serves both as the row's top padding and as the start margin between neighbouring items.
     */
    private val itemSpacingPx = 8f.dp
    /**
     * BlurView items already set up against the current blurRoot. It is cleared whenever the root
     * changes or the items are rebuilt, so fresh views get configured again.
     */
    private val configuredBlurItems = mutableSetOf<BlurView>()
    private var blurRoot: ViewGroup? = null
    private val container = LinearLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, itemSpacingPx, 0, 0)
    }
    private var onOperationClick: ((SessionOperationData) -> Unit)? = null
    /**
     * The list most recently applied, compared with equals so that repeated equal emissions skip
     * the rebuild.
     */
    private var lastOperations: List<SessionOperationData>? = null

    init {
        addView(HorizontalScrollView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            addView(container)
        })
    }

    fun setBlurRoot(root: ViewGroup?) {
        // Identity comparison: passing the same root again keeps the set, so only items not yet
        // configured are set up, while a different root or null forces reconfiguration.
        val changed = blurRoot !== root
        blurRoot = root
        if (changed) {
            configuredBlurItems.clear()
        }
        // Existing children are revisited so that items inflated before a root was supplied still
        // get blurred.
        for (index in 0 until container.childCount) {
            postConfigureItemBlur(container.getChildAt(index))
        }
    }

    fun bindOperations(owner: LifecycleOwner, data: LiveData<List<SessionOperationData>>) {
        data.observe(owner) { operations ->
            setOperations(operations.orEmpty())
        }
    }

    fun setOnOperationClick(listener: (SessionOperationData) -> Unit) {
        onOperationClick = listener
    }

    fun setOperations(list: List<SessionOperationData>) {
        // An equal list leaves the current views and click bindings untouched.
        if (lastOperations == list) return
        lastOperations = list
        // Old item views are discarded, so their entries in the blur set are dropped too.
        container.removeAllViews()
        configuredBlurItems.clear()
        // An empty list leaves the row empty but is still recorded as the last list.
        if (list.isEmpty()) return

        val inflater = LayoutInflater.from(context)
        list.forEachIndexed { index, operation ->
            val itemView = inflater.inflate(R.layout.item_session_operation, container, false)
            itemView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // With three items, the first gets no margin and the second and third get
                // itemSpacingPx, so space appears only between items.
                if (index > 0) it.marginStart = itemSpacingPx
            }
            bindOperationView(itemView, operation)
            // Clicks within 2000 ms are debounced. The listener field is read at click time, so
            // setOnOperationClick may be called before or after setOperations.
            itemView.debounceClick(2000L) {
                onOperationClick?.invoke(operation)
            }
            container.addView(itemView)
            postConfigureItemBlur(itemView)
        }
    }

    private fun postConfigureItemBlur(itemView: View) {
        // Defers configuration to a later pass of the item's message queue, after the item has
        // been added to the container.
        itemView.post {
            configureItemBlur(itemView)
        }
    }

    private fun configureItemBlur(itemView: View) {
        val root = blurRoot ?: return
        // Only items whose inflated root is a BlurView are blurred; any other view is skipped.
        val blurItem = itemView as? BlurView ?: return
        if (blurItem in configuredBlurItems) return

        // The root's background clears each frame before blurring, with a transparent drawable
        // used when the root has none.
        val windowBackground = root.background ?: ColorDrawable(Color.TRANSPARENT)
        blurItem.setupWith(root)
            .setFrameClearDrawable(windowBackground)
            .setBlurRadius(18f)
        configuredBlurItems += blurItem
    }

    private fun bindOperationView(itemView: View, item: SessionOperationData) {

        val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val ivConner = itemView.findViewById<ImageView>(R.id.ivConner)

        tvTitle.text = item.title.orEmpty()

        val icon = item.icon
        // A null or empty URL hides the image with GONE, so it takes no space in the item.
        if (icon.isNullOrEmpty()) {
            ivIcon.visibility = View.GONE
        } else {
            ivIcon.visibility = View.VISIBLE
            Glide.with(ivIcon)
                .load(icon)
                .into(ivIcon)
        }
        val conner = item.conner
        if (conner.isNullOrEmpty()) {
            ivConner.visibility = View.GONE
        } else {
            ivConner.visibility = View.VISIBLE
            Glide.with(ivConner)
                .load(conner)
                .into(ivConner)
        }
    }
}
