/*
 * Turns a press of the order button into a one-off event: either an H5 page to open or a toast.
 * onAction sends BuyNow to loadH5Access, which runs the repository call through collectApiResult.
 * The loading callback sets isRequesting, and both the success and error callbacks clear it before
 * emitting their event. The isRequesting flag in _uiState is the only state the methods share.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.meal

import com.quavalia.aicompanion.platform.business.domain.repository.TakeawayRepository
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.core.common.ui.UiViewModel
import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.aicompanion.platform.core.logging.e

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * 点餐页 ViewModel。
 *
 * 点击"立即点餐"后调用 [TakeawayRepository.loadMealH5Access] 拉取 H5 地址，
 * 并通过 [MealDeliverySideEffect.OpenH5] 单向事件通知 UI 层跳转。
 *
 * @property _uiState 当前 UI 状态：是否正在请求中；用于抑制重复点击
 * @param repository 外卖数据仓库
 * @param logger 日志；请求失败时记录错误并以 Toast 提示用户
 */
internal class MealDeliveryViewModel(
    private val repository: TakeawayRepository,
    private val logger: Logger,
) : UiViewModel<MealDeliveryUiState, MealDeliverySideEffect>() {

    override val _uiState = MutableStateFlow(MealDeliveryUiState())

    /**
     * 接收 UI 层动作，按 [action] 分支执行副作用。
     * @param action 用户操作（点餐按钮）
     */
    fun onAction(action: MealDeliveryAction) {
        when (action) {
            MealDeliveryAction.BuyNow -> loadH5Access()
        }
    }

    /**
     * 拉取 H5 访问地址并触发跳转 SideEffect。
     *
     * 防抖：若 [_uiState] 已是 isRequesting，直接忽略本次点击，避免快速多击发出并发请求。
     */
    private fun loadH5Access() {
        // Because the flag is checked before any request starts, a BuyNow that arrives while it is
        // set emits nothing at all, not even a toast.
        if (_uiState.value.isRequesting) return

        collectApiResult(
            flow = flowResult { repository.loadMealH5Access() },
            setLoading = { _uiState.update { it.copy(isRequesting = true) } },
            onSuccess = { access ->
                _uiState.update { it.copy(isRequesting = false) }
                val url = access.h5Url.trim()
                if (url.isBlank()) {
                    // A URL made only of spaces trims to empty, so it is reported here instead of
                    // being opened.
                    emitSideEffect(MealDeliverySideEffect.ShowToast(EMPTY_URL_MESSAGE))
                } else {
                    // The trimmed URL is sent, so one padded with spaces opens without them; the
                    // title is always the fixed constant.
                    emitSideEffect(MealDeliverySideEffect.OpenH5(url, H5_PAGE_TITLE))
                }
            },
            onError = { error ->
                logger.e(error.throwable) { "loadMealH5Access failed: ${error.message}" }
                _uiState.update { it.copy(isRequesting = false) }
                emitSideEffect(MealDeliverySideEffect.ShowToast(classifyError(error)))
            },
        )
    }

    /**
     * 把 [error] 映射为用户可见的 Toast 文案：登录过期（code=2401）提示重新登录，其余沿用 error 的 message。
     *
     * @param error 请求失败结果，其 throwable 可能是 [BusinessException.ApiError]
     * @return 用户可见的中文文案
     */
    private fun classifyError(error: Result.Error): String {
        val throwable = error.throwable
        // Only an ApiError with code 2401 gets the session message; an ApiError with any other
        // code, or any other throwable, falls through to error.message.
        if (throwable is BusinessException.ApiError &&
            throwable.code == TOKEN_EXPIRED_CODE
        ) {
            return SESSION_EXPIRED_MESSAGE
        }
        return error.message
    }

    private companion object {
        const val EMPTY_URL_MESSAGE = "获取失败，请稍后重试"
        const val H5_PAGE_TITLE = "送餐"
        const val SESSION_EXPIRED_MESSAGE = "登录已过期，请重新登录"
        const val TOKEN_EXPIRED_CODE = 2401
    }
}
