/*
 * Turns text of the form [color=NAME]content[/color] in a parsed Markdown tree into ColorNode
 * subtrees. The processor first has TextVisitor walk the whole tree and collect every Text node,
 * and only then rewrites them. Rewriting after the walk means the tree is never changed while it
 * is being traversed. Each matched span's content is parsed again as Markdown, and only its inline
 * nodes go under the new ColorNode.
 */
package com.quavalia.feature_session.view.component

import org.commonmark.node.AbstractVisitor
import org.commonmark.node.CustomNode
import org.commonmark.node.Node
import org.commonmark.parser.Parser
import org.commonmark.parser.PostProcessor

/**
 * 颜色后处理器：在节点树中识别 [color=COLOR]content[/color] 的文本模式，
 * 并将其转换为 [ColorNode]。
 */
internal class ColorPostProcessor : PostProcessor {
    
    /**
     * No post processors are registered on this parser, so color tags inside a span's content stay
     * as literal text.
     */
    private val plainParser = Parser.builder().build()
    
    override fun process(node: Node): Node {
        val visitor = TextVisitor()
        node.accept(visitor)
        visitor.process()
        return node
    }
    
    /**
     * 判断节点是否为内联节点（可以作为颜色节点的子节点）
     */
    private fun isInlineNode(node: Node): Boolean {
        // Block nodes fail this check and are dropped. CustomNode lets custom inline node types
        // through.
        return node is org.commonmark.node.Text ||
                node is org.commonmark.node.Emphasis ||
                node is org.commonmark.node.StrongEmphasis ||
                node is org.commonmark.node.Link ||
                node is org.commonmark.node.Image ||
                node is org.commonmark.node.Code ||
                node is org.commonmark.node.SoftLineBreak ||
                node is org.commonmark.node.HardLineBreak ||
                node is CustomNode
    }
    
    /**
     * 访问器：收集所有 Text 节点，查找并转换颜色语法（仅在合法上下文中）
     */
    internal inner class TextVisitor : AbstractVisitor() {
        private val textNodes = mutableListOf<org.commonmark.node.Text>()
        
        override fun visit(text: org.commonmark.node.Text) {
            textNodes.add(text)
        }
        
        fun process() {
            if (textNodes.isEmpty()) return

            // The color must be # plus exactly six hex digits, or letters only, so [color=#fff]
            // stays literal. The lazy group ends at the first [/color]. DOT_MATCHES_ALL lets
            // content span newlines.
            val regex = Regex(
                "\\[color=(#[0-9a-fA-F]{6}|[a-zA-Z]+)](.*?)\\[/color]",
                RegexOption.DOT_MATCHES_ALL
            )
            
            for (textNode in textNodes) {
                // A detached node has nowhere to insert replacements.
                if (textNode.parent == null) continue
                
                // This throws if a Text node has no literal.
                val text = textNode.literal!!
                
                // Code spans and code blocks keep their own literal rather than Text children, so
                // tags inside them are never matched.
                val matches = regex.findAll(text).toList()
                
                if (matches.isEmpty()) continue
                
                var lastEnd = 0
                val newNodes = mutableListOf<Node>()
                
                for (match in matches) {
                    // 添加匹配前的文本
                    if (match.range.first > lastEnd) {
                        val beforeText = text.substring(lastEnd, match.range.first)
                        newNodes.add(org.commonmark.node.Text(beforeText))
                    }
                    
                    // For example, "a [color=red]b[/color] c" yields Text("a "), ColorNode("red")
                    // holding the parsed "b", and then Text(" c").
                    val (colorValue, colorContent) = match.destructured
                    
                    // ColorNode 只能包含内联内容
                    val colorNode = ColorNode(colorValue)
                    // 使用纯文本解析器解析颜色内容，避免递归
                    val document = plainParser.parse(colorContent)
                    
                    var child = document.firstChild
                    while (child != null) {
                        // appendChild detaches the child from the parsed document, so its sibling
                        // must be read first.
                        val nextChild = child.next
                        
                        // 只添加内联节点作为 ColorNode 的子节点
                        if (isInlineNode(child)) {
                            colorNode.appendChild(child)
                        } else if (child is org.commonmark.node.Paragraph) {
                            // Paragraph 的子节点可能是内联节点
                            var grandChild = child.firstChild
                            while (grandChild != null) {
                                val nextGrandChild = grandChild.next
                                if (isInlineNode(grandChild)) {
                                    colorNode.appendChild(grandChild)
                                }
                                grandChild = nextGrandChild
                            }
                        }
                        
                        child = nextChild
                    }
                    
                    newNodes.add(colorNode)
                    // IntRange.last is inclusive, so the next slice starts one past it.
                    lastEnd = match.range.last + 1
                }
                
                // 添加剩余的文本
                if (lastEnd < text.length) {
                    val afterText = text.substring(lastEnd)
                    newNodes.add(org.commonmark.node.Text(afterText))
                }
                
                if (newNodes.isNotEmpty()) {
                    // 在 Text 节点前插入新节点
                    for (newNode in newNodes) {
                        // Each insert lands directly before the original node, so the new nodes
                        // keep list order. After that, the original node is removed.
                        textNode.insertBefore(newNode)
                    }
                    textNode.unlink()
                }
            }
        }
    }
}
