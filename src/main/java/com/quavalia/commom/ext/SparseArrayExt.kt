package com.quavalia.commom.ext

import android.util.SparseArray

/**
 * int为key 的map，这种方式比 map更高效
 */
fun <T> sparse(): SparseArray<T> = SparseArray()

/**
 * int为key 的map，这种方式比 map更高效
 * 示例：
 * sparse(111 to "a", 222 to "b",333 to "c")
 */
fun <T> sparse(vararg params: Pair<Int, T>): SparseArray<T> = SparseArray<T>().apply {
    putAll(params)
}

/**
 * A later pair overwrites an earlier pair with the same key.
 */
fun <T> SparseArray<in T>.putAll(pairs: Array<out Pair<Int, T>>) {
    pairs.forEach {
        put(it.first, it.second)
    }
}
