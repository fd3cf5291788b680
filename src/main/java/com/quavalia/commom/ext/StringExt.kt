/*
 * One shared Gson backs both parsing and serialising: it is lenient, keeps field names as
 * declared, allows NaN and infinities, and skips HTML escaping.
 */
package com.quavalia.commom.ext

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

@PublishedApi
internal val gson: Gson = run {
    val gsonBuilder: GsonBuilder = GsonBuilder()
    gsonBuilder.setLenient() //json宽松
    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
    gsonBuilder.serializeSpecialFloatingPointValues() //序列化NaN值
    gsonBuilder.disableHtmlEscaping().create()
}

/**
 * 将字符串转为对象
 */
inline fun <reified T> String?.toObject(): T? {
    if (this == null) {
        return null
    }
    // Parse failures give null instead of throwing, as null input does.
    return gson.runCatching { fromJson(this@toObject, T::class.java) }.getOrNull()
}

/**
 * 将对象转为json字符串
 */
fun Any.toJson(): String = gson.toJson(this)
