/*
 * Rewrites every outgoing request with platform, version, device and auth headers before passing
 * it on. Device values come from DeviceUtils only once PrivacyAgreement.hasAgreed() is true;
 * before that, a default-constructed DeviceInfo supplies them.
 */
package com.quavalia.commom.net.interceptor

import com.quavalia.commom.PrivacyAgreement
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.system.DeviceInfo
import com.quavalia.commom.tools.system.DeviceUtils
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response

/**
 * 头部参数拦截器
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val deviceBeanInfo = if (PrivacyAgreement.hasAgreed()) {
            DeviceUtils.getDeviceBeanInfo()
        } else {
            DeviceInfo()
        }
        // header() replaces any existing value. Only Platform and Version keep a value the caller
        // already set; the rest are always overwritten.
        val builder = oldRequest.newBuilder()
            .header("Platform", oldRequest.header("Platform") ?: "ANDROID")
            .header("Version", oldRequest.header("Version") ?: deviceBeanInfo.appVersion)
            .header("DeviceId", deviceBeanInfo.deviceId)
            .header("X-Device-Id", deviceBeanInfo.deviceId)
            .header("X-CID", deviceBeanInfo.cid)
            .header("X-Device-Type", deviceBeanInfo.deviceType)
            .header("X-Device-Model", deviceBeanInfo.deviceModel)
            .header("X-App-Version", deviceBeanInfo.appVersion)
        // Every non-multipart request is labelled JSON, including requests with no body.
        if (oldRequest.body !is MultipartBody) {
            builder.header("Content-Type", "application/json")
        }

        // Normalises the token so the prefix is never doubled: " Bearer abc " becomes "abc", which
        // is then sent as "Bearer abc".
        val token = UserManager.userInfo?.token
            ?.trim()
            ?.removePrefix("Bearer ")
            ?.trim()

        // With no user, or a blank token, neither auth header is added.
        if (!token.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $token")
            builder.header("quavaliaAuthorization", "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}
