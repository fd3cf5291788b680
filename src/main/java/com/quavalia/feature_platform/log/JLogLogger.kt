/*
 * Adapts the platform Logger interface onto JLog: it appends the throwable's stack trace to the
 * message and picks the JLog level from the priority.
 */
package com.quavalia.feature_platform.log

import com.quavalia.aicompanion.platform.core.logging.Logger
import com.quavalia.commom.tools.log.JLog

class JLogLogger(private val tag: String = "Recommend") : Logger {
    /**
     * Returns a new logger instead of changing this one, so earlier holders keep their tag.
     */
    override fun tag(tag: String): Logger = JLogLogger(tag)

    override fun log(priority: Int, throwable: Throwable?, message: () -> String) {
        val content = if (throwable != null) {
            message() + "\n" + throwable.stackTraceToString()
        } else {
            message()
        }
        // Priorities follow android.util.Log: 2 verbose, 3 debug, 4 info, 5 warn
        when (priority) {
            // 6, 7 and any value outside 2 to 5 fall through to JLog.e.
            2, 3 -> JLog.d(tag, content)
            4 -> JLog.i(tag, content)
            5 -> JLog.w(tag, content)
            else -> JLog.e(tag, content)
        }
    }
}
