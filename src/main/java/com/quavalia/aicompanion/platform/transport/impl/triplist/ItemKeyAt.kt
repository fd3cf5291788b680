package com.quavalia.aicompanion.platform.transport.impl.triplist

import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder

/**
 * `LazyColumn` key provider that returns the [key] of the item at each index.
 */
internal class ItemKeyAt(
    private val key: (TransportOrder) -> Any,
    private val items: List<TransportOrder>,
) : (Int) -> Any {
    /**
     * The index must lie within items, and keys must be unique across the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
