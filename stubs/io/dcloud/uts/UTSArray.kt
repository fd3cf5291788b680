// Stand-in for the uni-app x UTS runtime: UTSArray, Map and UTSJSONObject over Kotlin collections.
// Reads inside an effect are tracked and writes trigger it (io.dcloud.uniapp.vue.Reactivity).
package io.dcloud.uts

import io.dcloud.uniapp.vue.Reactivity

open class UTSArray<E>() : ArrayList<E>() {
    constructor(items: Collection<E>) : this() { super.addAll(items) }

    private fun t() = Reactivity.track(this, ITER)
    private fun changed() = Reactivity.trigger(this, ITER)

    open val length: Number get() { t(); return super.size }
    override val size: Int get() { t(); return super.size }
    override fun get(index: Int): E { t(); return super.get(index) }
    operator fun get(index: Number): E = get(index.toInt())
    operator fun set(index: Number, value: E): E = set(index.toInt(), value)
    override fun set(index: Int, element: E): E = super.set(index, element).also { changed() }
    override fun iterator(): MutableIterator<E> { t(); return super.iterator() }
    override fun add(element: E): Boolean = super.add(element).also { changed() }
    override fun add(index: Int, element: E) { super.add(index, element); changed() }
    override fun addAll(elements: Collection<E>): Boolean = super.addAll(elements).also { changed() }
    override fun removeAt(index: Int): E = super.removeAt(index).also { changed() }
    override fun remove(element: E): Boolean = super.remove(element).also { changed() }
    override fun clear() { super.clear(); changed() }

    fun push(vararg items: E): Number { items.forEach { super.add(it) }; changed(); return super.size }
    fun unshift(vararg items: E): Number { super.addAll(0, items.toList()); changed(); return super.size }
    fun pop(): E? = if (super.isEmpty()) null else removeAt(super.size - 1)
    fun shift(): E? = if (super.isEmpty()) null else removeAt(0)
    fun splice(start: Number, deleteCount: Number = super.size, vararg items: E): UTSArray<E> {
        val s = start.toInt().let { if (it < 0) maxOf(0, super.size + it) else minOf(it, super.size) }
        val n = minOf(deleteCount.toInt(), super.size - s).coerceAtLeast(0)
        val out = UTSArray<E>(); repeat(n) { out.add(super.removeAt(s)) }
        super.addAll(s, items.toList()); changed(); return out
    }
    fun <R> map(fn: (E) -> R): UTSArray<R> = UTSArray(toList().map(fn))
    fun <R> map(fn: (E, Number) -> R): UTSArray<R> = UTSArray(toList().mapIndexed { i, e -> fn(e, i) })
    fun filter(fn: (E) -> Boolean): UTSArray<E> = UTSArray(toList().filter(fn))
    fun filter(fn: (E, Number) -> Boolean): UTSArray<E> = UTSArray(toList().filterIndexed { i, e -> fn(e, i) })
    fun find(fn: (E) -> Boolean): E? = toList().find(fn)
    fun findIndex(fn: (E) -> Boolean): Number = toList().indexOfFirst(fn)
    fun some(fn: (E) -> Boolean): Boolean = toList().any(fn)
    fun every(fn: (E) -> Boolean): Boolean = toList().all(fn)
    fun forEach(fn: (E) -> Unit) = toList().forEach(fn)
    fun forEach(fn: (E, Number) -> Unit) = toList().forEachIndexed { i, e -> fn(e, i) }
    fun includes(e: Any?): Boolean = toList().any { numberEquals(it, e) || it == e }
    fun indexOf(e: Any?): Number = toList().indexOfFirst { numberEquals(it, e) || it == e }
    fun join(sep: String = ","): String = toList().joinToString(sep) { it?.toString() ?: "" }
    fun slice(start: Number = 0, end: Number? = null): UTSArray<E> {
        val n = super.size
        fun norm(i: Int) = if (i < 0) maxOf(0, n + i) else minOf(i, n)
        val s = norm(start.toInt()); val e = norm(end?.toInt() ?: n)
        return if (s >= e) UTSArray() else UTSArray(toList().subList(s, e))
    }
    fun concat(vararg others: List<E>): UTSArray<E> = UTSArray(toList() + others.flatMap { it })
    fun reverse(): UTSArray<E> { val c = toList().reversed(); super.clear(); super.addAll(c); changed(); return this }
    fun sort(cmp: (E, E) -> Number): UTSArray<E> { val c = toList().sortedWith { a, b -> cmp(a, b).toDouble().compareTo(0.0) }; super.clear(); super.addAll(c); changed(); return this }
    fun <R> reduce(fn: (R, E) -> R, initial: R): R = toList().fold(initial, fn)
    fun toList(): List<E> { t(); return java.util.ArrayList<E>(this) }

    /**
     * An array prints as JSON, so a list holding "a" gives ["a"] with brackets and quotes, where
     * JavaScript's Array toString gives a, and join prints nested arrays the same way.
     */
    override fun toString(): String = JSON.stringify(this)

    companion object {
        internal const val ITER = "__iterate"
        fun isArray(v: Any?): Boolean = v is List<*>
    }
}

/** UTS's Map type: read through kotlin's covariant Map; values built by _uM are UTSMap. */
typealias Map<K, V> = kotlin.collections.Map<K, V>
/** `new Map([[k, v], ...])`. */
@Suppress("UNCHECKED_CAST") fun <K, V> Map(entries: UTSArray<out UTSArray<*>>): kotlin.collections.MutableMap<K, V> = LinkedHashMap<K, V>().also { m -> entries.forEach { m[it[0] as K] = it[1] as V } }

operator fun <K, V> kotlin.collections.Map<K, V>.set(key: K, value: V) { @Suppress("UNCHECKED_CAST") (this as MutableMap<K, V>).put(key, value) }
fun <K> kotlin.collections.Map<K, *>.has(key: K): Boolean = containsKey(key)
fun <K> kotlin.collections.Map<K, *>.delete(key: K): Boolean = containsKey(key).also { (this as MutableMap<K, *>).remove(key) }

/** A JavaScript-like Map over a LinkedHashMap. */
open class UTSMap<K, V>() : LinkedHashMap<K, V>() {
    constructor(from: kotlin.collections.Map<K, V>) : this() { super.putAll(from) }
    private fun t(k: Any?) = Reactivity.track(this, k)
    private fun changed(k: Any?) { Reactivity.trigger(this, k); Reactivity.trigger(this, UTSArray.ITER) }

    override fun get(key: K): V? { t(key); return super.get(key) }
    override fun containsKey(key: K): Boolean { t(key); return super.containsKey(key) }
    override val size: Int get() { t(UTSArray.ITER); return super.size }
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() { t(UTSArray.ITER); return super.entries }
    override val keys: MutableSet<K> get() { t(UTSArray.ITER); return super.keys }
    override fun put(key: K, value: V): V? = super.put(key, value).also { if (it !== value) changed(key) }
    override fun remove(key: K): V? = super.remove(key).also { changed(key) }
    override fun clear() { super.clear(); changed(null) }
        fun forEach(fn: (V, K) -> Unit) = LinkedHashMap(this).forEach { (k, v) -> fn(v, k) }
}

/** A plain JSON object: keys in insertion order, values Kotlin values or nested UTSJSONObject / UTSArray. */
open class UTSJSONObject() : UTSMap<String, Any?>() {
    constructor(from: kotlin.collections.Map<String, Any?>) : this() { for (e in from.entries) put(e.key, e.value) }

    fun getAny(key: String): Any? = get(key)
    fun getString(key: String): String? = get(key)?.let { if (it is String) it else if (it is Number) numberText(it) else it.toString() }
    fun getNumber(key: String): Number? = get(key)?.let { if (it is Number) it else it.toString().toDoubleOrNull() }
    fun getBoolean(key: String): Boolean? = get(key) as? Boolean
    fun getJSON(key: String): UTSJSONObject? = toUts(get(key)) as? UTSJSONObject
    @Suppress("UNCHECKED_CAST")
    fun getArray(key: String): UTSArray<Any?>? = toUts(get(key)) as? UTSArray<Any?>
    @Suppress("UNCHECKED_CAST")
    fun <T> getArray(key: String, cls: Class<T>? = null): UTSArray<T>? = toUts(get(key)) as? UTSArray<T>
    fun toMap(): kotlin.collections.Map<String, Any?> = LinkedHashMap(this)
    fun toJSONObject(): UTSJSONObject = this
    fun toJSONString(): String = JSON.stringify(this)
    override fun toString(): String = toJSONString()

    companion object {
        fun keys(obj: Any?): UTSArray<String> = when (obj) {
            is UTSJSONObject -> UTSArray(obj.keys.toList())
            is kotlin.collections.Map<*, *> -> UTSArray(obj.keys.map { it.toString() })
            null -> UTSArray()
            else -> UTSArray(JSON.toUTSJSON(obj)?.keys?.toList() ?: emptyList())
        }
        fun assign(target: UTSJSONObject, vararg sources: Any?): UTSJSONObject {
            sources.forEach { s -> (toUts(s) as? UTSJSONObject)?.let { o -> for (e in o.entries) target[e.key] = e.value } }
            return target
        }
        /** Nested maps and lists become UTSJSONObject and UTSArray. */
        fun toUts(v: Any?): Any? = when (v) {
            is UTSJSONObject, is UTSArray<*> -> v
            is kotlin.collections.Map<*, *> -> UTSJSONObject().also { o -> for (e in v.entries) o[e.key.toString()] = toUts(e.value) }
            is List<*> -> UTSArray(v.map { toUts(it) })
            else -> v
        }
    }
}

/** Base of the generated UTS object types (their fields are read by Gson). */
open class UTSObject {
    open operator fun get(key: String): Any? = JSON.toUTSJSON(this)?.get(key)
    open fun toJSONObject(): UTSJSONObject = JSON.toUTSJSON(this) ?: UTSJSONObject()
    override fun toString(): String = JSON.stringify(this)
}

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull

fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray(items.toList())
fun <E> utsArrayOf(vararg items: E): UTSArray<E> = UTSArray(items.toList())
fun <K, V> _uM(vararg pairs: Pair<K, V>): UTSMap<K, V> = UTSMap<K, V>().also { m -> pairs.forEach { m.put(it.first, it.second) } }
fun <K, V> utsMapOf(vararg pairs: Pair<K, V>): UTSMap<K, V> = _uM(*pairs)
fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject().also { o -> pairs.forEach { o.put(it.first, it.second) } }
