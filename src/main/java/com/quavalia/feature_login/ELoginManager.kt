/*
 * Runs a one-tap login through GYManager and publishes each outcome as an ELoginState on a shared
 * flow. init configures the SDK with callbacks that only log, then starts pre-login at once. A
 * successful pre-login passes its msg and gyuid to getToken, which logs in only while the SDK
 * still reports the pre-login result as valid. A login success emits Success with a merged
 * ELoginAPI, and every failure emits Error. preInit only forwards to the SDK.
 */
package com.quavalia.feature_login

import android.app.Application
import com.google.gson.Gson
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_login.data.model.ELoginAPI
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object ELoginManager {

    private val TAG = "AiLogin"

    sealed class ELoginState {
        data object Initial : ELoginState() // 初始状态
        data object Loading : ELoginState() // 加载中
        data class Success(val data: ELoginAPI?) : ELoginState() // 成功并携带数据
        data class Error(val message: String?) : ELoginState() // 失败并携带消息
    }

    /**
     * A replay of 1 means a new collector gets the latest state at once. Only Success and Error
     * are ever emitted here, never Initial or Loading.
     */
    internal val _dataState = MutableSharedFlow<ELoginState>(1)
    val dataState: SharedFlow<ELoginState> = _dataState.asSharedFlow()

    /**
     * The same timeout is used for both pre-login and login.
     */
    private val TIME_OUT = 8000

    fun preInit(application: Application) {
        JLog.i(TAG, "个验：preInit")
        GYManager.getInstance().preInit(application)
    }

    fun init(application: Application) {
        JLog.i(TAG, "个验：init")
        val mConfig = GyConfig.with(application).callBack(object : GyCallBack {
            override fun onFailed(response: GYResponse?) {
                JLog.e(TAG, "个验init Failed:${response?.msg}")
            }

            override fun onSuccess(response: GYResponse?) {
                JLog.i(TAG, "个验init onSuccess:${response?.msg} -- g:${response?.gyuid}")
            }
        }).build()
        GYManager.getInstance().init(mConfig)
        // Pre-login starts without waiting for the init callback to report success.
        preELogin()
    }

    private fun preELogin() {
        GYManager.getInstance().ePreLogin(TIME_OUT, object : GyCallBack {
            override fun onFailed(response: GYResponse?) {
                JLog.e(TAG, "preELogin onFailed:${response?.msg}")
                // emit is a suspend call and the SDK callback is not, so a coroutine is launched
                // to make the call.
                GlobalScope.launch {
                    _dataState.emit(ELoginState.Error("预登录失败"))
                }
            }

            override fun onSuccess(response: GYResponse?) {
                JLog.i(TAG, "preELogin onSuccess:${response?.msg} - ${response?.gyuid}")
                getToken(response?.msg, response?.gyuid)
            }
        })
    }

    fun getToken(msg: String?, gyuid: String?) {
        // If the pre-login result is no longer valid, nothing is emitted, so collectors keep the
        // previous state.
        if (GYManager.getInstance().isPreLoginResultValid) {
            GYManager.getInstance().login(TIME_OUT, null, object : GyCallBack {
                override fun onSuccess(response: GYResponse?) {
                    JLog.i(TAG, "eLogin onSuccess:${response?.msg}")
                    GlobalScope.launch {
                        val gson = Gson()
                        val bean: ELoginAPI = gson.fromJson(response?.msg, ELoginAPI::class.java)
                        // the phone number comes from the pre-login response
                        val bean2: ELoginAPI = Gson().fromJson(msg, ELoginAPI::class.java)
                        bean.number = bean2.number
                        // When gyuid is null, the value parsed from the login response is kept.
                        if (gyuid != null) {
                            bean.gyuid = gyuid
                        }
                        _dataState.emit(ELoginState.Success(bean))
                    }
                }

                override fun onFailed(response: GYResponse?) {
                    JLog.e(TAG, "eLogin onFail:${response?.msg}")
                    GlobalScope.launch {
                        _dataState.emit(ELoginState.Error("一键登录获取token失败"))
                    }
                }
            })
        }
    }
}
