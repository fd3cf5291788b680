/*
 * Fallback content type function: whatever contact it receives, it reports no content type.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

// 联系人列表条目的默认 contentType：始终为 null。
internal object ItemsDefaultContentType : Function1<TransportContact, Any?> {
    override fun invoke(contact: TransportContact): Any? = null
}
