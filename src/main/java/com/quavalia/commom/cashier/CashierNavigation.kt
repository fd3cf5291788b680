/*
 * Turns ARouter's callback-based navigation into a suspending Result. Arrival succeeds, while a
 * lost route, an interrupted route or an exception thrown by the navigate lambda fails, whichever
 * settles first.
 */
package com.quavalia.commom.cashier

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 挂起等待 ARouter 导航回调的结果。
 *
 * 回调可能被多次触发，用 [AtomicBoolean] 保证协程只被恢复一次，其余调用视为空操作。
 */
internal suspend fun awaitCashierNavigation(
    navigate: (NavigationCallback) -> Unit
): Result<Unit> = suspendCancellableCoroutine { continuation ->
    if (!continuation.isActive) return@suspendCancellableCoroutine

    val completed = AtomicBoolean(false)
    fun complete(value: Result<Unit>) {
        if (completed.compareAndSet(false, true)) {
            continuation.resume(value)
        }
    }

    val callback = object : NavigationCallback {
        // Finding the route does not settle the call; only arrival, loss or interruption do.
        override fun onFound(postcard: Postcard) = Unit
        override fun onArrival(postcard: Postcard) = complete(Result.success(Unit))
        override fun onLost(postcard: Postcard) =
            complete(Result.failure(IllegalStateException("收银台页面不可用，请稍后重试")))

        // The interceptor's cause is kept only when the postcard tag is a Throwable.
        override fun onInterrupt(postcard: Postcard?) = complete(
            Result.failure(
                IllegalStateException(
                    "收银台打开被拦截，请重试",
                    postcard?.tag as? Throwable
                )
            )
        )
    }

    try {
        navigate(callback)
    } catch (cause: CancellationException) {
        // Cancellation thrown by navigate cancels the coroutine rather than becoming a failure
        // Result.
        continuation.cancel(cause)
    } catch (cause: Exception) {
        complete(Result.failure(cause))
    }
}
