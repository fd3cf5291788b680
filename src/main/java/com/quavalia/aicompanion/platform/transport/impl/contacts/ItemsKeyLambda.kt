/*
 * A per-contact key function is turned into index lookup. For example, index 1 yields the key of
 * items' second contact.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

// 按索引取出联系人并交给 key 函数求 key。
internal class ItemsKeyLambda(
    private val key: Function1<TransportContact, Any?>,
    private val items: List<TransportContact>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
