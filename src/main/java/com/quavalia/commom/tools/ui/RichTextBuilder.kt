/*
 * Builds styled text step by step. Each append adds text and spans over only its own range,
 * setStyle adds spans over an existing range, and build returns the same underlying builder rather
 * than a copy. Calls made on the builder after build still change the returned text.
 */
package com.quavalia.commom.tools.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 富文本构建器
 */
class RichTextBuilder {
    private val builder = SpannableStringBuilder()

    /**
     * 追加文本
     * @param text 要追加的文本
     * @param color 文本颜色 null表示不设置
     * @param bold 是否加粗
     */
    fun append(text: String, color: Int? = null, bold: Boolean = false): RichTextBuilder {
        // The range [start, end) covers only the new text; appending "ab" then "cde" gives the
        // second call the range 2 to 5.
        val start = builder.length
        builder.append(text)
        val end = builder.length

        // 应用颜色
        if (color != null) {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge outside this span.
            builder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 应用字体样式
        if (bold) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return this
    }

    /**
     * 为已存在的文本设置样式
     * @param start 起始位置
     * @param end 结束位置
     * @param color 文本颜色
     * @param bold 是否加粗
     */
    fun setStyle(
        start: Int,
        end: Int,
        color: Int? = null,
        bold: Boolean = false
    ): RichTextBuilder {
        // Negative, past-the-end or empty ranges are skipped, and the builder is returned
        // unchanged.
        if (start < 0 || end > builder.length || start >= end) return this

        if (color != null) {
            builder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (bold) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return this
    }

    /**
     * 构建最终的富文本
     */
    fun build(): SpannableStringBuilder {
        return builder
    }
}
