/*
 * Draws one line of white text centred in the view and makes it pulse between opaque and
 * transparent. The text comes from the flickeringText XML attribute or from setText. onMeasure
 * sizes the view from the text width and font size plus padding. A reversing ValueAnimator writes
 * currentTextAlpha, which onDraw applies on each draw. Visibility changes start or stop that
 * animator, and detaching also stops it.
 */
package com.quavalia.feature_session.view.phoneChat

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.quavalia.feature_session.R

class FlickeringText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // Converts 20 dp to pixels; at density 2.0 this is 40 px.
        textSize = 20f * context.resources.displayMetrics.density  // 默认20dp
        textAlign = Paint.Align.CENTER
        // onDraw overwrites this alpha with currentTextAlpha on every draw.
        alpha = 255  // 初始透明度
    }

    private var text: String = ""
    private var currentTextAlpha: Int = 255
    private var textAnimator: ValueAnimator? = null

    private var centerX = 0f
    private var centerY = 0f

    init {
        // 从XML属性中获取文字内容
        attrs?.let { attributeSet ->
            context.obtainStyledAttributes(attributeSet, R.styleable.FlickeringText, 0, 0).apply {
                // A missing attribute gives an empty string, which onMeasure treats as zero width
                // and onDraw skips.
                text = getString(R.styleable.FlickeringText_flickeringText) ?: ""
                // The TypedArray is recycled only after the value has been read from it.
                recycle()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 测量文本的实际宽度和高度
        val textWidth = if (text.isEmpty()) 0f else textPaint.measureText(text)
        // Height is taken from textSize rather than the font's ascent and descent.
        val textHeight = textPaint.textSize

        // 加上内边距
        val desiredWidth = (textWidth + paddingLeft + paddingRight).toInt()
        val desiredHeight = (textHeight + paddingTop + paddingBottom).toInt()

        // 处理 wrap_content
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            // With wrap_content, a desired 150 px under a 100 px limit becomes 100 px.
            MeasureSpec.AT_MOST -> desiredWidth.coerceAtMost(widthSize)
            else -> desiredWidth
        }

        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> desiredHeight.coerceAtMost(heightSize)
            else -> desiredHeight
        }

        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (text.isNotEmpty()) {
            textPaint.alpha = currentTextAlpha
            // 计算文本的基线位置
            val textY = centerY - ((textPaint.descent() + textPaint.ascent()) / 2)
            canvas.drawText(text, centerX, textY, textPaint)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The visibility passed in belongs to changedView, which can be this view or an ancestor.
        if (visibility == VISIBLE) {
            startTextAnimation()
        } else {
            stopTextAnimation()
        }
    }

    private fun startTextAnimation() {
        // The guard keeps a repeat VISIBLE event from starting a second animator.
        if (textAnimator != null) return

        // REVERSE mode fades out over 2.5 s and back in over 2.5 s, so one full pulse takes 5 s.
        textAnimator = ValueAnimator.ofInt(255, 0).apply {
            duration = 2500  // 2500毫秒
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                currentTextAlpha = animation.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    private fun stopTextAnimation() {
        textAnimator?.cancel()
        // Clearing the field lets the next startTextAnimation build a new animator.
        textAnimator = null
    }

    fun setText(newText: String) {
        text = newText
        // The width depends on the text, so layout is requested as well as a redraw.
        requestLayout()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTextAnimation()
    }
}
