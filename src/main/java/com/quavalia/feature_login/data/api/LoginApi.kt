/*
 * Exposes the login service's endpoints as methods that each return a Flow of ApiResult built by
 * BaseApi's safeApiCall. The requests target the Common host environment.
 */
package com.quavalia.feature_login.data.api

import com.quavalia.commom.model.UserDetail
import com.quavalia.commom.model.UserInfo
import com.quavalia.core_net.network.api.BaseApi
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.model.ApiResult
import kotlinx.coroutines.flow.Flow

class LoginApi : BaseApi<LoginApiService>() {
    override val hostEvn: NetHostEvn = NetHostEvn.Common
    /**
     * BaseApi uses this class to supply the api instance that the methods below call.
     */
    override val apiClass: Class<LoginApiService> = LoginApiService::class.java
    
    fun eLogin(token: String, gyuid: String): Flow<ApiResult<UserInfo>> {
        return safeApiCall { api.eLogin(token, gyuid) }
    }

    fun getVerifyCode(phone: String): Flow<ApiResult<Boolean>> {
        return safeApiCall { api.getVerifyCode(phone) }
    }

    /**
     * Requests a code for account deactivation, separate from the login code sent by
     * getVerifyCode.
     */
    fun getDeactivateVerifyCode(phone: String): Flow<ApiResult<Boolean>> {
        return safeApiCall { api.getDeactivateVerifyCode(phone) }
    }

    fun deactivate(code: String): Flow<ApiResult<Boolean>> {
        return safeApiCall { api.deactivate(code) }
    }

    fun phoneLogin(phone: String, verifyCode: String): Flow<ApiResult<UserInfo>> {
        // The phone and code go to the service as a single map keyed "phone" and "code".
        return safeApiCall { api.phoneLogin(hashMapOf("phone" to phone, "code" to verifyCode)) }
    }

    fun logout(): Flow<ApiResult<Boolean>> {
        return safeApiCall { api.logout() }
    }

    fun refreshUserInfo(): Flow<ApiResult<UserDetail>> {
        return safeApiCall { api.refreshUserInfo() }
    }
}
