/*
 * Wraps a finance HTTP response whose code and message may arrive under alternate JSON keys;
 * callers check isSuccess before reading payload.
 */
package com.quavalia.feature_finance.api

import com.google.gson.annotations.SerializedName

/**
 * 财务类 HTTP 统一响应包装体。
 *
 * 业务成功码按 `"0"` 或 `"200"` 处理（缺省 code 视为成功）；实际业务载荷优先读取 [data]，
 * 为空时回退到 `userInfo`。
 */
data class FinanceHttpResult<T>(
    @SerializedName(value = "code", alternate = ["resultCode"])
    val code: Any? = null,
    @SerializedName(value = "message", alternate = ["resultMessage", "msg"])
    val message: String? = null,
    val data: T? = null,
    val userInfo: T? = null,
) {
    /**
     * Numeric codes are truncated with toInt, so 200.0 also passes; any other type is compared by
     * its trimmed string form, so " 200 " passes too.
     */
    fun isSuccess(): Boolean =
        when (code) {
            null -> true
            is Number -> code.toInt() == 0 || code.toInt() == 200
            else -> code.toString().trim() == "0" || code.toString().trim() == "200"
        }

    fun payload(): T? = data ?: userInfo
}
