/*
 * Writes one JLog entry per HTTP exchange, holding the method, host and path, status, elapsed
 * time, headers without the auth tokens, the request body and at most the first MB of the
 * response. The request body is read into a separate buffer before proceed, and the time is
 * measured around proceed alone. The response is returned unconsumed in every path that reaches a
 * return.
 */
package com.quavalia.commom.net.interceptor

import com.quavalia.commom.data.LogComData
import com.quavalia.commom.tools.log.JLog
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class LoggingInterceptor : Interceptor {

    companion object {
        private const val TAG = "AI_NetworkLog"
        /**
         * 1024 * 1024 = 1,048,576 bytes is the cap passed to peekBody.
         */
        private const val MAX_LOGGED_BODY_BYTES = 1024 * 1024L
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = readRequestBody(request.body)

        val startTime = System.nanoTime()
        val response = chain.proceed(request)
        // Integer division truncates: 2,500,000 ns logs as 2 ms.
        val costMs = (System.nanoTime() - startTime) / 1_000_000

        try {
            // A response without a body is returned without any log entry.
            response.body ?: return response
            // peekBody reads a copy of at most the first MB, so the body handed on keeps its bytes
            // unread and a download is not held in memory whole.
            val responseString = response.peekBody(MAX_LOGGED_BODY_BYTES).string()

            logHttp(
                request = request,
                response = response,
                costMs = costMs,
                requestBody = requestBody,
                responseBody = responseString
            )

            // 响应体未被读取，原样返回
            return response

        } catch (e: Exception) {
            // A failure while peeking or logging is only printed, and the response still goes back
            // to the caller. Exceptions from proceed sit outside this try and propagate.
            e.printStackTrace()
        }

        return response
    }

    private fun logHttp(
        request: Request,
        response: Response,
        costMs: Long,
        requestBody: String,
        responseBody: String
    ) {

        // Only host and path are logged, so query parameters never appear in the url field.
        val uri = request.url.toUri()

        // Responses from paths ending in /user-barcode/issue are replaced by a placeholder instead
        // of their body.
        val safeResponse =
            if (request.url.encodedPath.endsWith("/user-barcode/issue")) {
                "<付款码响应已隐藏>"
            } else {
                responseBody
            }

        // 不记录鉴权令牌
        val safeHeaders = request.headers.newBuilder()
            .removeAll("Authorization")
            .removeAll("quavaliaAuthorization")
            .build()

        JLog.i(
            TAG,
            LogComData.create(
                tag = "http",
                "method" to request.method,
                "url" to "${uri.host}${uri.path}",
                "code" to response.code,
                "costMs" to costMs,
                "header" to safeHeaders,
                "body" to requestBody,
                "response" to safeResponse
            )
        )
    }

    private fun readRequestBody(body: RequestBody?): String {
        // The length is -1 when there is no body, when it is unknown, or when contentLength
        // throws.
        val len = try {
            body?.contentLength() ?: -1L
        } catch (e: Exception) {
            -1L
        }
        // Multipart bodies are not read; only a placeholder carrying their length is logged.
        return if (body is MultipartBody || body?.contentType()?.type == "multipart") {
            "<multipart len=$len>"
        } else {
            val buffer = Buffer()
            // A null body writes nothing, so the logged body is "".
            body?.writeTo(buffer)
            buffer.readUtf8()
        }
    }
}
