package com.quavalia.feature_platform.netwrok

import com.quavalia.commom.tools.log.JLog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request of the platform client (mall, VOD, live, takeaway, travel) with its answer:
 * method, URL, HTTP code and time taken, or the failure.
 */
class PlatformNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        return try {
            chain.proceed(request).also {
                JLog.d(TAG, "${request.method} ${request.url} -> ${it.code} (${System.currentTimeMillis() - start} ms)")
            }
        } catch (e: Exception) {
            JLog.e(TAG, e, "${request.method} ${request.url} failed: ${e.message}")
            throw e
        }
    }

    private companion object {
        const val TAG = "PlatformNet"
    }
}
