package com.quavalia.aicompanion.platform.transport.impl.contacts.add

/**
 * 添加联系人页面 UI 状态。
 *
 * @property name         联系人姓名
 * @property phone        手机号输入内容
 * @property relationship 关系等级业务码，默认 3
 * @property isSaving     保存中（按钮 loading）
 * @property phoneError   手机号校验错误文案，null=无错误
 */
data class AddContactUiState(
    val name: String = "",
    val phone: String = "",
    /** 关系等级默认值 3 */
    val relationship: Int = 3,
    val isSaving: Boolean = false,
    val phoneError: String? = null,
)
