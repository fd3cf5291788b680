/*
 * Carries an API error code and message as an exception, built either directly or from a
 * BaseResult. It classifies the code against BaseResult's constants. The companion's factories add
 * a prefix to the message and assign fixed codes -1, -2 and -3 for unknown, timeout and network
 * errors.
 */
package com.quavalia.core_net.network.exception

import com.quavalia.core_net.network.model.BaseResult

/**
 * API异常类
 * 专门用于处理API请求相关的异常
 */
class ApiException(
    val code: Int,
    override val message: String
) : Exception(message) {

    /**
     * 从BaseResult创建ApiException
     */
    constructor(result: BaseResult<*>) : this(result.code, result.message)
    
    /**
     * 是否为网络错误
     */
    val isNetworkError: Boolean
        get() = code in BaseResult.NETWORK_ERROR_CODES
    
    /**
     * 是否为业务错误
     */
    val isBusinessError: Boolean
        get() = !isSuccess && !isNetworkError
    
    /**
     * 是否为成功
     */
    val isSuccess: Boolean
        get() = code == BaseResult.SUCCESS
    
    companion object {
        /**
         * 创建客户端错误异常
         */
        fun clientError(code: Int, message: String): ApiException {
            // The caller's code is kept unchanged and only the message gains a prefix. For
            // example, clientError(404, "x") gives the message "Client error: x", and since 404 is
            // neither 200 nor a network code, isBusinessError is true.
            return ApiException(code, "Client error: $message")
        }
        
        /**
         * 创建服务器错误异常
         */
        fun serverError(code: Int, message: String): ApiException {
            return ApiException(code, "Server error: $message")
        }
        
        /**
         * 创建未知错误异常
         */
        fun unknownError(message: String): ApiException {
            return ApiException(-1, "Unknown error: $message")
        }
        
        /**
         * 创建超时错误异常
         */
        fun timeoutError(): ApiException {
            // Code -2 is in BaseResult.NETWORK_ERROR_CODES, so for this exception isNetworkError
            // is true and isBusinessError is false. The same holds for the -1 and -3 factories.
            return ApiException(-2, "Request timeout")
        }
        
        /**
         * 创建网络错误异常
         */
        fun networkError(message: String): ApiException {
            return ApiException(-3, "Network error: $message")
        }
    }
}
