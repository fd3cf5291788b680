/*
 * Builds a lazy-list item key for an index from the item stored there.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

internal class ItemsDefaultKey(
    val key: Function1<Any, Any>,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
