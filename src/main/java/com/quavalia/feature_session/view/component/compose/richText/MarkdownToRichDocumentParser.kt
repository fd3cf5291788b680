/*
 * Turns a Markdown string into a RichDocument tree. parse skips blank input, runs the text through
 * MarkdownPreprocessor.preprocess, parses it with a commonmark Parser that carries
 * ColorNodeParserExtension, then walks the resulting syntax tree. mapBlock handles block nodes and
 * mapInline handles inline nodes, and both return null for types they do not handle.
 * collectChildren drops those nulls, so an unsupported node disappears together with everything
 * beneath it. List items feed their children back into mapBlock, so nested lists and paragraphs
 * inside items are kept.
 */
package com.quavalia.feature_session.view.component.compose.richText

import com.quavalia.feature_session.view.component.ColorNode
import com.quavalia.feature_session.view.component.ColorNodeParserExtension
import org.commonmark.node.BulletList
import org.commonmark.node.Emphasis
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.Text
import org.commonmark.parser.Parser

/**
 * Markdown 文本解析器：Markdown 字符串 → [RichDocument]
 *
 * 数据流：
 * 原始 Markdown 字符串
 *   → [MarkdownPreprocessor.preprocess] 预处理
 *   → commonmark AST 解析
 *   → 递归转换为 RichDocument（RichBlock + RichInline）
 *
 * 支持的块级元素：段落、标题(h1-h6)、有序/无序列表
 * 支持的内联元素：文本、加粗、斜体、链接、ColorNode（自定义颜色标签）、换行
 */
class MarkdownToRichDocumentParser {

    /**
     * Built on the first parse call and then reused for every later call on this instance.
     */
    private val parser: Parser by lazy {
        Parser.builder()
            .extensions(listOf(ColorNodeParserExtension.create()))
            .build()
    }

    /**
     * 解析 Markdown 字符串，返回 [RichDocument]
     */
    fun parse(content: String): RichDocument {
        // Blank or whitespace-only input returns an empty document without preprocessing or
        // parsing.
        if (content.isBlank()) return RichDocument(emptyList())
        val preprocessed = MarkdownPreprocessor.preprocess(content)
        val document = parser.parse(preprocessed)
        return mapDocument(document)
    }

    // ================================================================
    // 块级元素映射
    // ================================================================

    private fun mapDocument(document: Node): RichDocument {
        return RichDocument(blocks = collectChildren(document) { mapBlock(it) })
    }

    /**
     * Any other block type, such as a code block or block quote, maps to null and is dropped by
     * the caller.
     */
    internal fun mapBlock(node: Node): RichBlock? = when (node) {
        is Paragraph    -> mapParagraph(node)
        is Heading      -> mapHeading(node)
        is BulletList   -> mapBulletList(node)
        is OrderedList  -> mapOrderedList(node)
        else            -> null
    }

    private fun mapParagraph(node: Paragraph): ParagraphBlock =
        ParagraphBlock(inlines = mapInlineChildren(node))

    private fun mapHeading(node: Heading): HeadingBlock {
        // Clamps the level so HeadingBlock always gets 1 to 6; for example, 0 becomes 1 and 9
        // becomes 6.
        return HeadingBlock(node.level.coerceIn(1, 6), inlines = mapInlineChildren(node))
    }

    private fun mapBulletList(node: BulletList): ListBlock {
        return ListBlock(ordered = false, items = collectListItems(node))
    }

    private fun mapOrderedList(node: OrderedList): ListBlock {
        // markerStartNumber can be null, in which case numbering starts at 1; for "3. a" the list
        // starts at 3.
        return ListBlock(ordered = true, items = collectListItems(node), startNumber = node.markerStartNumber ?: 1)
    }

    private fun mapListItem(node: ListItem): ListItemBlock {
        // Item content goes back through mapBlock, so item text arrives as ParagraphBlock and a
        // nested list becomes a ListBlock inside this item.
        val blocks = collectChildren(node) { mapBlock(it) }
        return ListItemBlock(blocks = blocks)
    }

    // ================================================================
    // 内联元素映射
    // ================================================================

    private fun mapInlineChildren(parent: Node): List<RichInline> =
        collectChildren(parent) { mapInline(it) }

    /**
     * A Link with a null destination gets an empty URL. Soft and hard breaks both become
     * LineBreakInline, so a plain newline inside a paragraph is kept as a break rather than a
     * space. Other inline types, such as code spans and images, map to null and are dropped with
     * their children.
     */
    internal fun mapInline(node: Node): RichInline? = when (node) {
        is Text             -> TextInline(text = node.literal)
        is StrongEmphasis   -> BoldInline(children = mapInlineChildren(node))
        is Emphasis         -> ItalicInline(children = mapInlineChildren(node))
        is Link            -> LinkInline(url = node.destination ?: "", children = mapInlineChildren(node))
        is ColorNode        -> ColorInline(colorHex = node.color, children = mapInlineChildren(node))
        is SoftLineBreak,
        is HardLineBreak    -> LineBreakInline
        else                -> null
    }

    // ================================================================
    // 工具方法
    // ================================================================

    private fun <T> collectChildren(parent: Node, mapper: (Node) -> T?): List<T> {
        val result = mutableListOf<T>()
        // Walks the sibling chain from firstChild through next in document order and keeps only
        // non-null results. A node with no children yields an empty list.
        var child = parent.firstChild
        while (child != null) {
            val mapped = mapper(child)
            if (mapped != null) result.add(mapped)
            child = child.next
        }
        return result
    }

    private fun collectListItems(parent: Node): List<ListItemBlock> {
        val items = mutableListOf<ListItemBlock>()
        var child = parent.firstChild
        while (child != null) {
            // Children that are not ListItem are skipped, so the item count equals the number of
            // ListItem children.
            if (child is ListItem) items.add(mapListItem(child))
            child = child.next
        }
        return items
    }
}
