/*
 * Builds Retrofit services for the finance host and sends every call through one interceptor. That
 * interceptor sets the headers, reads the body into text, logs a curl command with the token
 * masked, and then sends the request. The lazily built default client and the SSE client (a new
 * one on each call) both use this interceptor. The Retrofit instance is cached per base URL and
 * rebuilt under a lock when the host string changes. A service made earlier by create keeps the
 * base URL it was built with.
 */
package com.quavalia.feature_finance.api

import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.system.DeviceUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 金融 Agent 域 HTTP 客户端。
 *
 * - baseUrl：[HostConstant.FINANCE_GLOBAL_HOST]
 * - 鉴权头：Bearer token（来自 [UserManager.userInfo?.token]）
 * - 不发送 `quavaliaAuthorization`
 * - 默认请求头：`Accept`、`platform: ANDROID`、`Version`
 * - curl 可复制输出（JLog）
 */
object FinanceAgentHttp {

    private const val TAG = "FinanceAgentHttp"

    private const val PLATFORM_ANDROID = "ANDROID"

    /** 与 [UserManager.userInfo] 对齐；统一去掉 Bearer 前缀避免重复拼接 */
    fun normalizedToken(): String =
        (UserManager.userInfo?.token ?: "").trim()
            .removePrefix("Bearer ")
            .removePrefix("bearer ")
            .trim()

    private val leanAuthInterceptor = Interceptor { chain ->
        val original = chain.request()
        val token = normalizedToken()
        val app = DeviceUtils.getDeviceBeanInfo().appVersion

        // The caller's Accept header is kept; JSON is only the default.
        val accept = original.header("Accept") ?: "application/json"

        val builder = original.newBuilder()
            .removeHeader("Version")
            .removeHeader("Platform")
            .header("Accept", accept)
            .header("platform", PLATFORM_ANDROID)
            .header("Version", app)

        val method = original.method.uppercase()
        if (method == "PUT" || method == "POST" || method == "PATCH") {
            // This overrides any Content-Type set by the caller for these three methods.
            builder.header("Content-Type", "application/json")
        }

        // An empty token removes Authorization completely instead of sending a bare "Bearer ".
        if (token.isNotEmpty()) {
            builder.header("Authorization", "Bearer $token")
        } else {
            builder.removeHeader("Authorization")
        }

        // 勿携带金融网关鉴权头
        builder.removeHeader("quavaliaAuthorization")

        val request = builder.build()

        // The body is read once and the request is rebuilt from that text, so the logged body and
        // the sent body match. A POST or PUT with no body is sent as "{}" with type
        // application/json; charset=utf-8. If reading fails, the request goes out unchanged.
        val bodyUtf8 = readBodyUtf8(request)
        val requestToSend = if (bodyUtf8 != null) {
            val contentType = request.body?.contentType()
                ?: "application/json; charset=utf-8".toMediaTypeOrNull()
            request.newBuilder()
                .method(request.method, bodyUtf8.toRequestBody(contentType))
                .build()
        } else {
            request
        }

        // 日志中隐去 token
        val loggable = if (requestToSend.header("Authorization") != null) {
            // Only the copy used for logging is masked; requestToSend still carries the real
            // token.
            requestToSend.newBuilder().header("Authorization", "Bearer ***").build()
        } else {
            requestToSend
        }
        JLog.i(TAG, "CURL:\n${toCurl(loggable, bodyUtf8)}")

        chain.proceed(requestToSend)
    }

    /** 无 body 的 POST/PUT 视为 "{}"；读取失败返回 null。 */
    private fun readBodyUtf8(request: Request): String? {
        // PATCH, GET and DELETE with no body return null, so no body is created for them.
        val body = request.body
            ?: return if (request.method == "POST" || request.method == "PUT") "{}" else null
        return runCatching {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        }.getOrElse { null }
    }

    fun toCurl(request: Request, bodyText: String? = null): String {
        val builder = StringBuilder()
        builder.append("curl --location --request ")
        builder.append(request.method).append(" '")
        builder.append(request.url).append("'")
        // names() lists each header name once and header(key) returns its last value, so a
        // repeated header shows only one value.
        request.headers.names().forEach { key ->
            request.header(key)?.let { v ->
                val safe = escapeShell(v)
                builder.append(" \\\n  --header '").append(key).append(": ").append(safe).append("'")
            }
        }
        val body = bodyText ?: readBodyUtf8(request)
        // GET and DELETE never show a body; a POST or PUT with empty text still gets '{}'.
        if (!body.isNullOrEmpty() && request.method != "GET" && request.method != "DELETE") {
            builder.append(" \\\n  --data-raw '").append(escapeShell(body)).append("'")
        } else if (request.method == "POST" || request.method == "PUT") {
            builder.append(" \\\n  --data-raw '{}'")
        }
        return builder.toString()
    }

    /**
     * Each quote closes the single-quoted string, adds an escaped quote and reopens it: it's
     * becomes it'\''s.
     */
    private fun escapeShell(text: String): String =
        text.replace("'", "'\\''")

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(leanAuthInterceptor)
            .build()
    }

    /** 流式 SSE：不设读取超时，仍复用鉴权头拦截器。 */
    fun sseClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(leanAuthInterceptor)
            .build()

    private fun currentBaseUrl(): String {
        val host = HostConstant.FINANCE_GLOBAL_HOST
        // Retrofit rejects a base URL with a path that lacks a trailing slash, so one is added
        // when missing.
        return if (host.endsWith("/")) host else "$host/"
    }

    @Volatile
    private var cachedBaseUrl: String? = null

    @Volatile
    private var retrofit: Retrofit? = null

    private fun retrofit(): Retrofit {
        val base = currentBaseUrl()

        val cached = cachedBaseUrl
        val existing = retrofit
        // Fast path with no lock: the two volatile fields are read once each and reused only if
        // the host is unchanged.
        if (existing != null && cached == base) return existing

        synchronized(this) {
            val again = retrofit
            // The check is repeated inside the lock so that concurrent callers build at most one
            // instance per host change.
            if (again != null && cachedBaseUrl == base) return again

            JLog.i(TAG, "finance baseUrl=$base (rebuild=${again != null})")
            val next = Retrofit.Builder()
                .baseUrl(base)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            retrofit = next
            cachedBaseUrl = base
            return next
        }
    }

    fun <T> create(api: Class<T>): T = retrofit().create(api)
}
