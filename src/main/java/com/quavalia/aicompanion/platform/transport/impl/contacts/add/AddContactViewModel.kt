/*
 * Drives the add-contact screen. onAction applies each AddContactAction to a MutableStateFlow of
 * AddContactUiState: it filters typed phone text, copies picked contacts in, and runs saveContact
 * on Save. saveContact reads one state snapshot, reduces the phone to digits, then checks the
 * name, the phone and the login in that order before sending the contact through the repository.
 * collectApiResult callbacks clear isSaving and emit toast or navigate-back side effects.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts.add

import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.common.validator.PhoneValidator
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.model.transport.TransportContact
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * 添加联系人 ViewModel
 *
 * 职责：
 *  1. **手机号输入校验**：
 *     - 输入仅允许数字、可选的 `+` 前缀、可选的 `86` 国家码前缀，最多 11 位数字；
 *     - 不合法输入在 [onAction] 中直接丢弃。
 *  2. 保存步骤：
 *     - 校验姓名、手机号与登录态后调用 [TransportRepository.saveContact]
 *     - 保存的手机号**归一化为纯数字（去掉 86 前缀）**
 *     - 通过 collectApiResult 收集结果：Success 提示并返回；Error 显示 Toast
 *  3. 通讯录导入：Picker 返回结果通过 [AddContactAction.OnContactPicked] 注入本 VM。
 */
class AddContactViewModel(
    /** 联系人数据 Repository */
    private val repository: TransportRepository,
    /** 会话管理器：提供当前用户 userId */
    private val sessionManager: SessionManager,
    /** 结构化日志接口 */
    private val logger: Logger,
) : UiViewModel<AddContactUiState, AddContactSideEffect>() {

    override val _uiState: MutableStateFlow<AddContactUiState> = MutableStateFlow(AddContactUiState())

    /** 当前登录用户 ID，未登录时为 0 */
    private val userId: Long
        get() = sessionManager.userInfo.value?.user?.id ?: 0L

    // ─────────────────────────────────────────────────────────────────────
    // Action 分发
    // ─────────────────────────────────────────────────────────────────────

    fun onAction(action: AddContactAction) {
        when (action) {
            is AddContactAction.UpdateName ->
                _uiState.update { it.copy(name = action.name) }
            is AddContactAction.UpdatePhone -> {
                // Text that fails the pattern is dropped, so the field keeps its previous value;
                // for example, a twelfth plain digit is rejected.
                if (!PHONE_INPUT_PATTERN.matches(action.phone)) return
                // Accepting input clears phoneError, so the inline error goes away as soon as the
                // user edits the field.
                _uiState.update { it.copy(phone = action.phone, phoneError = null) }
            }
            is AddContactAction.UpdateRelationship ->
                _uiState.update { it.copy(relationship = action.value) }
            is AddContactAction.ImportFromContacts,
            is AddContactAction.OnContactPicked -> {
                // Both contact-import actions carry the same name and phone fields, so they are
                // pulled out here and one update serves both.
                val name: String
                val phone: String
                if (action is AddContactAction.ImportFromContacts) {
                    name = action.name
                    phone = action.phone
                } else {
                    // The cast cannot fail because this branch only admits the two import types.
                    action as AddContactAction.OnContactPicked
                    name = action.name
                    phone = action.phone
                }
                // An imported phone skips PHONE_INPUT_PATTERN, and normalizePhone cleans it at
                // save time; relationship is left unchanged.
                _uiState.update {
                    it.copy(name = name, phone = phone, phoneError = null)
                }
            }
            is AddContactAction.Save -> saveContact()
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 保存步骤
    // ─────────────────────────────────────────────────────────────────────

    private fun saveContact() {
        // One snapshot is used for both the checks and the request, so edits made after Save don't
        // change what is sent.
        val state = _uiState.value

        // 归一化处理：仅保留纯数字
        val phoneNumbers = normalizePhone(state.phone)

        if (state.name.isBlank()) {
            emitSideEffect(AddContactSideEffect.ShowToast("请输入姓名"))
            return
        }
        // A bad phone shows as an inline field error rather than a toast, unlike the name and
        // login checks.
        if (!PhoneValidator.isValid(phoneNumbers)) {
            _uiState.update { it.copy(phoneError = "请输入正确的手机号") }
            return
        }
        if (userId == 0L) {
            emitSideEffect(AddContactSideEffect.ShowToast("用户未登录"))
            return
        }

        // isSaving stays true until one of the two callbacks below resets it.
        _uiState.update { it.copy(isSaving = true) }

        collectApiResult(
            flowResult {
                repository.saveContact(
                    userId,
                    TransportContact(0L, state.name, phoneNumbers, state.relationship),
                )
            },
            onSuccess = {
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(AddContactSideEffect.ShowToast("添加成功"))
                emitSideEffect(AddContactSideEffect.NavigateBack)
            },
            onError = { error: Result.Error ->
                logger.e(error.throwable) {
                    "saveContact failed: ${error.message}"
                }
                _uiState.update { it.copy(isSaving = false) }
                emitSideEffect(AddContactSideEffect.ShowToast(error.message))
            },
        )
    }

    /** 归一化手机号：仅保留数字 + 去掉 86 前缀 + 截断到 [PHONE_MAX_LENGTH]。 */
    private fun normalizePhone(input: String): String {
        val digits = input.filter { it.isDigit() }
        // 86 is stripped only when there are more than 11 digits. For example, '+86 138-1234-5678'
        // gives 8613812345678 and then 13812345678, while an 11-digit number that starts with 86
        // stays whole.
        val stripped = if (digits.length > PHONE_MAX_LENGTH && digits.startsWith(COUNTRY_CODE_CN)) {
            digits.removePrefix(COUNTRY_CODE_CN)
        } else {
            digits
        }
        // Longer input is cut to 11 digits; shorter input is returned as is and left to
        // PhoneValidator.
        return stripped.take(PHONE_MAX_LENGTH)
    }

    private companion object {
        /**
         * 手机号输入允许的 pattern：
         * - 可选 `+` 前缀与 `86` 国家码
         * - 之后最多 11 位数字
         */
        val PHONE_INPUT_PATTERN = Regex("^(\\+?86?)?\\d{0,11}$")
        /**
         * PHONE_INPUT_PATTERN repeats 11 in its own quantifier, so the two values must change
         * together.
         */
        const val PHONE_MAX_LENGTH = 11
        const val COUNTRY_CODE_CN = "86"
    }
}
