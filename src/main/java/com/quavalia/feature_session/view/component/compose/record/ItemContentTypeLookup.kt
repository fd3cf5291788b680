/*
 * Turns a per-item content-type function into an index-based lookup over a fixed item list.
 */
package com.quavalia.feature_session.view.component.compose.record

/** 按索引查找条目的内容类型。 */
internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
