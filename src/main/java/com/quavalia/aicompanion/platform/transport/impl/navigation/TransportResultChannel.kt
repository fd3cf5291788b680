/*
 * Key-value contract to put, read and remove values by string key.
 */
package com.quavalia.aicompanion.platform.transport.impl.navigation

interface TransportResultChannel {
    fun <T> put(key: String, value: T)

    fun <T> get(key: String): T?

    fun remove(key: String)
}
