/*
 * Binds the shared MMKVReadWrite property logic to one named store, fetching its MMKV instance
 * from MMKVHelper on every read and write.
 */
package com.quavalia.commom.storage

import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

class MMKVDelegate<T>(mmkvId: String, key: String, defaultValue: T, type: Type)
    : MMKVReadWrite<T>(mmkvId, key, defaultValue, type) {
  override fun getMMKV(): MMKV {
    return MMKVHelper.getMMKV(mmkvId)
  }
}
