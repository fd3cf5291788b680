package com.quavalia.feature_session.view.component.compose.richText

/**
 * 富文本文档模型 —— 用于将 Markdown 解析结果转换为 Compose 可渲染的数据结构
 *
 * 层次结构：
 * - [RichDocument] 文档根节点
 *   - [RichBlock] 块级元素（段落、标题、列表）
 *     - [RichInline] 内联元素（文本、加粗、斜体、链接、颜色标签、换行）
 */

// ================================================================
// 文档根
// ================================================================
data class RichDocument(val blocks: List<RichBlock>)
