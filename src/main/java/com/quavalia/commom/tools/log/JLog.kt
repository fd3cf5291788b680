package com.quavalia.commom.tools.log

import android.util.Log

/**
 * The app's log: Logcat with the caller's tag, or "JLog" for the *NoTag forms. A message with
 * args is formatted with String.format; a Throwable last among the args is logged as the cause.
 * init(enableLog, enableRemote) decides whether anything is printed and whether lines are kept for
 * the remote log store (ALiLogHelper), which enableRemoteLogging turns on after privacy consent.
 */
object JLog {
    private const val DEFAULT_TAG = "JLog"

    @Volatile
    var enabled = true
        private set

    @Volatile
    var remote = false
        private set

    fun init(enableLog: Boolean, enableRemote: Boolean) {
        // Debug and release builds both pass false for enableLog; errors and warnings still print.
        enabled = enableLog
        remote = enableRemote
    }

    fun enableRemoteLogging() {
        remote = true
    }

    fun v(tag: String, msg: Any?, vararg args: Any?) = log(Log.VERBOSE, tag, null, msg, args)
    fun d(tag: String, msg: Any?, vararg args: Any?) = log(Log.DEBUG, tag, null, msg, args)
    fun i(tag: String, msg: Any?, vararg args: Any?) = log(Log.INFO, tag, null, msg, args)
    fun w(tag: String, msg: Any?, vararg args: Any?) = log(Log.WARN, tag, null, msg, args)
    fun e(tag: String, msg: Any?, vararg args: Any?) = log(Log.ERROR, tag, null, msg, args)
    fun w(tag: String, throwable: Throwable?, msg: Any?, vararg args: Any?) = log(Log.WARN, tag, throwable, msg, args)
    fun e(tag: String, throwable: Throwable?, msg: Any?, vararg args: Any?) = log(Log.ERROR, tag, throwable, msg, args)

    fun vNoTag(msg: String, vararg args: Any?) = log(Log.VERBOSE, DEFAULT_TAG, null, msg, args)
    fun dNoTag(msg: String, vararg args: Any?) = log(Log.DEBUG, DEFAULT_TAG, null, msg, args)
    fun iNoTag(msg: String, vararg args: Any?) = log(Log.INFO, DEFAULT_TAG, null, msg, args)
    fun wNoTag(msg: String, vararg args: Any?) = log(Log.WARN, DEFAULT_TAG, null, msg, args)
    fun eNoTag(msg: String, vararg args: Any?) = log(Log.ERROR, DEFAULT_TAG, null, msg, args)
    fun eNoTag(throwable: Throwable, msg: String, vararg args: Any?) = log(Log.ERROR, DEFAULT_TAG, throwable, msg, args)

    private fun log(priority: Int, tag: String, throwable: Throwable?, msg: Any?, args: Array<out Any?>) {
        if (!enabled && priority < Log.WARN) return
        val cause = throwable ?: args.lastOrNull() as? Throwable
        val params = if (cause != null && throwable == null) args.copyOf(args.size - 1) else args
        var text = msg?.toString() ?: "null"
        if (params.isNotEmpty()) text = runCatching { text.format(*params) }.getOrElse { text + params.joinToString(" ", " ") }
        if (cause != null) text += "\n" + Log.getStackTraceString(cause)
        Log.println(priority, tag, text)
        if (remote) ALiLogHelper.add(tag, text)
    }
}
