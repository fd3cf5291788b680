/*
 * A key function that ignores its item and always returns null.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

internal object ItemsDefaultKeyNull : (kotlin.Any?) -> kotlin.Nothing? {
    override fun invoke(item: kotlin.Any?) = null
}
