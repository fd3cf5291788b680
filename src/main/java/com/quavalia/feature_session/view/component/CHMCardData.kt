/*
 * A list item that carries the session operation entries for a CHM menu card, reports the
 * CHMMenuItem type, and exposes its id and timestamp to BaseListItem.
 */
package com.quavalia.feature_session.view.component

import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.i.BaseListItem

data class CHMCardData(
    val id: String,
    val menuItems: List<SessionOperationData>, // 存放CHM菜单项的数据列表
    val timestamp: Long
) : BaseListItem() {
    override val itemType: ItemType get() = ItemType.CHMMenuItem
    override val itemId: String get() = id
    override val itemTimestamp: Long get() = timestamp
}
