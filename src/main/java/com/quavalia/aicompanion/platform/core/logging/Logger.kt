/*
 * Declares a logging contract where each call carries a priority, an optional throwable and a
 * message lambda. The implementation decides whether that lambda ever runs. The helpers below only
 * pick a priority and forward to log.
 */
package com.quavalia.aicompanion.platform.core.logging

import android.util.Log

/**
 * 业务无关的日志契约。
 * 调用入口以扩展方法 [v]/[d]/[i]/[w]/[e]/[wtf] 暴露。
 */
interface Logger {

    fun tag(tag: String): Logger

    /**
     * 通用日志打点，例如：
     * ```
     * logger.log(priority = Log.ERROR, throwable = t) { "failed to save" }
     * ```
     */
    fun log(
        priority: Int,
        throwable: Throwable?,
        message: () -> String,
    )
}

/**
 * Each helper fixes the priority to its android.util.Log constant; for example, e uses Log.ERROR
 * and wtf uses Log.ASSERT.
 */
fun Logger.v(throwable: Throwable? = null, message: () -> String) =
    log(Log.VERBOSE, throwable, message)

fun Logger.d(throwable: Throwable? = null, message: () -> String) =
    log(Log.DEBUG, throwable, message)

fun Logger.i(throwable: Throwable? = null, message: () -> String) =
    log(Log.INFO, throwable, message)

fun Logger.w(throwable: Throwable? = null, message: () -> String) =
    log(Log.WARN, throwable, message)

fun Logger.e(throwable: Throwable? = null, message: () -> String) =
    log(Log.ERROR, throwable, message)

fun Logger.wtf(throwable: Throwable? = null, message: () -> String) =
    log(Log.ASSERT, throwable, message)

/**
 * These overloads wrap an already built string, so the text is computed at the call site even when
 * nothing is logged.
 */
fun Logger.v(message: String) = v(throwable = null) { message }
fun Logger.d(message: String) = d(throwable = null) { message }
fun Logger.i(message: String) = i(throwable = null) { message }
fun Logger.w(message: String) = w(throwable = null) { message }
fun Logger.e(message: String) = e(throwable = null) { message }
fun Logger.wtf(message: String) = wtf(throwable = null) { message }
