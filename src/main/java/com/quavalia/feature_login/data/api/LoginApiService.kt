/*
 * Declares the Retrofit suspend endpoints for login: SMS and one-click login, verification codes,
 * logout, account deactivation and fetching user data. Each call suspends until the server answers
 * and returns its payload inside a BaseResult. Form-encoded endpoints send their arguments as form
 * fields.
 */
package com.quavalia.feature_login.data.api

import com.quavalia.commom.model.User
import com.quavalia.commom.model.UserDetail
import com.quavalia.commom.model.UserInfo
import com.quavalia.core_net.network.model.BaseResult
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApiService {
    // 手机号登陆
    @FormUrlEncoded
    @POST("quavalia-online/auth/loginBySms")
    suspend fun phoneLogin(@FieldMap map: HashMap<String, Any>): BaseResult<UserInfo>

    /**
     * Posts the token as the getuiToken form field alongside gyuid, and returns UserInfo just as
     * phoneLogin does.
     */
    @FormUrlEncoded
    @POST("quavalia-online/auth/loginByOneClick")
    suspend fun eLogin(
        @Field("getuiToken") token: String,
        @Field("gyuid") gyuid: String
    ): BaseResult<UserInfo>

    @FormUrlEncoded
    @POST("quavalia-online/auth/deactivate")
    suspend fun deactivate(
        @Field("code") code: String
    ): BaseResult<Boolean>

    //退出登陆
    @POST("quavalia-online/auth/logout")
    suspend fun logout(): BaseResult<Boolean>

    @GET("quavalia-online/user/profile-collection/getMaintenanceInfo")
    suspend fun refreshUserInfo(): BaseResult<UserDetail>

    // 发送验证码
    @FormUrlEncoded
    @POST("quavalia-online/sms/sendVerificationCode")
    suspend fun getVerifyCode(@Field("phone") phone: String): BaseResult<Boolean>

    //注销验证码
    @FormUrlEncoded
    @POST("quavalia-online/sms/sendDeactivateSmsCode")
    suspend fun getDeactivateVerifyCode(@Field("phone") phone: String): BaseResult<Boolean>

    /**
     * includeDetails defaults to true, so a caller that omits it still sends includeDetails=true
     * in the query string.
     */
    @GET("quavalia-online/auth/getUserByToken")
    suspend fun updateUserInfo(@Query("includeDetails") includeDetails: Boolean = true): BaseResult<User>
}
