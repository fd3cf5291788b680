/*
 * Offers three ways to debounce clicks on a View. The time-gap scheme lets the first click through
 * and drops clicks that follow too closely. The coroutine and Handler schemes delay the click and
 * run only the last one in a burst. The time-gap and coroutine schemes share state in two maps
 * keyed by the view's hashCode, which the clear methods empty. The Handler scheme keeps its state
 * only inside each listener.
 */
package com.quavalia.commom.tools.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DebounceClickHelper {

    // 默认防抖时间（毫秒）
    private const val DEFAULT_DEBOUNCE_DELAY = 500L

    // 记录最后一次点击时间的缓存
    private val lastClickTimeMap = mutableMapOf<Int, Long>()

    // 记录最后一次协程Job的缓存
    internal val jobMap = mutableMapOf<String, Job>()

    // region 方案1：基于点击时间差的防抖
    /**
     * 基于点击时间差的防抖绑定
     * @param debounceDelay 防抖时间（默认500ms）
     * @param onClick 防抖后的点击回调
     */
    fun View.setDebounceClickListener(
        debounceDelay: Long = DEFAULT_DEBOUNCE_DELAY,
        onClick: (View) -> Unit
    ) {
        setOnClickListener { v ->
            val currentTime = System.currentTimeMillis()
            // A view with no recorded click reads 0, so its first click passes the check.
            val lastTime = lastClickTimeMap[v.hashCode()] ?: 0L

            // With 500 ms, clicks at 1000 and 1300 differ by 300, so the second is dropped and the
            // stored time stays 1000; a click at 1600 then passes.
            if (currentTime - lastTime >= debounceDelay) {
                lastClickTimeMap[v.hashCode()] = currentTime
                onClick(v)
            }
        }
    }
    // endregion

    // region 方案2：基于协程的防抖
    /**
     * 基于协程的防抖绑定（可绑定生命周期）
     * @param lifecycleOwner 生命周期持有者（如Activity/Fragment）
     * @param debounceDelay 防抖时间
     * @param onClick 异步点击回调
     */
    fun View.setCoroutineDebounceClickListener(
        lifecycleOwner: LifecycleOwner,
        debounceDelay: Long = DEFAULT_DEBOUNCE_DELAY,
        onClick: suspend (View) -> Unit
    ) {
        // 使用View的hashCode作为唯一标识
        val viewKey = "${hashCode()}_click"
        // Each click cancels the pending job, so onClick runs only after the view has been quiet
        // for debounceDelay, and it gets the last click's view.
        setOnClickListener { v ->
            // 取消之前的任务
            jobMap[viewKey]?.cancel()

            // 启动新的延迟任务
            jobMap[viewKey] = lifecycleOwner.lifecycleScope.launch {
                // A cancel during this delay stops the job before onClick runs; lifecycleScope
                // also cancels it once the owner is destroyed.
                delay(debounceDelay)
                onClick(v)
                // 完成后移除Job
                jobMap.remove(viewKey)
            }
        }
    }
    // endregion

    // region 方案3：基于Handler的防抖
    /**
     * 基于Handler的防抖绑定
     * @param debounceDelay 防抖时间（默认500ms）
     * @param onClick 点击回调
     */
    fun View.setHandlerDebounceClickListener(
        debounceDelay: Long = DEFAULT_DEBOUNCE_DELAY,
        onClick: (View) -> Unit
    ) {
        val handler = Handler(Looper.getMainLooper())
        // The handler and pending task live in this closure, one pair per call, so neither clear
        // method can reach them.
        var pendingTask: Runnable? = null

        setOnClickListener { v ->
            // 取消上一个待执行的任务
            pendingTask?.let { handler.removeCallbacks(it) }

            // 创建新任务
            val newTask = Runnable {
                onClick(v)
            }
            pendingTask = newTask

            // 延迟执行
            handler.postDelayed(newTask, debounceDelay)
        }
    }
    // endregion

    // region 清理资源方法
    /**
     * 清理单个View的防抖资源
     */
    fun clearDebounceState(view: View) {
        // 清理时间缓存
        lastClickTimeMap.remove(view.hashCode())

        // 清理协程Job
        val viewKey = "${view.hashCode()}_click"
        // Cancels any pending coroutine click before dropping its entry, so a cleared view fires
        // no late callback.
        jobMap[viewKey]?.cancel()
        jobMap.remove(viewKey)
    }

    /**
     * 清理所有防抖资源
     */
    fun clearAllDebounceState() {
        lastClickTimeMap.clear()
        jobMap.values.forEach { it.cancel() }
        jobMap.clear()
    }
    // endregion

}
