/*
 * Models the common response envelope. Gson fills code and message from their own keys or from
 * resultCode and resultMessage, and data may be null. The derived flags place every code in
 * exactly one group: success, network error or business error.
 */
package com.quavalia.core_net.network.model

import com.google.gson.annotations.SerializedName

/**
 * 基础响应结果类
 * 定义标准的 API 响应格式
 */
data class BaseResult<T>(
    @SerializedName(value = "code", alternate = ["resultCode"]) val code: Int,
    @SerializedName(value = "message", alternate = ["resultMessage"]) val message: String,
    val data: T?
) {
    companion object {
        // 成功码
        const val SUCCESS = 200
        
        // 错误码
        const val TOKEN_EXPIRED = 2401//token失效
        /**
         * TOKEN_EXPIRED and PERMISSION_DENIED are not in the network set, so isBusinessError is
         * true for both.
         */
        const val PERMISSION_DENIED = 2403 //权限不足

        
        // 网络错误码
        private const val NETWORK_ERROR = -1
        /**
         * -1, -2 and -3 are the same codes that ApiException's factories assign, so those
         * exceptions count as network errors.
         */
        private const val TIMEOUT_ERROR = -2
        private const val PARSE_ERROR = -3
        
        // 网络错误码集合
        val NETWORK_ERROR_CODES = setOf(
            NETWORK_ERROR,
            TIMEOUT_ERROR,
            PARSE_ERROR
        )
    }
    
    /**
     * 判断请求是否成功
     */
    val isSuccess: Boolean
        get() = code == SUCCESS

    /**
     * 判断是否为网络错误
     */
    val isNetworkError: Boolean
        get() = code in NETWORK_ERROR_CODES
    

    
    /**
     * 判断是否为业务错误
     */
    val isBusinessError: Boolean
        get() = !isSuccess && !isNetworkError
}
