/*
 * Base for list entries, giving each an id, an ordering timestamp and an item kind.
 */
package com.quavalia.feature_session.i

abstract class BaseListItem {
    abstract val itemId: String
    abstract val itemTimestamp: Long
    abstract val itemType: ItemType

    enum class ItemType {
        SessionItem, CHMMenuItem, DivideLineItem
    }
}
