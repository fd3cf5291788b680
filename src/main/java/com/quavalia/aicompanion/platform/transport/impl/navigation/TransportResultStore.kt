/*
 * Keeps results in one process-wide map: put overwrites an entry, and reads leave it in place
 * until it is removed or cleared.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

/**
 * Transport 步骤结果存储。
 *
 * 基于进程内单例 Map 实现 [TransportResultChannel]。结果可以按 key 覆盖，读取后保留，
 * 直到调用方自行调用 [remove]/[clear] 清空。
 */
object TransportResultStore : TransportResultChannel {
    private val values = mutableMapOf<String, Any?>()

    override fun <T> put(key: String, value: T) {
        values[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: String): T? {
        // A missing key and a stored null both return null; T is erased, so callers must read with
        // the type they stored.
        return values[key] as? T
    }

    override fun remove(key: String) {
        values.remove(key)
    }

    fun clear() {
        values.clear()
    }
}
