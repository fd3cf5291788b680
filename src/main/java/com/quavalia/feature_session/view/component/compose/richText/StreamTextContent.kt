/*
 * Parses a markdown string into a rich document and draws it with RichContent, passing colours and
 * the link, tap and long-press callbacks through. The parser is created once per composition. The
 * document is re-derived only when content or key changes.
 */
package com.quavalia.feature_session.view.component.compose.richText

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun StreamTextContent(
    content: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    backgroundColor: Color = Color(0xFF038DF7),
    key: String? = null,
    onLinkClick: (String) -> Unit = {},
    onTap: (() -> Unit)? = null,
    onLongPress: (() -> Unit)? = null
) {
    // The parser is remembered so recomposition reuses one instance instead of building a new one
    // each time.
    val parser = remember { MarkdownToRichDocumentParser() }
    // With a non-blank key the parsed document is shared through the cache
    val document = remember(content, key) {
        // A null, empty or whitespace-only key skips the cache and parses locally.
        if (key.isNullOrBlank()) {
            parser.parse(content)
        } else {
            MarkdownDocumentCache.getOrParse(key, content, parser)
        }
    }
    // backgroundColor is passed as the link colour, and onTap becomes onTextClick.
    RichContent(
        document = document,
        modifier = modifier,
        color = color,
        linkColor = backgroundColor,
        onLinkClick = onLinkClick,
        onTextClick = onTap,
        onLongPress = onLongPress
    )
}

@Preview
@Composable
private fun StreamTextContentPreview() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF101114))
            .padding(16.dp)
    ) {
        // Uses only defaults, so with no key the content is parsed without the cache and drawn in
        // white.
        StreamTextContent(
            content = "# 今日总结\n\n这是普通文本，里面有**粗体**、*斜体*和[color=#FF7A45]高亮颜色[/color]。\n同一段里也支持换行，\n下一行继续展示内容。\n\n## 建议清单\n\n- 第一条建议\n- 第二条建议里带有[查看详情](https://example.com)\n\n1. **第一步** 先整理数据\n2. 第二步开始渲染"
        )
    }
}
