/*
 * Highlights the first occurrence of a search term in a title with a color span and, by default, a
 * bold span. A missing or empty term, or one not found, leaves the plain title. Any exception is
 * swallowed, so the caller still gets a SpannableString, unstyled or partly styled.
 */
package com.quavalia.commom.tools.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt

/**
 * 富文本工具类
 */
object RicheTextUtils {

    /**
     * 根据搜索词高亮显示标题的部分文字
     * @param title 完整的标题文本
     * @param highLightTitle 需要高亮的文字
     * @param color 高亮颜色
     * @param bold 是否加粗
     * @return SpannableString 处理后的富文本
     */
    fun getStyledTitle(
        title: String,
        highLightTitle: String?,
        @ColorInt color: Int,
        bold: Boolean = true
    ): SpannableString {
        val spannableString = SpannableString(title)

        try {
            // isEmpty is true for null and zero-length text, which is why the !! below cannot
            // fail.
            if (!TextUtils.isEmpty(highLightTitle)) {
                // Only the first match is styled and the search is case-sensitive; "ab" in "cabab"
                // gives startIndex 1, covering 1 to 3.
                val startIndex = title.indexOf(highLightTitle!!)
                if (startIndex != -1) {
                    // 设置颜色
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        startIndex,
                        startIndex + highLightTitle.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 设置加粗
                    if (bold) {
                        spannableString.setSpan(
                            StyleSpan(Typeface.BOLD),
                            startIndex,
                            startIndex + highLightTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // 如果出现异常，返回原始标题
        }

        return spannableString
    }

}
