/*
 * Gives the key of the item at an index; an index outside the list throws.
 */
package com.quavalia.feature_session.view.component.compose.record

/** 按索引查找条目的 key。 */
internal class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
