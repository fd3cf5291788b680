package com.quavalia.aicompanion.platform.transport.impl.triplist

import com.quavalia.aicompanion.platform.business.model.transport.TransportOrder

/**
 * `LazyColumn` content-type provider returning the [contentType] of the item at each index.
 */
internal class ItemContentTypeAt(
    private val contentType: (TransportOrder) -> Any?,
    private val items: List<TransportOrder>,
) : (Int) -> Any? {
    /**
     * The index must lie within items. Rows returning equal values may reuse each other's
     * composition.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
