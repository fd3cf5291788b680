package com.quavalia.aicompanion.platform.core.common.result

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Runs [block] when collected: Loading first, then its result. An exception thrown by the block
 * becomes a [Result.Error]; cancellation is passed on.
 */
fun <T> flowResult(block: suspend () -> Result<T>): Flow<Result<T>> = flow {
    emit(Result.Loading)
    emit(block())
}.catch { e ->
    if (e is CancellationException) throw e
    emit(Result.Error(e.message ?: "未知错误，请稍后重试", e))
}
