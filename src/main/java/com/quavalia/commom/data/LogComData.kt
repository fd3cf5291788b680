/*
 * Builds a log record from a tag and a key-value map, then turns it into pretty-printed JSON. The
 * add methods never change the map in place: each returns a copy. toJson runs the map through
 * normalize first. That step recurses into maps and iterables, turns OkHttp Headers into
 * name-to-value maps, and replaces strings that parse as JSON objects or arrays with parsed trees,
 * so they nest instead of showing as escaped text.
 */
package com.quavalia.commom.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.Headers

data class LogComData(
    val logTag: String,
    val logData: Map<String, Any?> = emptyMap()
) {

    /**
     * Returns a new record and leaves the receiver's map unchanged; an existing key is
     * overwritten.
     */
    fun addBusinessData(key: String, value: Any?): LogComData {
        val map = logData.toMutableMap()
        map[key] = value
        return copy(logData = map)
    }

    fun addBusinessData(data: Map<String, Any?>): LogComData {
        val map = logData.toMutableMap()
        map.putAll(data)
        return copy(logData = map)
    }

    fun toJson(): String {
        // Only the serialized copy is normalized; logData itself keeps the caller's raw values.
        return logGson.toJson(this.copy(logData = normalize(this.logData)))
    }

    companion object {

        /**
         * HTML characters such as < and & stay unescaped, and NaN or Infinity are written instead
         * of throwing.
         */
        private val logGson: Gson = GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues()
            .create()

        fun create(tag: String, vararg pairs: Pair<String, Any?>): LogComData {
            // When pairs repeat a key, the later pair wins.
            val data: Map<String, Any?> = mapOf(*pairs)
            return LogComData(tag, data)
        }

        private fun normalize(data: Map<String, Any?>): Map<String, Any?> {
            val out = LinkedHashMap<String, Any?>(data.size)
            data.forEach { (k, v) ->
                out[k] = normalizeValue(v)
            }
            return out
        }

        private fun normalizeValue(value: Any?): Any? {
            return when (value) {
                is Headers -> headersToMap(value)

                is Map<*, *> -> {
                    val m = LinkedHashMap<String, Any?>()
                    value.forEach { (k, v) ->
                        m[k.toString()] = normalizeValue(v)
                    }
                    m
                }

                is Iterable<*> -> value.map { normalizeValue(it) }

                is String -> jsonOrRaw(value)

                else -> value
            }
        }

        private fun headersToMap(headers: Headers): Map<String, String> {
            val m = LinkedHashMap<String, String>(headers.size)
            for (i in 0 until headers.size) {
                val name = headers.name(i)
                val v = headers.value(i)

                // 已存在则拼接
                val old = m[name]
                // For example, two Set-Cookie headers with values a and b become the single entry
                // "a, b".
                m[name] = if (old == null) v else "$old, $v"
            }
            return m
        }

        private fun jsonOrRaw(raw: String): Any {
            val s = raw.trim()
            // A blank string is logged as empty, dropping its whitespace.
            if (s.isEmpty()) return ""
            return if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    JsonParser.parseString(s)
                } catch (_: Exception) {
                    // Text that only looks like JSON falls back to the original, untrimmed string.
                    raw
                }
            } else {
                raw
            }
        }
    }
}
