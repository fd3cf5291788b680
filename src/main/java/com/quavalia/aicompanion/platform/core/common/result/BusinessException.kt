package com.quavalia.aicompanion.platform.core.common.result

/**
 * A response the server answered but that carries no usable result.
 */
sealed class BusinessException(message: String) : Exception(message) {
    /** The server's own code and message, for a response that is not a success. */
    class ApiError(val code: Int, msg: String) : BusinessException(msg)
    /** A success response whose data is missing or empty. */
    class EmptyData(msg: String) : BusinessException(msg)
}
