package com.quavalia.aicompanion.platform.core.common.result

/**
 * Outcome of a repository call: the data, an error with a message for the user, or loading.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val message: String, val throwable: Throwable? = null) : Result<Nothing>()
    data object Loading : Result<Nothing>()
}
