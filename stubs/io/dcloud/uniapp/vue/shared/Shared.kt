// Stand-in for the uni-app x Vue runtime's shared helpers: display text, class and style normalising, truthiness.
package io.dcloud.uniapp.vue.shared

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.numberText

fun _tD(v: Any?): String = when (v) {
    null -> ""
    is Number -> numberText(v)
    is String -> v
    else -> io.dcloud.uts.JSON.stringify(v)
}

fun _nC(v: Any?): String = when (v) {
    null -> ""
    is String -> v
    is List<*> -> v.map { _nC(it) }.filter { it.isNotEmpty() }.joinToString(" ")
    is kotlin.collections.Map<*, *> -> v.entries.filter { isTrue(it.value) }.joinToString(" ") { it.key.toString() }
    else -> v.toString()
}

/**
 * A style string is split at every ';' and ':' with no regard to parentheses, unlike Vue's parser,
 * which keeps semicolons inside brackets.
 */
fun _nS(v: Any?): io.dcloud.uts.UTSMap<String, Any?> = io.dcloud.uts.UTSMap<String, Any?>().also { out ->
    when (v) {
        is kotlin.collections.Map<*, *> -> v.entries.forEach { out.put(it.key.toString(), it.value) }
        is List<*> -> v.forEach { x -> (_nS(x)).entries.forEach { out.put(it.key, it.value) } }
        is String -> v.split(';').mapNotNull { p -> p.split(':', limit = 2).takeIf { it.size == 2 } }.forEach { out.put(it[0].trim(), it[1].trim()) }
    }
}

fun isTrue(v: Any?): Boolean = when (v) {
    null -> false
    is Boolean -> v
    is Number -> v.toDouble() != 0.0 && !v.toDouble().isNaN()
    is String -> v.isNotEmpty()
    else -> true
}
