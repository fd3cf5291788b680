package com.quavalia.core_net.network.model

/**
 * 业务错误处理器接口
 * 用于处理特定的业务错误码
 */
interface BusinessErrorHandler {
    /**
     * 处理错误
     */
    fun onError(code: Int, message: String)

    /**
     * 处理业务错误码
     */
    fun onBusinessError(code: Int, message: String)

}
