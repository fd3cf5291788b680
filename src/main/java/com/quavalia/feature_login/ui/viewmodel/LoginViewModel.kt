/*
 * Holds the login screen's state and runs two login paths: one-key login with a pre-fetched token,
 * and phone number plus verify-code login. The init block copies ELoginManager.dataState into
 * LoginState. The update methods fill in phone, verify code and flags, and the login methods read
 * those values when they launch. Both successful paths go through afterLoginSuccess, which saves
 * the user and emits a route on navigationEvent once the user service refresh calls back.
 * resultState reports 1 while eLogin or getVerifyCode is in flight.
 */
package com.quavalia.feature_login.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.BaseViewModel
import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.log.JLog
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.ELoginManager
import com.quavalia.feature_login.data.model.LoginState
import com.quavalia.feature_login.data.repository.LoginRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

class LoginViewModel : BaseViewModel() {
    private val loginRepository = LoginRepository()

    /**
     * Resolved once, when the view model is built; if navigation() returns null or another type,
     * the non-null cast throws and construction fails.
     */
    private val userService = ARouter.getInstance().build("/service/service_user").navigation() as ILoginService

    /**
     * loginType starts at 0 and is set to 1 by the Error branch of the pre-fetch collector, or by
     * callers through updateLoginType.
     */
    private val _loginState = MutableStateFlow(LoginState(loginType = 0))

    val loginState: StateFlow<LoginState> = _loginState.asStateFlow()

    /**
     * Properties run their initializers in textual order, so this block may use only _loginState
     * and loginRepository; _navigationEvent and _requestState are declared below and are not yet
     * set while it runs.
     */
    init {
        // Mirror the one-key login pre-fetch result into the login state
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cancelled, so every later pre-fetch result
            // overwrites numberMask, token and gyuid again.
            ELoginManager.dataState.collect {
                when (it) {
                    is ELoginManager.ELoginState.Error -> {
                        // "-1" is non-empty, so isNumberMaskFetched becomes true on this path as well;
                        // loginType then switches to 1.
                        updatePhoneMask("-1")
                        updateLoginType(1)
                    }

                    ELoginManager.ELoginState.Initial,
                    ELoginManager.ELoginState.Loading -> {
                    }

                    is ELoginManager.ELoginState.Success -> {
                        // The three updates below each publish a separate copy, so a collector may
                        // see the new mask before the matching token and gyuid arrive.
                        JLog.i("AiLogin", "一键登录新持久数据: ${it.data?.number}")
                        updatePhoneMask(it.data?.number)
                        updateToken(it.data?.data?.token)
                        updateGyuid(it.data?.gyuid)
                    }
                }
            }
        }
    }

    private fun updatePhoneMask(mask: String?) {
        // Null and empty masks both give isNumberMaskFetched false; null is stored as "".
        _loginState.value =
            _loginState.value.copy(numberMask = mask ?: "", isNumberMaskFetched = !mask.isNullOrEmpty())
    }

    private fun updateToken(token: String?) {
        // A null token is stored as "", and eLogin passes that value to the repository unchanged.
        _loginState.value = _loginState.value.copy(token = token ?: "")
    }

    private fun updateGyuid(gyuid: String?) {
        _loginState.value = _loginState.value.copy(gyuid = gyuid ?: "")
    }

    /**
     * getVerifyCode and phoneLogin read phone only when they launch, so it must be set before they
     * are called.
     */
    fun updatePhoneNumber(phone: String?) {
        _loginState.value = _loginState.value.copy(phone = phone ?: "")
    }

    fun updateVerifyCodeState(state: Int) {
        _loginState.value = _loginState.value.copy(verifyCodeState = state)
    }

    fun updateVerifyCode(verifyCode: String) {
        _loginState.value = _loginState.value.copy(verifyCode = verifyCode)
    }

    fun updatePrivateState(privateState: Int) {
        _loginState.value = _loginState.value.copy(privateState = privateState)
    }

    fun updateLoginType(loginType: Int) {
        _loginState.value = _loginState.value.copy(loginType = loginType)
    }

    /**
     * With no replay and no buffer, a route emitted while nothing collects is dropped, so the
     * screen must already be collecting when a login succeeds.
     */
    private val _navigationEvent = MutableSharedFlow<String>()
    val navigationEvent = _navigationEvent.asSharedFlow()

    fun eLogin() {
        // Set before launching so resultState reads 1 at once. It returns to 0 on
        // ApiResult.Error or a thrown exception; on success it stays 1 while navigation follows.
        setRequestState(1)
        viewModelScope.launch {
            // token and gyuid are read at launch, so a pre-fetch result that arrives later does
            // not affect this request.
            loginRepository.eLogin(_loginState.value.token, _loginState.value.gyuid)
                .catch {
                    setRequestState(0)
                    JLog.e("AiLogin", "一键登录失败0：${it.message}")
                }.collect {
                    when (it) {
                        is ApiResult.Error -> {
                            setRequestState(0)
                            JLog.e("AiLogin", "一键登录失败: ${it.exception.message}", it.exception)
                        }

                        is ApiResult.Loading -> {
                            JLog.i("AiLogin", "一键登录中:${it.isLoading}")
                        }

                        is ApiResult.Success -> {
                            JLog.i("AiLogin", "一键登录成功")
                            afterLoginSuccess(it.data)
                        }
                    }
                }
        }
    }

    /**
     * Order: the phone is stored, the user info is saved, and then the user service refreshes by
     * token; navigation waits for that refresh callback.
     */
    private fun afterLoginSuccess(userInfo: UserInfo) {
        ToastUtil.showShort("登录成功")
        updatePhoneNumber(userInfo.user?.phone)
        loginRepository.saveUserInfo(userInfo)
        userService.refreshUserInfoByToken {
            // emit suspends, so the callback launches a coroutine; it emits "main" when the
            // profile is collected and "profileCollect" otherwise.
            viewModelScope.launch {
                if (userService.isProfileCollected()) {
                    _navigationEvent.emit("main")
                } else {
                    _navigationEvent.emit("profileCollect")
                }
            }
        }
    }

    fun getVerifyCode() {
        setRequestState(1)
        viewModelScope.launch {
            loginRepository.getVerifyCode(_loginState.value.phone)
                .catch {
                    setRequestState(0)
                    JLog.e("AiLogin", "获取验证码失败0:${it.message}")
                }.collect {
                    when (it) {
                        is ApiResult.Error -> {
                            setRequestState(0)
                            JLog.e("AiLogin", "获取验证码失败: ${it.exception.message}", it.exception)
                        }

                        is ApiResult.Loading -> {
                            JLog.i("AiLogin", "获取验证码中:${it.isLoading}")
                        }

                        is ApiResult.Success -> {
                            ToastUtil.showShort("获取验证码成功")
                            // Unlike eLogin, the success path sets requestState back to 0 and
                            // marks verifyCodeState as 1.
                            updateVerifyCodeState(1)
                            JLog.i("AiLogin", "获取验证码成功")
                            setRequestState(0)
                        }

                        else -> {
                            JLog.e("AiLogin", "获取验证码失败2:$it")
                        }
                    }
                }
        }
    }

    /**
     * This path never sets requestState, so resultState keeps its current value for the whole
     * request; failures are only logged.
     */
    fun phoneLogin() {
        viewModelScope.launch {
            loginRepository.phoneLogin(_loginState.value.phone, _loginState.value.verifyCode)
                .catch {
                    JLog.e("AiLogin", "验证码登录失败0:${it.message}")
                }.collect {
                    when (it) {
                        is ApiResult.Error -> {
                            JLog.e("AiLogin", "验证码登录失败: ${it.exception.message}", it.exception)
                        }

                        is ApiResult.Loading -> {
                            JLog.i("AiLogin", "验证码登录中:${it.isLoading}")
                        }

                        is ApiResult.Success -> {
                            JLog.i("AiLogin", "验证码登录成功")
                            afterLoginSuccess(it.data)
                        }
                    }
                }
        }
    }

    /**
     * Holds 0 or 1, set only through setRequestState by eLogin and getVerifyCode.
     */
    private val _requestState = MutableStateFlow(0)
    private fun setRequestState(value: Int) {
        _requestState.value = value
    }

    val resultState: StateFlow<Int> = _requestState.asStateFlow()

}
