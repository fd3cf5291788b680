/*
 * Draws the spanned text as a tag: a rounded rectangle filled with bgColor and outlined with
 * borderColor, with the text drawn on top in textColor. getSize and draw both set the shared paint
 * to the same size, typeface and bold settings before measuring. Because of that, the width
 * reported to the layout matches the width actually drawn. Both methods put the paint's text size,
 * typeface and fake-bold flag back afterwards.
 */
package com.quavalia.commom.ui.widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan

class LabelSpan(
    private val bgColor: Int,
    private val textSize: Int,
    private val borderColor: Int,
    private val borderWidth: Float,
    private val textColor: Int,
    private val radius: Float = 8f,
    private val paddingH: Float = 16f,
    private val paddingV: Float = 4f
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The paint is shared with the surrounding text, so its settings are saved here and
        // restored before returning.
        val oldTextSize = paint.textSize
        val oldFakeBold = paint.isFakeBoldText
        val oldTypeface = paint.typeface
        // textSize is read as sp and turned into pixels with the system scaledDensity. For
        // example, 12 with a scaledDensity of 2 gives 24px.
        paint.textSize = textSize * Resources.getSystem().displayMetrics.scaledDensity
        paint.typeface = Typeface.DEFAULT
        paint.isFakeBoldText = false
        val textWidth = paint.measureText(text, start, end)
        paint.textSize = oldTextSize
        paint.isFakeBoldText = oldFakeBold
        paint.typeface = oldTypeface
        // The width is the text plus paddingH on each side, truncated to an int. For example, 50.6
        // + 2 × 16 gives 82. fm is left untouched, so the line height comes from the surrounding
        // text.
        return (textWidth + 2 * paddingH).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val oldTextSize = paint.textSize
        val oldFakeBold = paint.isFakeBoldText
        val oldTypeface = paint.typeface

        // 强制使用 sp 对应的 px
        paint.textSize = textSize * Resources.getSystem().displayMetrics.scaledDensity
        paint.typeface = Typeface.DEFAULT
        paint.isFakeBoldText = false

        val textWidth = paint.measureText(text, start, end)

        // 圆角矩形背景
        val rect = RectF(
            x,
            y + paint.ascent() - paddingV,
            x + textWidth + 2 * paddingH,
            y + paint.descent() + paddingV
        )

        // 背景
        paint.style = Paint.Style.FILL
        paint.color = bgColor
        canvas.drawRoundRect(rect, radius, radius, paint)

        // 边框
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = borderWidth
        // The stroke uses the same rect after the fill, so the border is drawn over the
        // background's edge.
        canvas.drawRoundRect(rect, radius, radius, paint)

        // 文字
        paint.style = Paint.Style.FILL
        paint.isFakeBoldText = false
        paint.color = textColor

        // The text starts paddingH in from x and sits on the line's baseline.
        canvas.drawText(
            text,
            start,
            end,
            x + paddingH,
            y.toFloat(),
            paint
        )

        // 恢复画笔
        paint.textSize = oldTextSize
        paint.isFakeBoldText = oldFakeBold
        paint.typeface = oldTypeface
    }
}
