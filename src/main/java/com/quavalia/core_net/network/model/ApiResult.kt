/*
 * Wraps a request outcome in one of three states: Success holding data, Error holding an
 * ApiException, or the Loading singleton. Error and Loading are typed with Nothing, and because T
 * is declared out, both fit any ApiResult<T>.
 */
package com.quavalia.core_net.network.model

import com.quavalia.core_net.network.exception.ApiException

/**
 * API 请求结果封装类
 * 用于统一处理请求状态和结果
 */
sealed class ApiResult<out T> {
    
    /**
     * 请求成功
     */
    data class Success<out T>(val data: T) : ApiResult<T>()
    
    /**
     * 请求失败
     */
    data class Error(val exception: ApiException) : ApiResult<Nothing>()
    
    /**
     * 请求中
     */
    object Loading : ApiResult<Nothing>()
    
    /**
     * 判断是否成功
     */
    val isSuccess: Boolean
        get() = this is Success
    
    /**
     * 判断是否失败
     */
    val isError: Boolean
        get() = this is Error
    
    /**
     * 判断是否加载中
     */
    val isLoading: Boolean
        get() = this is Loading
    
    /**
     * 获取成功数据，失败返回null
     */
    fun getOrNull(): T? {
        // Loading and Error both return null here, so a null result cannot tell them apart, nor
        // from a Success whose data is null.
        return when (this) {
            is Success -> data
            else -> null
        }
    }
    
    /**
     * 获取异常，成功返回null
     */
    fun exceptionOrNull(): ApiException? {
        return when (this) {
            is Error -> exception
            else -> null
        }
    }
}
