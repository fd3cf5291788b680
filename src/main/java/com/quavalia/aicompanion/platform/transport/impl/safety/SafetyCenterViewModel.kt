/*
 * Drives the safety center screen by keeping one state flow and emitting one-shot side effects for
 * dialing, navigation and toasts. Contacts for the signed-in user load when the view model is
 * built and again on request, and each call moves through `flowResult` and `collectApiResult` into
 * `_uiState` by copying the state. Sharing a trip first asks the repository for a share link for
 * the current order number. It then passes that link to the WeChat share service and maps every
 * share outcome back to clearing `isSharing`, with a toast for most outcomes.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.domain.repository.TransportRepository
import com.quavalia.aicompanion.platform.business.wechat.callback.WeChatShareResult
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareRequest
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareService
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareTarget
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * `orderNo` is not kept as a property; it only seeds `currentOrderNo` in the initial state, and
 * `shareTrip` reads it from there.
 */
class SafetyCenterViewModel(
    private val repository: TransportRepository,
    private val weChatShareService: WeChatShareService,
    private val sessionManager: SessionManager,
    orderNo: String,
    private val logger: Logger
) : UiViewModel<SafetyCenterUiState, SafetyCenterSideEffect>() {

    companion object {
        /**
         * This number is dialed by the `CallPolice` action through the same `DialPhone` side
         * effect as the contact calls.
         */
        const val POLICE_PHONE = "110"
    }

    override val _uiState = MutableStateFlow(SafetyCenterUiState(currentOrderNo = orderNo))

    init {
        // The first load runs from `init`, so the screen can start collecting state while the
        // request is already in flight.
        loadContacts()
    }

    /**
     * 防御性读取当前用户 id：若用户未登录或 session 已清理，返回 0。
     */
    private fun getUserId(): Long = sessionManager.userInfo.value?.user?.id ?: 0L

    fun onAction(action: SafetyCenterAction) {
        when (action) {
            is SafetyCenterAction.LoadContacts -> loadContacts()
            is SafetyCenterAction.CallPolice -> emitSideEffect(SafetyCenterSideEffect.DialPhone(POLICE_PHONE))
            is SafetyCenterAction.CallContact -> emitSideEffect(SafetyCenterSideEffect.DialPhone(action.phone))
            is SafetyCenterAction.ShareTrip -> shareTrip()
            is SafetyCenterAction.GoToManageContacts -> emitSideEffect(SafetyCenterSideEffect.NavigateToManageContacts)
            is SafetyCenterAction.GoToAddContact -> emitSideEffect(SafetyCenterSideEffect.NavigateToAddContact)
        }
    }

    private fun loadContacts() {
        // 防御性：未登录用户不触发联系人查询
        if (getUserId() == 0L) {
            // With no user (id 0) no query runs, but the loading flag is still cleared so the
            // screen does not wait on a result that never comes.
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        collectApiResult(
            flow = flowResult { repository.getContacts(getUserId()) },
            onSuccess = { contacts ->
                _uiState.update { it.copy(contacts = contacts, isLoading = false) }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadContacts failed: ${error.message}" }
                _uiState.update { it.copy(isLoading = false) }
            }
        )
    }

    private fun shareTrip() {
        val orderNo = _uiState.value.currentOrderNo
        // A blank order number, such as "" or "  ", stops the share here with a toast, before
        // `isSharing` is set.
        if (orderNo.isBlank()) {
            emitSideEffect(SafetyCenterSideEffect.ShowToast("暂无进行中的行程"))
            return
        }
        // `isSharing` is set before the request, and every success branch and the error path below
        // set it back to false.
        _uiState.update { it.copy(isSharing = true) }
        collectApiResult(
            flow = flowResult { repository.shareOrder(orderNo) },
            onSuccess = { shareResult ->
                val shareUrl = shareResult.shareUrl
                if (shareUrl.isNullOrBlank()) {
                    // shareUrl 为空时不调起微信分享
                    logger.e { "shareOrder returned empty shareUrl for orderNo=$orderNo" }
                    // An empty link clears the sharing flag and shows a toast, but does not open
                    // WeChat.
                    _uiState.update { it.copy(isSharing = false) }
                    emitSideEffect(SafetyCenterSideEffect.ShowToast("分享链接暂不可用"))
                } else {
                    // title/description 缺失或空白时使用默认值
                    val title = shareResult.title?.takeIf { it.isNotBlank() } ?: "行程分享"
                    val description = shareResult.description?.takeIf { it.isNotBlank() }
                        ?: "来自出行的行程分享"
                    // The service returns its result directly inside the success callback, and
                    // `WeChatShareTarget.SESSION` is the only target this screen uses.
                    val result = weChatShareService.shareWebPage(
                        WeChatShareRequest(
                            title = title,
                            description = description,
                            url = shareUrl,
                            target = WeChatShareTarget.SESSION
                        )
                    )
                    // Only `Success` finishes without a toast; every other outcome shows a message
                    // after clearing the sharing flag.
                    when (result) {
                        is WeChatShareResult.Success -> {
                            _uiState.update { it.copy(isSharing = false) }
                        }
                        is WeChatShareResult.Canceled -> {
                            _uiState.update { it.copy(isSharing = false) }
                            emitSideEffect(SafetyCenterSideEffect.ShowToast("已取消"))
                        }
                        is WeChatShareResult.Unavailable -> {
                            _uiState.update { it.copy(isSharing = false) }
                            // This shows the service's own reason text as it is, unlike the fixed
                            // messages in the other branches.
                            emitSideEffect(SafetyCenterSideEffect.ShowToast(result.reason))
                        }
                        is WeChatShareResult.Failed -> {
                            _uiState.update { it.copy(isSharing = false) }
                            emitSideEffect(SafetyCenterSideEffect.ShowToast("分享失败"))
                        }
                        is WeChatShareResult.Busy -> {
                            _uiState.update { it.copy(isSharing = false) }
                            emitSideEffect(SafetyCenterSideEffect.ShowToast("分享请求进行中"))
                        }
                        is WeChatShareResult.Unknown -> {
                            _uiState.update { it.copy(isSharing = false) }
                            emitSideEffect(SafetyCenterSideEffect.ShowToast("分享失败"))
                        }
                    }
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "shareOrder failed: ${error.message}" }
                _uiState.update { it.copy(isSharing = false) }
                emitSideEffect(SafetyCenterSideEffect.ShowToast("分享失败，请稍后重试"))
            }
        )
    }
}
