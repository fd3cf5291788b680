/*
 * Implements Kotlin property delegation over one MMKV key, with the subclass supplying the store.
 * getValue picks a typed read from the runtime class of the default, while setValue picks a typed
 * write from the runtime class of the new value. Anything that is not Long, Float, String,
 * Boolean, Int or Parcelable is stored as a JSON string and decoded with the saved Type.
 */
package com.quavalia.commom.storage

import android.os.Parcelable
import com.quavalia.commom.ext.gson
import com.quavalia.commom.ext.toJson
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class MMKVReadWrite<T>(protected val mmkvId: String, private val key: String, private val defaultValue: T, private val type: Type) : ReadWriteProperty<Any, T> {

    abstract fun getMMKV(): MMKV

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val mmkv = getMMKV()

        // Dispatch is on defaultValue, not on T, so a null default always falls to the JSON
        // branch.
        return when (defaultValue) {
            is Long -> mmkv.getLong(key, defaultValue) as T
            is Float -> mmkv.getFloat(key, defaultValue) as T
            is String -> mmkv.getString(key, defaultValue) as T
            is Boolean -> mmkv.getBoolean(key, defaultValue) as T
            is Int -> mmkv.getInt(key, defaultValue) as T
            is Parcelable -> mmkv.decodeParcelable(key, defaultValue.javaClass) ?: defaultValue
            else -> {
                // When the key is absent, the default's own JSON is read back, so decoding returns
                // an equal copy of the default.
                val json = mmkv.getString(key, defaultValue?.toJson())
                // A null decode result, such as from a null default, falls back to defaultValue.
                gson.fromJson(json, type) ?: defaultValue
            }
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val mmkv = getMMKV()

        when (value) {
            is Long -> mmkv.putLong(key, value)
            is String -> mmkv.putString(key, value)
            is Int -> mmkv.putInt(key, value)
            is Boolean -> mmkv.putBoolean(key, value)
            is Float -> mmkv.putFloat(key, value)
            is Parcelable -> mmkv.encode(key, value)
            else -> mmkv.putString(key, value?.toJson())
        }
    }

}
