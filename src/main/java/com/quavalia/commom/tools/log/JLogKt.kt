/*
 * Extension functions on Any that pass each call unchanged to the JLog method of the same level,
 * so code inside any class can log without naming JLog. The receiver is never used; it only makes
 * the functions callable unqualified. There are two families, NoTag variants and variants taking
 * an explicit tag, and each level has a plain overload and a vararg overload, with
 * throwable-taking versions at error level.
 */
package com.quavalia.commom.tools.log

/**
 *
 * Description: 内联方法打印
 */

/**
 * Verbose
 */
inline fun Any.logVNoTag(message: String) {
    // Being inline, this body is copied into each call site, so the call goes straight to JLog.
    JLog.vNoTag(message)
}

/**
 * Debug
 */
inline fun Any.logDNoTag(message: String) {
    JLog.dNoTag(message)
}

/**
 * Info
 */
inline fun Any.logINoTag(message: String) {
    JLog.iNoTag(message)
}

/**
 * Warn
 */
inline fun Any.logWNoTag(message: String) {
    JLog.wNoTag(message)
}

/**
 * Error
 */
inline fun Any.logENoTag(message: String) {
    JLog.eNoTag(message)
}

/**
 * Error exception
 */
inline fun Any.logENoTag(throwable: Throwable, message: String) {
    JLog.eNoTag(throwable, message)
}

/**
 * Verbose
 */
inline fun Any.logVNoTag(message: String, vararg args: Any?) {
    // The spread operator hands the elements of args to JLog one by one; without it the whole
    // array would arrive as a single argument. A call with only a message resolves to the
    // non-vararg overload, because Kotlin prefers the candidate without varargs.
    JLog.vNoTag(message, *args)
}

/**
 * Debug
 */
inline fun Any.logDNoTag(message: String, vararg args: Any?) {
    JLog.dNoTag(message, *args)
}

/**
 * Info
 */
inline fun Any.logINoTag(message: String, vararg args: Any?) {
    JLog.iNoTag(message, *args)
}

/**
 *Warn
 */
inline fun Any.logWNoTag(message: String, vararg args: Any?) {
    JLog.wNoTag(message, *args)
}

/**
 * Error
 */
inline fun Any.logENoTag(message: String, vararg args: Any?) {
    JLog.eNoTag(message, *args)
}

/**
 * Error exception
 */
inline fun Any.logENoTag(throwable: Throwable, message: String, vararg args: Any?) {
    JLog.eNoTag(throwable, message, *args)
}

/**
 * Verbose
 */
inline fun Any.logV(tag: String, message: String) {
    // The tag always comes first; in the throwable forms the throwable sits between tag and
    // message.
    JLog.v(tag, message)
}

/**
 * Debug
 */
inline fun Any.logD(tag: String, message: String) {
    JLog.d(tag, message)
}

/**
 * Info
 */
inline fun Any.logI(tag: String, message: String) {
    JLog.i(tag, message)
}

/**
 * Warn
 */
inline fun Any.logW(tag: String, message: String) {
    JLog.w(tag, message)
}

/**
 * Error
 */
inline fun Any.logE(tag: String, message: String) {
    JLog.e(tag, message)
}

/**
 * Error exception
 */
inline fun Any.logE(tag: String, throwable: Throwable, message: String) {
    JLog.e(tag, throwable, message)
}


/**
 * Verbose
 */
inline fun Any.logV(tag: String, message: String, vararg args: Any?) {
    JLog.v(tag, message, *args)
}

/**
 * Debug
 */
inline fun Any.logD(tag: String, message: String, vararg args: Any?) {
    JLog.d(tag, message, *args)
}

/**
 * Info
 */
inline fun Any.logI(tag: String, message: String, vararg args: Any?) {
    JLog.i(tag, message, *args)
}

/**
 *Warn
 */
inline fun Any.logW(tag: String, message: String, vararg args: Any?) {
    JLog.w(tag, message, *args)
}

/**
 * Error
 */
inline fun Any.logE(tag: String, message: String, vararg args: Any?) {
    JLog.e(tag, message, *args)
}

/**
 * Error exception
 */
inline fun Any.logE(tag: String, throwable: Throwable, message: String, vararg args: Any?) {
    JLog.e(tag, throwable, message, *args)
}
