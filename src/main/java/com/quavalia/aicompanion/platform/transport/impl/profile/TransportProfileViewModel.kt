/*
 * Turns the current session user into a display name and masked phone, and maps each button action
 * to one side effect. User info is read once at construction from the session's current value, so
 * later session changes are not picked up. Actions never touch the state.
 */
package com.quavalia.aicompanion.platform.transport.impl.profile

import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class TransportProfileViewModel(
    private val sessionManager: SessionManager
) : UiViewModel<TransportProfileUiState, TransportProfileSideEffect>() {

    override val _uiState = MutableStateFlow(TransportProfileUiState())

    companion object {
        const val CUSTOMER_SERVICE_PHONE = "4000000000"
        private const val DEFAULT_NAME = "用户"
        private const val UNLOGGED_NAME = "未登录"
        private const val UNLOGGED_PHONE_TIP = "登录后查看个人信息"
    }

    init {
        loadUserInfo()
    }

    fun onAction(action: TransportProfileAction) {
        when (action) {
            is TransportProfileAction.CallCustomerService -> {
                emitSideEffect(TransportProfileSideEffect.DialPhone(CUSTOMER_SERVICE_PHONE))
            }
            is TransportProfileAction.GoToHomeAddress -> {
                emitSideEffect(TransportProfileSideEffect.NavigateToHomeAddress)
            }
            is TransportProfileAction.GoToSafetyCenter -> {
                emitSideEffect(TransportProfileSideEffect.NavigateToSafetyCenter)
            }
        }
    }

    private fun loadUserInfo() {
        // A null user info or a null user both lead to the logged-out texts.
        val userInfo = sessionManager.userInfo.value?.user
        if (userInfo == null) {
            _uiState.update { it.copy(nickname = UNLOGGED_NAME, phone = UNLOGGED_PHONE_TIP) }
        } else {
            // A null or blank nickname falls back to DEFAULT_NAME, and a null phone becomes empty.
            _uiState.update { state ->
                state.copy(
                    nickname = userInfo.nickname?.takeIf { it.isNotBlank() } ?: DEFAULT_NAME,
                    phone = maskPhone(userInfo.phone.orEmpty())
                )
            }
        }
    }

    private fun maskPhone(phone: String): String {
        // Short numbers, including the empty string, are shown as is.
        if (phone.length < 7) return phone
        val start = 3
        val end = phone.length - 4
        // Keeps the first 3 and last 4 characters, so 13812345678 becomes 138****5678. At length 7
        // the range is empty and the stars are inserted, so 1234567 becomes 123****4567.
        return phone.replaceRange(start, end, "****")
    }
}
