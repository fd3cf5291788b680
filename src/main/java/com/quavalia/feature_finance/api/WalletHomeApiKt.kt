/*
 * Runs a suspend request up to three times, retrying only I/O failures and HTTP 5xx responses, and
 * rethrows cancellation at once.
 */
@file:JvmName("WalletHomeApiKt")

package com.quavalia.feature_finance.api

import kotlinx.coroutines.delay
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

suspend fun <T> walletNetworkRequest(block: suspend () -> T): T {
    repeat(3) { index ->
        try {
            return block()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            val retryable = error is IOException || (error is HttpException && error.code() in 500..599)
            if (!retryable || index == 2) throw error
            // Waits 350 ms after the first failure and 900 ms after the second; the third failure
            // is rethrown above.
            delay(if (index == 0) 350L else 900L)
        }
    }
    throw IllegalStateException("请求失败，请重试")
}
