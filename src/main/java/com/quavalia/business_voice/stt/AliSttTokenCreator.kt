/*
 * Obtains a speech-recognition access token by sending a signed GET request to the token service
 * at HOST. createToken gathers the request parameters, canonicalizes them, builds the string to
 * sign and signs it with HMAC-SHA1 keyed by the secret; the signature and query together form the
 * URL. A successful body is parsed into TokenResult; an error becomes a TokenCreateException
 * through parseErrorResponse. One lazily built OkHttpClient is shared by all calls, and
 * percentEncode is the single encoder for keys, values, the string to sign and the signature.
 */
package com.quavalia.business_voice.stt

import android.util.Base64
import com.quavalia.commom.tools.log.JLog
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object AliSttTokenCreator {

    private const val TAG = "ALI-STT-TOKEN"

    private const val HOST = "nls-meta.cn-shanghai.aliyuncs.com"
    private const val ENDPOINT = "https://$HOST/"
    private const val ACTION = "CreateToken"
    private const val VERSION = "2019-02-28"
    private const val REGION_ID = "cn-shanghai"
    private const val FORMAT = "JSON"
    private const val SIGNATURE_METHOD = "HMAC-SHA1"
    private const val SIGNATURE_VERSION = "1.0"
    private const val HMAC_SHA1 = "HmacSHA1"
    private const val URL_ENCODING = "UTF-8"

    /**
     * expireTime is in epoch seconds, as read from Token.ExpireTime.
     */
    data class TokenResult(
        val token: String,
        val expireTime: Long,
        val userId: String,
        val requestId: String,
        val nlsRequestId: String,
    ) {
        /**
         * Expiry is inclusive: with expireTime 1000 and a current time of 1000 the token already
         * counts as expired.
         */
        fun isExpired(currentTimeSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
            return expireTime <= currentTimeSeconds
        }
    }

    /**
     * Every failure after the argument checks in createToken reaches the caller as this type.
     */
    class TokenCreateException(
        message: String,
        cause: Throwable? = null,
    ) : Exception(message, cause)

    /**
     * Built on first use and then reused by every createToken call, with 10-second connect and
     * read timeouts.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    suspend fun createToken(
        accessKeyId: String,
        accessKeySecret: String,
    ): TokenResult = withContext(Dispatchers.IO) {
        // These require checks sit outside the try, so a blank key surfaces as
        // IllegalArgumentException rather than TokenCreateException.
        require(accessKeyId.isNotBlank()) { "accessKeyId 不能为空" }
        require(accessKeySecret.isNotBlank()) { "accessKeySecret 不能为空" }

        // The insertion order here does not matter, because buildCanonicalizedQuery sorts the
        // keys; a fresh UUID nonce and timestamp make each request distinct.
        val requestParams = linkedMapOf(
            "AccessKeyId" to accessKeyId,
            "Action" to ACTION,
            "Format" to FORMAT,
            "RegionId" to REGION_ID,
            "SignatureMethod" to SIGNATURE_METHOD,
            "SignatureNonce" to UUID.randomUUID().toString(),
            "SignatureVersion" to SIGNATURE_VERSION,
            "Timestamp" to getIso8601Time(),
            "Version" to VERSION,
        )

        val canonicalizedQuery = buildCanonicalizedQuery(requestParams)
        val stringToSign = buildStringToSign(canonicalizedQuery)
        // The signature covers the query without the Signature parameter, so Signature is added to
        // the URL only after signing.
        val signature = sign(stringToSign, accessKeySecret)

        val url = buildString {
            // If the system property quavalia.server is set, it replaces the default endpoint, so
            // it must end with a slash or path of its own.
            append(System.getProperty("quavalia.server") ?: ENDPOINT)
            append("?")
            append("Signature=")
            append(signature)
            append("&")
            append(canonicalizedQuery)
        }

        JLog.i(TAG, "开始请求阿里 STT Token")
        JLog.d(
            TAG,
            "Ali STT Token 请求参数: action=$ACTION, region=$REGION_ID, timestamp=${requestParams["Timestamp"]}, nonce=${requestParams["SignatureNonce"]}"
        )

        val request = Request.Builder()
            .url(url)
            .addHeader("Accept", "application/json")
            .get()
            .build()

        try {
            httpClient.newCall(request).execute().use { response ->
                val bodyString = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw parseErrorResponse(response.code, bodyString)
                }
                parseSuccessResponse(bodyString)
            }
        } catch (e: TokenCreateException) {
            JLog.e(TAG, "创建阿里 STT Token 失败: ${e.message}")
            throw e
        } catch (t: Throwable) {
            JLog.e(TAG, "创建阿里 STT Token 异常", t)
            throw TokenCreateException("创建阿里 STT Token 异常: ${t.message}", t)
        }
    }

    private fun parseSuccessResponse(bodyString: String): TokenResult {
        if (bodyString.isBlank()) {
            throw TokenCreateException("阿里 STT Token 响应体为空")
        }
        return try {
            val root = JSONObject(bodyString)
            val tokenObj = root.optJSONObject("Token")
                ?: throw TokenCreateException("阿里 STT Token 响应缺少 Token 字段")

            val token = tokenObj.optString("Id")
            // optLong returns 0 when ExpireTime is missing, and such a result reports isExpired as
            // true for any current time.
            val expireTime = tokenObj.optLong("ExpireTime")
            val userId = tokenObj.optString("UserId")
            val requestId = root.optString("RequestId")
            val nlsRequestId = root.optString("NlsRequestId")

            // Token.Id is the only field that is required to be non-blank; the other fields may be
            // empty strings.
            if (token.isBlank()) {
                throw TokenCreateException("阿里 STT Token 响应中的 Token.Id 为空")
            }

            TokenResult(
                token = token,
                expireTime = expireTime,
                userId = userId,
                requestId = requestId,
                nlsRequestId = nlsRequestId,
            ).apply {
                // Only a short prefix of the token is logged
                JLog.i(
                    TAG,
                    "获取的Token：${this.token.take(4)}****, 有效期时间戳（秒）：${this.expireTime}, Token有效期的北京时间：${formatBeijingTime(this.expireTime)}"
                )
            }
        } catch (e: TokenCreateException) {
            throw e
        } catch (t: Throwable) {
            throw TokenCreateException("解析阿里 STT Token 响应失败: ${t.message}", t)
        }
    }

    /**
     * This returns the exception instead of throwing it, so the caller controls the throw.
     */
    private fun parseErrorResponse(httpCode: Int, bodyString: String): TokenCreateException {
        return if (bodyString.isBlank()) {
            TokenCreateException("阿里 STT Token 请求失败: httpCode=$httpCode, body is empty")
        } else {
            try {
                val root = JSONObject(bodyString)
                val code = root.optString("Code")
                val message = root.optString("Message")
                val requestId = root.optString("RequestId")
                TokenCreateException(
                    buildString {
                        append("阿里 STT Token 请求失败: httpCode=")
                        append(httpCode)
                        // Only non-blank fields are appended; for example httpCode 400 with Code
                        // "X" and no Message yields "…httpCode=400, code=X".
                        if (code.isNotBlank()) append(", code=").append(code)
                        if (message.isNotBlank()) append(", message=").append(message)
                        if (requestId.isNotBlank()) append(", requestId=").append(requestId)
                    }
                )
            } catch (t: Throwable) {
                TokenCreateException(
                    "阿里 STT Token 请求失败: httpCode=$httpCode, body=$bodyString"
                )
            }
        }
    }

    private fun buildCanonicalizedQuery(params: Map<String, String>): String {
        return params.toSortedMap().entries.joinToString(separator = "&") { (key, value) ->
            "${percentEncode(key)}=${percentEncode(value)}"
        }
    }

    /**
     * The query is encoded a second time, so each & becomes %26 and each = becomes %3D, and "/"
     * becomes %2F.
     */
    private fun buildStringToSign(canonicalizedQuery: String): String {
        return "GET&${percentEncode("/")}&${percentEncode(canonicalizedQuery)}"
    }

    @Throws(TokenCreateException::class)
    private fun sign(stringToSign: String, accessKeySecret: String): String {
        return try {
            // The key is the secret followed by a literal "&".
            val signingKey = SecretKeySpec(
                "$accessKeySecret&".toByteArray(Charsets.UTF_8),
                HMAC_SHA1
            )
            val mac = Mac.getInstance(HMAC_SHA1)
            mac.init(signingKey)
            val digest = mac.doFinal(stringToSign.toByteArray(Charsets.UTF_8))
            val base64 = Base64.encodeToString(digest, Base64.NO_WRAP)
            // Base64 output can contain + / =, so it is percent-encoded, for example + becomes
            // %2B, before it goes straight into the URL.
            percentEncode(base64)
        } catch (t: Throwable) {
            throw TokenCreateException("计算阿里 STT Token 签名失败: ${t.message}", t)
        }
    }

    private fun getIso8601Time(date: Date = Date()): String {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        df.timeZone = tz
        return df.format(date)
    }

    private fun formatBeijingTime(expireTimeSeconds: Long): String {
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        df.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        // The seconds value is multiplied by 1000 because Date takes milliseconds.
        return df.format(Date(expireTimeSeconds * 1000))
    }

    private fun percentEncode(value: String): String {
        // URLEncoder does form encoding, and the replacements turn it into strict percent
        // encoding: "a b*~" becomes "a+b*%7E" and then "a%20b%2A~".
        return URLEncoder.encode(value, URL_ENCODING)
            .replace("+", "%20")
            .replace("*", "%2A")
            .replace("%7E", "~")
    }
}
