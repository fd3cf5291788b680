/*
 * Gives subclasses a lazily created Retrofit service for their host environment and a helper that
 * turns a suspend call returning BaseResult into a Flow of ApiResult states. Each collection
 * either serves a cached value or emits Loading followed by Success or Error. Failures go to
 * NetworkManager's businessErrorHandler before the Error is emitted. IO failures are rethrown to
 * retryWhen up to retryCount times, and each retry runs the whole inner flow again, Loading
 * included.
 */
package com.quavalia.core_net.network.api

import android.util.Log
import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.exception.ApiException
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.core_net.network.model.BaseResult
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.isActive
import retrofit2.HttpException

/**
 * API 基类
 * 提供统一的数据流处理
 */
abstract class BaseApi<T : Any> {

    protected abstract val hostEvn: NetHostEvn

    // API 服务延迟初始化
    val api: T by lazy {
        // First access needs hostEvn and apiClass set and NetworkManager.initConfig already called
        // for that host, else createApi throws.
        NetworkManager.createApi(hostEvn, apiClass)
    }

    protected abstract val apiClass: Class<T>

    /**
     * 统一处理网络请求，封装为 Flow<ApiResult<R>>
     * @param call 网络请求方法 (suspend fun)
     * @param retryCount 重试次数，默认 0（不重试）
     * @param retryDelay 重试间隔（毫秒），默认 1000ms
     * @param cacheKey 缓存key，不为空时启用缓存
     * @param cacheDuration 缓存时长
     */
    protected fun <R> safeApiCall(
        retryCount: Int = 0,
        retryDelay: Long = 1000L,
        cacheKey: String? = null,
        cacheDuration: Duration = 5.minutes,
        call: suspend () -> BaseResult<R>
    ): Flow<ApiResult<R>> = flow {
        // Per-collection count of IO failures handed on to retryWhen.
        var retried = 0
        // retried lives outside the retried inner flow, so its count survives each re-collection;
        // with retryCount 2, three IO failures mean three calls, the first two retried after
        // retryDelay and the third emitted as Error.
        emitAll(flow<ApiResult<R>> {
        // 检查缓存
        if (cacheKey != null) {
            // A cache hit emits only Success, with no Loading, and skips the network call.
            NetworkManager.getCache<R>(cacheKey)?.let {
                emit(ApiResult.Success(it))
                return@flow
            }
        }

        // 网络请求
        emit(ApiResult.Loading)
        try {
            val response = call()
            if (response.isSuccess) {
                val data = response.data
                if (data != null) {
                    // Only non-null data from a successful response is cached.
                    if (cacheKey != null) {
                        NetworkManager.putCache(cacheKey, data, cacheDuration)
                    }
                    emit(ApiResult.Success(data))
                } else {
                    emit(ApiResult.Error(ApiException(response.code, "Response data is null")))
                }
            } else {
                // onError runs for every failed response; onBusinessError runs as well only when
                // the response is flagged as a business error.
                NetworkManager.businessErrorHandler.onError(response.code, response.message)

                if (response.isBusinessError) {
                    NetworkManager.businessErrorHandler.onBusinessError(response.code, response.message)
                }

                emit(ApiResult.Error(ApiException(response.code, response.message)))
            }
        } catch (e: Exception) {

            // Cancellation is rethrown so it is not turned into an Error result.
            if (e is CancellationException) throw e
            // 使用结构化并发检查协程是否被取消
            currentCoroutineContext().let { context ->
                if (!context.isActive) return@flow
            }
            // Rethrowing hands the IOException to retryWhen while retries remain; once retried
            // reaches retryCount it falls through and is reported as an Error.
            if (e is IOException && retried < retryCount) {
                retried++
                throw e
            }

            // 添加详细日志输出
            android.util.Log.e("AI_NetworkLog", "异常类型: ${e.javaClass.simpleName}", e)
            android.util.Log.e("AI_NetworkLog", "异常信息: ${e.message}")
            // Timeout and unknown host are matched before IOException because both are subclasses
            // of it.
            val exception = when (e) {
                is ApiException -> e
                is HttpException -> ApiException(e.code(), e.message())
                is SocketTimeoutException -> ApiException.timeoutError()
                is UnknownHostException -> ApiException.networkError("Network error")
                is IOException -> ApiException.networkError(e.message ?: "IO error")
                else -> ApiException.unknownError(e.message ?: "Unknown error")
            }

            NetworkManager.businessErrorHandler.onError(exception.code, exception.message)

            // 业务错误单独回调
            if (exception.isBusinessError) {
                NetworkManager.businessErrorHandler.onBusinessError(exception.code, exception.message)
            }

            emit(ApiResult.Error(exception))
        }
    }.retryWhen { cause, attempt ->
        Log.e("retryWhen2","${cause is IOException} - ${attempt < retryCount}")
        // attempt counts from 0, so this test agrees with the retried check above; the delay runs
        // before each new call.
        if (cause is IOException && attempt < retryCount) {
            delay(retryDelay)
            true // 重试
        } else {
            false // 不重试
        }
    })
    }

}
