/*
 * Rewrites POST requests whose body is a FormBody into a JSON object body with the same field
 * names and values, keeping the original headers. Every other request, including form bodies sent
 * with another method, passes through unchanged.
 */
package com.quavalia.commom.net.interceptor

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * 将 POST 表单请求体转换为 JSON 请求体
 */
class RequestFormatInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body

        if (request.method == "POST" && body is FormBody) {
            val json = JSONObject()
            try {
                // Values are stored as strings. A repeated name overwrites the earlier one, so
                // a=1&a=2 becomes {"a":"2"}.
                for (i in 0 until body.size) {
                    val key = body.name(i)
                    val value = body.value(i)
                    json.put(key, value)
                }
            } catch (e: Exception) {
                // If building the JSON throws, the original form request is sent instead.
                return chain.proceed(request)
            }
            val newBody = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            val newRequest = request.newBuilder()
                .headers(request.headers)
                .method("POST", newBody)
                .build()

            return chain.proceed(newRequest)
        }
        return chain.proceed(request)
    }
}
