/*
 * Drives the contact management screen: it loads the signed-in user's contacts into a state flow,
 * tracks which contact is awaiting delete confirmation, and emits navigation or toast side
 * effects. Loading starts when the view model is created and can be repeated with Load. Deleting
 * takes two steps: RequestDelete stores deletingId, then ConfirmDelete calls the repository. Each
 * way a request can end clears isLoading or deletingId, so the spinner or dialog closes whether
 * the call succeeds or fails.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * 联系人管理页面 ViewModel（MVI）。
 *
 * - [ManageContactsUiState]：列表、添加开关、删除确认态
 * - [onAction]：加载/删除/确认/取消/跳转
 */
class ManageContactsViewModel(
    private val repository: TransportRepository,
    private val sessionManager: SessionManager,
    private val logger: Logger,
) : UiViewModel<ManageContactsUiState, ManageContactsSideEffect>() {

    override val _uiState = MutableStateFlow(ManageContactsUiState())

    init {
        // Runs before any action arrives, so the list is fetched as soon as the view model exists.
        loadContacts()
    }

    /**
     * Returns 0 when there is no session user; load and delete both treat 0 as signed out and skip
     * the repository.
     */
    private fun getUserId(): Long = sessionManager.userInfo.value?.user?.id ?: 0L

    /** 处理 UI 动作分发。 */
    fun onAction(action: ManageContactsAction) {
        when (action) {
            is ManageContactsAction.Load -> loadContacts()
            is ManageContactsAction.RequestDelete -> _uiState.update { it.copy(deletingId = action.contactId) }
            is ManageContactsAction.ConfirmDelete -> deleteContact(action.contactId)
            is ManageContactsAction.CancelDelete -> _uiState.update { it.copy(deletingId = null) }
            is ManageContactsAction.GoToAddContact -> {
                // Reads canAdd from the current state at the moment of the tap; when it is false,
                // the user sees the limit toast instead of navigating.
                if (_uiState.value.canAdd) {
                    emitSideEffect(ManageContactsSideEffect.NavigateToAddContact)
                } else {
                    emitSideEffect(ManageContactsSideEffect.ShowToast("最多添加 5 位联系人"))
                }
            }
        }
    }

    private fun loadContacts() {
        // With no user, this only stops the loading indicator: the contacts list stays as it was
        // and no toast is shown.
        if (getUserId() == 0L) {
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        collectApiResult(
            flowResult { repository.getContacts(getUserId()) },
            onSuccess = { contacts ->
                _uiState.update {
                    it.copy(
                        contacts = contacts,
                        isLoading = false,
                    )
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadContacts failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false) }
                emitSideEffect(ManageContactsSideEffect.ShowToast(error.message))
            },
        )
    }

    private fun deleteContact(contactId: Long) {
        if (getUserId() == 0L) {
            // Clearing deletingId closes the confirmation even though nothing was deleted.
            _uiState.update { it.copy(deletingId = null) }
            return
        }
        // Deletes action.contactId rather than the stored deletingId. On success, the contact is
        // filtered out of the local list instead of reloading, so other contacts keep their order.
        collectApiResult(
            flowResult { repository.deleteContact(getUserId(), contactId) },
            onSuccess = {
                // 删除成功后从本地列表移除该联系人
                _uiState.update { state ->
                    state.copy(
                        contacts = state.contacts.filter { it.id != contactId },
                        deletingId = null,
                    )
                }
                emitSideEffect(ManageContactsSideEffect.ShowToast("已删除"))
            },
            onError = { error ->
                logger.e(error.throwable) { "deleteContact failed: ${error.message}" }
                _uiState.update { it.copy(deletingId = null) }
                emitSideEffect(ManageContactsSideEffect.ShowToast(error.message))
            },
        )
    }
}
