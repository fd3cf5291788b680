/*
 * Builds an MMKVDelegate whose reified TypeToken keeps the full generic type of T, so JSON-stored
 * lists or maps decode with their element types.
 */
package com.quavalia.commom.storage

import com.google.gson.reflect.TypeToken

inline fun <reified T> mmkvDelegate(
    key: String,
    defaultValue: T,
    mmkvId: String = "common_config"
): MMKVDelegate<T> {
    val type = object : TypeToken<T>() {}.type
    return MMKVDelegate(mmkvId, key, defaultValue, type)
}
