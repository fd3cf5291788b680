/*
 * A list entry for a divider line: it reports the divider item type and exposes its id and
 * timestamp as the BaseListItem identity and timestamp.
 */
package com.quavalia.feature_session.view.component

import com.quavalia.feature_session.i.BaseListItem

data class DivideItemData(
    val id: String,
    val title: String,
    val timestamp: Long,
    val tipImage: String? = null
) : BaseListItem() {
    override val itemType get() = BaseListItem.ItemType.DivideLineItem

    override val itemId get() = id

    override val itemTimestamp: Long
        get() = timestamp
}
