/*
 * Passes each request down the chain and returns the response it gets, whether or not the status
 * is successful.
 */
package com.quavalia.commom.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 *错误信息拦截器
 */
class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var response = chain.proceed(request)
        return if (!response.isSuccessful) {
            response
        } else response
    }
}
