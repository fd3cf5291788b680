/*
 * Runs a suspending call on the provider's IO dispatcher and wraps its return value in
 * Result.Success. Any Exception it throws becomes a Result.Error that carries a user-facing
 * message and the original throwable. The private toApiError extension chooses the message from
 * the exception's type.
 */
package com.quavalia.aicompanion.platform.core.network

import com.quavalia.aicompanion.platform.core.common.dispatcher.DispatcherProvider
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * 安全API调用封装。统一执行网络请求并将异常映射为标准的 Result.Error。
 *
 * ## 用法
 * ```
 * class GetUserUseCase(private val repository: UserRepository) {
 *     suspend operator fun invoke(userId: String): Result<User> {
 *         return safeApiCall { repository.getUser(userId) }
 *     }
 * }
 * ```
 */
class SafeApiCall(private val dispatcherProvider: DispatcherProvider) {

    /**
     * 在IO调度线程执行网络请求，统一捕获异常并返回 Result。
     *
     * @param call 网络请求挂起函数
     * @return [Result.Success] 包含响应数据；[Result.Error] 绑定可读错误消息
     */
    suspend operator fun <T> invoke(call: suspend () -> T): Result<T> {
        return withContext(dispatcherProvider.io) {
            try {
                Result.Success(call())
            } catch (e: Exception) {
                // Only Exception subclasses reach this branch, because Throwables that are not
                // Exceptions are not caught and propagate to the caller.
                e.toApiError()
            }
        }
    }

    /** 将异常转换为标准 Result.Error */
    @Suppress("CyclomaticComplexMethod")
    private fun Throwable.toApiError(): Result.Error {
        // Branch order matters. SocketTimeoutException is an IOException, so it must be tested
        // first or timeouts would get the generic connection message.
        return when (this) {
            is SocketTimeoutException -> Result.Error(
                message = "请求超时，请检查网络后重试", throwable = this
            )
            is IOException -> Result.Error(
                message = "网络连接失败，请检查网络设置", throwable = this
            )
            is HttpException -> {
                // 401 gets the login-expired text, and any status from 500 through 599 (for
                // example 503) gets the server-busy text. Other codes embed the code and
                // HttpException's message, so a 404 becomes "服务器响应异常(404", a tab, the message and
                // ")".
                when (code()) {
                    401 -> Result.Error(message = "登录已过期，请重新登录", throwable = this)
                    in 500..599 -> Result.Error(message = "服务器繁忙，请稍后重试", throwable = this)
                    else -> Result.Error(
                        message = "服务器响应异常(${code()}\t${message})", throwable = this
                    )
                }
            }
            is BusinessException -> Result.Error(
                message = message ?: "业务异常", throwable = this
            )
            else -> Result.Error(
                message = message ?: "未知错误，请稍后重试", throwable = this
            )
        }
    }
}
