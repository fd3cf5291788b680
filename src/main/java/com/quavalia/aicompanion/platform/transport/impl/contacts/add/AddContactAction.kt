/*
 * Lists each user intent the add-contact screen sends to AddContactViewModel.onAction, which turns
 * each one into a state update or, for Save, into a save attempt.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts.add

sealed interface AddContactAction {
    data class UpdateName(val name: String) : AddContactAction
    data class UpdatePhone(val phone: String) : AddContactAction
    data class UpdateRelationship(val value: Int) : AddContactAction
    /** 从通讯录导入的姓名与手机号 */
    data class ImportFromContacts(val name: String, val phone: String) : AddContactAction
    /** 通讯录 Picker 返回结果 */
    data class OnContactPicked(val name: String, val phone: String) : AddContactAction
    data object Save : AddContactAction
}
