/*
 * Requests an account-deactivation verification code for a phone number and reports progress
 * through two state flows. getDeactivateVerifyCode sets requestState to 1 as a busy flag, collects
 * the repository flow, and sets it back to 0 on success, on an API error, or on a thrown
 * exception. A success also increments sendCodeSuccessVersion, so the UI can react to every
 * successful send.
 */
package com.quavalia.feature_login.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.quavalia.commom.BaseViewModel
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.repository.LoginRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class AcctCancelVerifyViewModel : BaseViewModel() {

    private val loginRepository = LoginRepository()

    // 0:初始, 1: loading
    private val _requestState = MutableStateFlow(0)
    val requestState: StateFlow<Int> = _requestState.asStateFlow()

    /**
     * Counter rather than boolean: a StateFlow skips equal values, so incrementing (0 → 1 → 2)
     * makes each success emit a new value.
     */
    private val _sendCodeSuccessVersion = MutableStateFlow(0)
    val sendCodeSuccessVersion: StateFlow<Int> = _sendCodeSuccessVersion.asStateFlow()


    fun getDeactivateVerifyCode(phone: String) {
        // Drops duplicate calls while a request is in flight; a second tap returns without
        // starting another request.
        if (_requestState.value == 1) return

        _requestState.value = 1

        viewModelScope.launch {
            // The catch only sees exceptions thrown upstream; it resets the busy flag so later
            // calls are not blocked by the guard.
            loginRepository.getDeactivateVerifyCode(phone)
                .catch { e ->
                    _requestState.value = 0
                    JLog.e(
                        "AcctCancelVerify",
                        "获取注销验证码失败: ${e.message}",
                    )

                    ToastUtil.showShort("获取验证码失败")
                }
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            _requestState.value = 0
                            _sendCodeSuccessVersion.value++
                            // 获取验证码成功
                            ToastUtil.showShort("获取验证码成功")
                        }

                        is ApiResult.Error -> {
                            _requestState.value = 0
                            JLog.e(
                                "AcctCancelVerify",
                                "获取注销验证码失败: ${result.exception.message}",
                                result.exception
                            )
                            // Falls back to the generic text when the exception has no message.
                            ToastUtil.showShort(result.exception.message ?: "获取验证码失败")
                        }

                        is ApiResult.Loading -> JLog.i("AcctCancelVerify", "获取注销验证码中")
                    }
                }
        }
    }
}
