package com.quavalia.aicompanion.platform.transport.impl.contacts

import com.quavalia.aicompanion.platform.business.model.transport.TransportContact

/**
 * 紧急联系人管理界面状态。
 *
 * @property contacts 当前联系人列表。
 * @property isLoading 是否正在加载。
 * @property deletingId 待删除的联系人 ID；为 null 表示无待删除项。
 */
data class ManageContactsUiState(
    val contacts: List<TransportContact> = emptyList(),
    val isLoading: Boolean = true,
    val deletingId: Long? = null
) {
    /**
     * True for 0 to 4 contacts; at 5 or more, adding is blocked.
     */
    val canAdd: Boolean get() = contacts.size < MAX_CONTACTS

    companion object {
        const val MAX_CONTACTS = 5
    }
}
