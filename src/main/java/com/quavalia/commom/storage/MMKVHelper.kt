/*
 * Holds process-wide MMKV setup and a cache of MMKV instances keyed by store id. init must run
 * before getMMKV, clearAll or removeKey, which otherwise throw IllegalStateException.
 */
package com.quavalia.commom.storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * MMKV 整合辅助类 - 支持多个MMKV实例管理
 */
object MMKVHelper {

    // 初始化标志
    private var isInitialized = false

    // 缓存多个MMKV实例
    private val mmkvMap = mutableMapOf<String, MMKV>()

    /**
     * 初始化MMKV
     */
    fun init(context: Context) {
        if (!isInitialized) {
            MMKV.initialize(context)
            isInitialized = true
        }
    }
    fun getMMKV(mmkvId: String): MMKV {
        if (!isInitialized) {
            throw IllegalStateException("MMKVHelper 未初始化，请先调用 init 方法")
        }

        // getOrPut opens each store id once; later calls return the cached instance.
        return mmkvMap.getOrPut(mmkvId) {
            MMKV.mmkvWithID(mmkvId)
        }
    }

    /**
     * 清除指定存储的所有数据
     */
    fun clearAll(mmkvId: String) {
        getMMKV(mmkvId)?.clearAll()
    }

    /**
     * 删除指定key
     */
    fun removeKey(mmkvId: String, key: String) {
        getMMKV(mmkvId).removeValueForKey(key)
    }

}
