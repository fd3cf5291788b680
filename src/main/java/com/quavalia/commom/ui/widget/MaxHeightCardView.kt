/*
 * CardView that limits its measured height to maxHeight pixels. The limit comes from the
 * maxCardHeight attribute (default 0) or from setMaxHeightPx. onMeasure rewrites the height spec
 * before handing it to CardView, and a maxHeight of 0 or less leaves measuring unchanged.
 * onInterceptTouchEvent always returns false, so touches go on to the children.
 */
package com.quavalia.commom.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.cardview.widget.CardView
import com.quavalia.common.R

class MaxHeightCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    /**
     * Assigning this directly does not call requestLayout, unlike setMaxHeightPx.
     */
    var maxHeight = 0

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.MaxHeightCardView,
            0, 0
        )
        maxHeight = typedArray.getDimensionPixelSize(
            R.styleable.MaxHeightCardView_maxCardHeight,
            0
        )
        typedArray.recycle()
    }

    /**
     * 动态设置最大高度(px)
     */
    fun setMaxHeightPx(maxHeightPx: Int) {
        // A relayout is requested only when the value actually changes.
        if (maxHeight != maxHeightPx) {
            maxHeight = maxHeightPx
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newHeightSpec =
            if (maxHeight > 0) {
                val mode = View.MeasureSpec.getMode(heightMeasureSpec)
                val size = View.MeasureSpec.getSize(heightMeasureSpec)

                when {
                    // Example: the parent gives EXACTLY 800 and maxHeight is 500. The spec becomes
                    // AT_MOST 500, so the card may also end up shorter than 500.
                    size > maxHeight ->
                        View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)

                    // An UNSPECIFIED spec whose size is within the limit would let the card grow
                    // freely, so it is capped as well.
                    mode == View.MeasureSpec.UNSPECIFIED ->
                        View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)

                    else -> heightMeasureSpec
                }
            } else {
                // A spec such as AT_MOST 300 with maxHeight 500 is already within the limit and
                // passes through unchanged.
                heightMeasureSpec
            }

        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }

    /**
     * 不拦截触摸事件，交给子 View 处理
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false
}
