// Stand-in for Tencent MMKV (its native library does not load on the JVM): one SharedPreferences
// file per MMKV id, with the members the app calls; Parcelables are kept as marshalled bytes.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * Real MMKV implements SharedPreferences and SharedPreferences.Editor; this stub implements
 * neither, so it cannot be passed where either is expected.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {

    fun containsKey(key: String): Boolean = prefs.contains(key)

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)
    /**
     * Reading a key stored as another type throws ClassCastException here, as SharedPreferences
     * does; real MMKV keeps values untyped and does not throw.
     */
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)
    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)
    fun getFloat(key: String, defValue: Float): Float = prefs.getFloat(key, defValue)
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putString(key: String, value: String?): MMKV = apply { prefs.edit().putString(key, value).commit() }
    fun putInt(key: String, value: Int): MMKV = apply { prefs.edit().putInt(key, value).commit() }
    fun putLong(key: String, value: Long): MMKV = apply { prefs.edit().putLong(key, value).commit() }
    fun putFloat(key: String, value: Float): MMKV = apply { prefs.edit().putFloat(key, value).commit() }
    fun putBoolean(key: String, value: Boolean): MMKV = apply { prefs.edit().putBoolean(key, value).commit() }

    fun decodeString(key: String): String? = prefs.getString(key, null)
    fun decodeBool(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return prefs.edit().remove(key).commit()
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            return prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit()
        } finally {
            parcel.recycle()
        }
    }

    @Suppress("DEPRECATION")
    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val raw = prefs.getString(key, null) ?: return null
        val bytes = runCatching { Base64.decode(raw, Base64.NO_WRAP) }.getOrNull() ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            return tClass.cast(parcel.readParcelable(tClass.classLoader))
        } catch (e: RuntimeException) {
            return null
        } finally {
            parcel.recycle()
        }
    }

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    fun clearAll() {
        prefs.edit().clear().commit()
    }

    companion object {
        private var context: Context? = null
        private val instances = HashMap<String, MMKV>()

        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            // A new application (a new test) starts from its own files, not the last one's instances.
            if (this.context !== context.applicationContext) instances.clear()
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        @Synchronized
        fun mmkvWithID(mmapID: String): MMKV {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return instances.getOrPut(mmapID) { MMKV(ctx.getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE)) }
        }
    }
}
