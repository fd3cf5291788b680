/*
 * Draws a rounded frame: a 2px border stroked with a diagonal gradient running from top-left to
 * bottom-right, then a fill painted with fillPaint inset inside it. The gradient is rebuilt on
 * each draw from the current size, so it follows resizes.
 */
package com.quavalia.commom.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class GradientBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {


    private val borderPaint: Paint
    private val fillPaint: Paint

    private val borderWidth = 2f  // 边框宽度
    private val cornerRadius = 120f  // 圆角半径

    init {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
        }

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#33000000")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()

        // 设置渐变 Shader
        val gradient = LinearGradient(
            0f, 0f, w, h,
            Color.parseColor("#CCB5DCFF"),
            Color.parseColor("#66B5DCFF"),
            Shader.TileMode.CLAMP
        )
        borderPaint.shader = gradient

        // The stroke is centered on the path, so insetting by half the width (1px) keeps the whole
        // 2px border inside the view bounds.
        val rectF = RectF(
            borderWidth / 2,
            borderWidth / 2,
            w - borderWidth / 2,
            h - borderWidth / 2
        )
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint)

        // The fill is inset by the full border width so it starts where the border ends; for a
        // 200x100 view it spans 2..198 across and 2..98 down.
        val fillRectF = RectF(
            borderWidth,
            borderWidth,
            w - borderWidth,
            h - borderWidth
        )
        canvas.drawRoundRect(fillRectF, cornerRadius, cornerRadius, fillPaint)
    }
}
