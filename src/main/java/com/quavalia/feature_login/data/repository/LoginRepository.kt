package com.quavalia.feature_login.data.repository

import com.quavalia.commom.model.UserInfo
import com.quavalia.commom.model.UserManager
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.data.api.LoginApi
import kotlinx.coroutines.flow.Flow

/**
 * 登录仓库类
 * 
 * 提供登录相关的数据访问，包括登录、验证码获取和用户信息保存。
 */
class LoginRepository {
    
    /**
     * 使用 token 和 gyuid 登录
     * 
     * @return 登录结果数据流
     */
    fun eLogin(token: String,gyuid:String): Flow<ApiResult<UserInfo>> {
        // A new LoginApi is built on every call; this repository keeps no state of its own.
        return LoginApi().eLogin(token,gyuid)
    }
    
    /**
     * 获取验证码
     * 
     * @param phone 手机号码
     * @return 验证码结果数据流
     */
    fun getVerifyCode(phone: String): Flow<ApiResult<Boolean>> {
        return LoginApi().getVerifyCode(phone)
    }

    /**
     * 获取注销验证码
     *
     * @param phone 手机号码
     * @return 验证码结果数据流
     */
    fun getDeactivateVerifyCode(phone: String): Flow<ApiResult<Boolean>> {
        return LoginApi().getDeactivateVerifyCode(phone)
    }

    /**
     * Logs in with the phone number and the code from getVerifyCode; the flow yields the user info
     * on success.
     */
    fun phoneLogin(
        phone: String,
        verifyCode: String
    ): Flow<ApiResult<UserInfo>> {
        return LoginApi().phoneLogin(phone, verifyCode)
    }

    /**
     * 保存用户信息
     * 
     * @param userInfo 用户信息模型
     */
    fun saveUserInfo(userInfo: UserInfo) {
        // Storage is handed to UserManager; this class keeps no copy of the user info.
        UserManager.saveLoginInfo(userInfo)
    }
}
