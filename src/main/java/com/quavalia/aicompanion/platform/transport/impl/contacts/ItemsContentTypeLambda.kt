/*
 * A per-contact contentType function is turned into the index-based form a lazy list calls. The
 * contact at that index is read from items.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

// 按索引取出联系人并交给 contentType 函数求内容类型。
internal class ItemsContentTypeLambda(
    private val contentType: Function1<TransportContact, Any?>,
    private val items: List<TransportContact>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
