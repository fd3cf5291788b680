/*
 * Renders a list of RichInline values into a Compose AnnotatedString and reads link URLs back out
 * of it. appendInlines walks the inline tree depth-first. Before a node's children it pushes a
 * SpanStyle, plus a string annotation tagged LINK_TAG for links, and it pops them afterwards.
 * Nested styles therefore stack, so bold inside a link is both bold and underlined. getLinkAt
 * reads those annotations back by offset, so it finds links only in strings built here. textColor
 * is used only as the fallback for colour tags whose value fails to parse.
 */
package com.quavalia.feature_session.view.component.compose.richText

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

// ================================================================
// 将内联元素列表转换为 AnnotatedString 的函数
// ================================================================

private const val LINK_TAG = "rich_text_link"

/**
 * 将内联元素列表转换为 [AnnotatedString]
 *
 * 根据内联元素类型应用对应样式：
 * - 加粗 → [SpanStyle] fontWeight = Bold
 * - 斜体 → [SpanStyle] fontStyle = Italic
 * - 链接 → [SpanStyle] color = 链接色 + TextDecoration.Underline，并添加字符串注解（LINK_TAG）
 * - 颜色标签 → [SpanStyle] color = 解析后的颜色 + FontWeight.Bold
 * - 换行 → 追加 '\n'
 *
 * @param inlines 解析后的内联元素列表
 * @param textColor 默认文字颜色
 * @param linkColor 链接颜色
 */
fun buildRichAnnotatedString(
    inlines: List<RichInline>,
    textColor: Color,
    linkColor: Color,
): AnnotatedString {
    return buildAnnotatedString {
        appendInlines(inlines, textColor, linkColor)
    }
}

/**
 * 根据字符位置查找链接 URL
 *
 * @param offset 字符偏移量
 * @return 对应偏移量处的 URL，无链接时返回 null
 */
fun AnnotatedString.getLinkAt(offset: Int): String? {
    // Looks up LINK_TAG annotations at the single offset and returns the first one's URL, or null
    // when no link covers that position.
    return getStringAnnotations(tag = LINK_TAG, start = offset, end = offset)
        .firstOrNull()?.item
}

/**
 * 递归追加内联元素到 [AnnotatedString.Builder]
 *
 * 样式栈管理：进入内联元素前 pushStyle，处理完子内容后 pop
 */
private fun AnnotatedString.Builder.appendInlines(
    inlines: List<RichInline>,
    defaultTextColor: Color,
    linkColor: Color,
) {
    // Children are appended in list order, so character offsets match the order of the inline
    // tree.
    for (inline in inlines) {
        when (inline) {
            is TextInline -> append(inline.text)
            is BoldInline -> {
                pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                appendInlines(inline.children, defaultTextColor, linkColor)
                pop()
            }
            is ItalicInline -> {
                pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
                appendInlines(inline.children, defaultTextColor, linkColor)
                pop()
            }
            is LinkInline -> {
                // The annotation is pushed before the style, so the pops below close the style
                // first and then the annotation. pop() always ends the most recent push, and a
                // missing pop would leave the link open over later text.
                pushStringAnnotation(tag = LINK_TAG, annotation = inline.url)
                pushStyle(
                    SpanStyle(
                        color = linkColor,
                        textDecoration = TextDecoration.Underline,
                    )
                )
                appendInlines(inline.children, defaultTextColor, linkColor)
                pop()  // pop style
                pop()  // pop pushStringAnnotation
            }
            is ColorInline -> {
                // An unparseable value falls back to the default text colour, but the text is
                // still bolded.
                val color = parseColorOrDefault(inline.colorHex, defaultTextColor)
                pushStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold))
                appendInlines(inline.children, defaultTextColor, linkColor)
                pop()
            }
            // Every line break becomes a single newline character, which shifts later offsets by
            // one.
            LineBreakInline -> append('\n')
        }
    }
}

/**
 * 解析颜色字符串，解析失败时返回默认颜色
 *
 * 支持 [android.graphics.Color.parseColor] 可识别的格式（#RRGGBB、#AARRGGBB 及颜色名）
 */
private fun parseColorOrDefault(colorHex: String, defaultTextColor: Color): Color {
    return try {
        // parseColor returns an ARGB int that Compose Color wraps, so "#FF0000" becomes opaque
        // red. A bad format or an unknown name throws IllegalArgumentException, which is caught
        // below.
        Color(android.graphics.Color.parseColor(colorHex))
    } catch (_: IllegalArgumentException) {
        defaultTextColor
    }
}
