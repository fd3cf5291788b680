/*
 * Draws one contact row for a lazy-list index, pairing ContactItem with a remembered
 * CallContactAction so that a click reports that contact's phone.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

internal class ItemsDefaultItemContent(
    val items: List<TransportContact>,
    val onAction: (SafetyCenterAction) -> kotlin.Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must fall within items, or this lookup throws before anything is drawn.
        val contact = items[index]
        // The click handler is recreated only when the callback or the contact changes
        ContactItem(contact, remember(onAction, contact) { CallContactAction(onAction, contact) })
    }
}
