package com.quavalia.feature_session.view.component

import com.quavalia.feature_session.data.SessionOperationData
import com.quavalia.feature_session.i.BaseListItem

data class CHMCardData(
    val id: String,
    val menuItems: List<SessionOperationData>, // 存放CHM菜单项的数据列表
    val timestamp: Long
) : BaseListItem() {
    /**
     * As a data class, equality compares id, menuItems and timestamp.
     */
    override fun getItemType(): ItemType = ItemType.CHMMenuItem
    override fun getItemId(): String = id
    override fun getItemTimestamp(): Long = timestamp
}
