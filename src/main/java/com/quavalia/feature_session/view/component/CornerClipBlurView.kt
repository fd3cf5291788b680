/*
 * A BlurView that clips its drawing to a rounded rectangle with a separate radius for each corner,
 * and can draw a border on top. The init block reads the XML attributes and calls setCornerRadii
 * only if some radius attribute is present. draw clips, lets BlurView render, restores the canvas,
 * and then strokes the border.
 */
package com.quavalia.feature_session.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.quavalia.feature_session.R
import eightbitlab.com.blurview.BlurView

/** 自定义 BlurView：支持单独设置四个圆角及可选边框。 */
class CornerClipBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BlurView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    /**
     * Holds x/y radius pairs clockwise from the top-left corner, as Path.addRoundRect expects.
     */
    private val cornerRadii = FloatArray(8)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val borderPath = Path()
    private val borderRect = RectF()
    private val borderRadii = FloatArray(8)

    private var drawBorder = false
    /**
     * While false, draw skips clipping and the corners stay square.
     */
    private var hasCornerRadii = false


    init {
        context.obtainStyledAttributes(attrs, R.styleable.CornerClipBlurView, defStyleAttr, 0).apply {
            // 边框绘制
            drawBorder = getBoolean(R.styleable.CornerClipBlurView_ccb_drawBorder, false)
            // The default stroke width is 1dp, converted to pixels using the display density.
            borderPaint.strokeWidth = getDimension(
                R.styleable.CornerClipBlurView_ccb_borderWidth,
                1 * resources.displayMetrics.density,
            )
            borderPaint.color = getColor(
                R.styleable.CornerClipBlurView_ccb_borderColor,
                0x4DFFFFFF.toInt(),
            )

            // 圆角配置
            val hasCornerRadius = hasValue(R.styleable.CornerClipBlurView_ccb_cornerRadius)
            val hasTopLeft = hasValue(R.styleable.CornerClipBlurView_ccb_topLeftRadius)
            val hasTopRight = hasValue(R.styleable.CornerClipBlurView_ccb_topRightRadius)
            val hasBottomEnd = hasValue(R.styleable.CornerClipBlurView_ccb_bottomRightRadius)
            val hasBottomStart = hasValue(R.styleable.CornerClipBlurView_ccb_bottomLeftRadius)

            // Each corner falls back to ccb_cornerRadius, which itself defaults to 0. For example,
            // cornerRadius=12dp with topLeftRadius=0 gives 0 at the top left and 12dp at the other
            // three corners.
            if (hasCornerRadius || hasTopLeft || hasTopRight || hasBottomEnd || hasBottomStart) {
                val baseRadius = getDimension(R.styleable.CornerClipBlurView_ccb_cornerRadius, 0f)
                val topLeft = getDimension(R.styleable.CornerClipBlurView_ccb_topLeftRadius, baseRadius)
                val topRight = getDimension(R.styleable.CornerClipBlurView_ccb_topRightRadius, baseRadius)
                val bottomEnd = getDimension(R.styleable.CornerClipBlurView_ccb_bottomRightRadius, baseRadius)
                val bottomStart = getDimension(R.styleable.CornerClipBlurView_ccb_bottomLeftRadius, baseRadius)
                setCornerRadii(topLeft, topRight, bottomEnd, bottomStart)
            }
            // The TypedArray must be recycled after its last read.
            recycle()
        }
    }

    private fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        cornerRadii[0] = topLeft; cornerRadii[1] = topLeft
        cornerRadii[2] = topRight; cornerRadii[3] = topRight
        cornerRadii[4] = bottomRight; cornerRadii[5] = bottomRight
        cornerRadii[6] = bottomLeft; cornerRadii[7] = bottomLeft
        hasCornerRadii = true
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        // With no size there is nothing to clip, so the view draws unclipped.
        if (width <= 0 || height <= 0) {
            super.draw(canvas)
            return
        }

        if (hasCornerRadii) {
            clipPath.reset()
            clipPath.addRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                cornerRadii,
                Path.Direction.CW,
            )
            // The try/finally restore keeps the clip from carrying over to the border or to later
            // drawing, even if super.draw throws.
            val restoreCount = canvas.save()
            canvas.clipPath(clipPath)
            try {
                super.draw(canvas)  // 只调用一次，并保证 restore
            } finally {
                canvas.restoreToCount(restoreCount)
            }
        } else {
            super.draw(canvas)
        }

        // The border is drawn after the restore, so it is not clipped.
        if (drawBorder && borderPaint.strokeWidth > 0f) {
            drawBorder(canvas)
        }
    }

    private fun drawBorder(canvas: Canvas) {
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // view. A 2px stroke on a 100x50 view gives the rect (1,1,99,49).
        val inset = borderPaint.strokeWidth / 2f
        val right = width - inset
        val bottom = height - inset
        // This skips views no larger than the stroke. For example, width 2 with stroke 4 gives
        // inset 2 and right 0.
        if (right <= inset || bottom <= inset) return

        borderRect.set(inset, inset, right, bottom)

        if (hasCornerRadii) {
            for (i in cornerRadii.indices) {
                // Shrinking each radius by the inset keeps the border's curve concentric with the
                // clip, so radius 12 becomes 11. Radii smaller than the inset clamp to 0.
                borderRadii[i] = (cornerRadii[i] - inset).coerceAtLeast(0f)
            }
            borderPath.reset()
            borderPath.addRoundRect(borderRect, borderRadii, Path.Direction.CW)
            canvas.drawPath(borderPath, borderPaint)
        } else {
            canvas.drawRect(borderRect, borderPaint)
        }
    }
}
