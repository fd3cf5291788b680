/*
 * Builds a fixed-height horizontal title bar in code, with a back button on the left and a single
 * bold title line filling the rest. The back button calls the callback registered through
 * setOnBackClick, and does nothing until one is set. The title and the colours of the title and
 * back icon can be changed after construction.
 */
package com.quavalia.feature_session.view.sessionChat

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.quavalia.commom.ext.dp
import com.quavalia.common.R

class SingleTitleBar : LinearLayout {
    private var onBackClick: (() -> Unit)? = null
    private val pageTitleView: TextView
    private val backButtonView: ImageButton

    constructor(context: Context) : this(context, null)
    
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The bar is 56 dp tall and fills its parent's width, with 20 dp of padding on the left
        // and right.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 56.dp)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(20.dp, 0, 20.dp, 0)
        // Initialize back button
        backButtonView = ImageButton(context).apply {
            layoutParams = LayoutParams(40.dp, 40.dp).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            background = null
            setImageResource(R.drawable.basic_ic_back)
            imageTintList = ContextCompat.getColorStateList(context, android.R.color.black)
            setOnClickListener {
                onBackClick?.invoke()
            }
        }
        
        // Initialize title text view
        pageTitleView = TextView(context).apply {
            // Zero width with weight 1 makes the title take whatever width the button leaves, and
            // the end ellipsis cuts off text that does not fit.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            text = ""
            setTextColor(ContextCompat.getColor(context, android.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            // Passing the view's current typeface keeps its font family and only adds bold.
            setTypeface(typeface, Typeface.BOLD)
        }
        
        // The back button is added first, which puts it at the start of the row.
        addView(backButtonView)
        addView(pageTitleView)
    }
    fun setTitle(title: String) {
        pageTitleView.text = title
    }

    
    fun setOnBackClick(listener: () -> Unit) {
        onBackClick = listener
    }
    
    /**
     * Expects a resolved colour value, not a resource id.
     */
    fun setTitleColor(color: Int) {
        pageTitleView.setTextColor(color)
    }
    /**
     * Expects a colour resource id, unlike setTitleColor, and resolves it against the bar's
     * context.
     */
    fun setBackIconTint(@ColorRes color: Int) {
        backButtonView.imageTintList = ContextCompat.getColorStateList(context, color)
    }
}
