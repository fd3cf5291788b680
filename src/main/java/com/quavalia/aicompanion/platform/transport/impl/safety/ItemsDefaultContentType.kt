/*
 * Gives a lazy-list content type for an index by applying contentType to the item at that
 * position.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

internal class ItemsDefaultContentType(
    val contentType: Function1<Any, Any?>,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
