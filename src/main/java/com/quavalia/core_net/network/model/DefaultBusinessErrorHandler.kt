/*
 * Implements BusinessErrorHandler as a singleton whose two callbacks do nothing.
 */
package com.quavalia.core_net.network.model

/**
 * 默认的业务错误处理器
 */
object DefaultBusinessErrorHandler : BusinessErrorHandler {



    override fun onError(code: Int, message: String) {
    }

    override fun onBusinessError(code:Int,message: String) {
    }
}
