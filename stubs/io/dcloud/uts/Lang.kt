// Stand-in for the uni-app x UTS runtime: number and string helpers, JSON over Gson, Math, Date, console,
// timers on the main looper, globalError, and UTSPromise over Kotlin coroutines.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import io.dcloud.uniapp.vue.IUTSReactive
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

// ---- numbers ----
private fun Number.isIntLike() = this is Int || this is Long || this is Short || this is Byte
private fun fromLong(v: Long): Number = if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else v
private fun fromDouble(v: Double): Number =
    if (v == kotlin.math.floor(v) && !v.isInfinite() && kotlin.math.abs(v) < 9.0E15) fromLong(v.toLong()) else v
private inline fun op(a: Number, b: Number, i: (Long, Long) -> Long, d: (Double, Double) -> Double): Number =
    if (a.isIntLike() && b.isIntLike()) fromLong(i(a.toLong(), b.toLong())) else fromDouble(d(a.toDouble(), b.toDouble()))

operator fun Number.plus(o: Number): Number = op(this, o, Long::plus, Double::plus)
operator fun Number.plus(s: String): String = this.toString(10) + s
operator fun Number.minus(o: Number): Number = op(this, o, Long::minus, Double::minus)
/**
 * Two whole operands multiply as Long and wrap on overflow, whereas JavaScript would give a large
 * double.
 */
operator fun Number.times(o: Number): Number = op(this, o, Long::times, Double::times)
operator fun Number.div(o: Number): Number = fromDouble(this.toDouble() / o.toDouble())
/**
 * Two whole operands use Long remainder, so a zero divisor throws ArithmeticException here, where
 * JavaScript gives NaN.
 */
operator fun Number.rem(o: Number): Number = op(this, o, Long::rem, Double::rem)
operator fun Number.inc(): Number = this + 1
operator fun Number.dec(): Number = this - 1
operator fun Number.unaryMinus(): Number = 0 - this
operator fun Number.compareTo(o: Number): Int = this.toDouble().compareTo(o.toDouble())

fun numberEquals(a: Any?, b: Any?): Boolean =
    if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

/** A number as JavaScript prints it: 2.0 as "2". */
fun numberText(n: Number): String = when {
    // A Double of 9e15 or more, or one printed in exponent form, falls through to Kotlin's Double
    // text, e.g. 1e16 as "1.0E16" and 1e-7 as "1.0E-7", where JavaScript prints
    // "10000000000000000" and "1e-7".
    n.isIntLike() -> n.toString()
    n.toDouble().isNaN() -> "NaN"
    else -> fromDouble(n.toDouble()).let { if (it is Double) it.toString() else it.toString() }
}

fun Any?.toString(radix: Number): String = when (this) {
    null -> "null"
    is Number -> if (radix.toInt() == 10) numberText(this) else fromDouble(toDouble()).let {
        // A non-whole number with a radix other than 10 keeps its decimal text here, where
        // JavaScript prints the fraction in that radix, e.g. (0.5).toString(2) gives "0.1".
        if (it is Double) it.toString() else it.toLong().toString(radix.toInt())
    }
    else -> this.toString()
}
fun toString_number_nullable(v: Any?, radix: Number = 10): String = v.toString(radix)
@JvmName("toStringNumberNullableExt") fun Any?.toString_number_nullable(radix: Number = 10): String = this.toString(radix)
fun Number.toFixed(digits: Number = 0): String = String.format(java.util.Locale.US, "%.${digits.toInt()}f", this.toDouble())

/**
 * Only decimal digits are matched, so letter digits and a "0x" prefix are not read: parseInt("ff",
 * 16) gives NaN here, where JavaScript gives 255.
 */
fun parseInt(s: Any?, radix: Number = 10): Number {
    val m = Regex("^\\s*([+-]?\\d+)").find(s?.toString(10) ?: "") ?: return Double.NaN
    return m.groupValues[1].toLongOrNull(radix.toInt())?.let { fromLong(it) } ?: Double.NaN
}
fun parseFloat(s: Any?): Number {
    val m = Regex("^\\s*([+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)").find(s?.toString(10) ?: "") ?: return Double.NaN
    return fromDouble(m.groupValues[1].toDouble())
}
fun isNaN(v: Any?): Boolean = v !is Number || v.toDouble().isNaN()

// ---- strings ----
fun String.substring(start: Number, end: Number? = null): String {
    val s = start.toInt().coerceIn(0, length); val e = (end?.toInt() ?: length).coerceIn(0, length)
    return if (s <= e) this.subSequence(s, e).toString() else this.subSequence(e, s).toString()
}
fun String.includes(s: String): Boolean = contains(s)
fun String.replace(old: String, new: String): String = this.replaceFirst(old, new)
fun String.replace(re: Regex, new: String): String = re.replace(this, new)
/**
 * Only the first character of pad is repeated, so "5".padStart(3, "ab") gives "aa5" here, where
 * JavaScript gives "ab5".
 */
fun String.padStart(n: Number, pad: String = " "): String = padStart(n.toInt(), pad.firstOrNull() ?: ' ')

// ---- JSON ----
object JSON {
    private val gson: Gson = GsonBuilder().serializeNulls()
        .registerTypeHierarchyAdapter(IUTSReactive::class.java, JsonSerializer<IUTSReactive<*>> { src, _, ctx -> ctx.serialize(src.__v_raw) })
        .create()

    fun stringify(v: Any?): String = gson.toJson(v)

    /** Converts a parsed JSON tree to UTS values: objects, arrays, numbers (Int when whole), strings. */
    fun fromTree(e: JsonElement?): Any? = when {
        e == null || e.isJsonNull -> null
        e.isJsonObject -> UTSJSONObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o[k] = fromTree(v) } }
        e.isJsonArray -> UTSArray<Any?>().also { a -> e.asJsonArray.forEach { a.add(fromTree(it)) } }
        e.asJsonPrimitive.isNumber -> fromDouble(e.asDouble).let { if (it is Long || it is Int) it else e.asDouble }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        else -> e.asString
    }

    @JvmName("parseAny") fun parse(text: String): Any? = try { fromTree(JsonParser.parseString(text)) } catch (e: Exception) { null }

    inline fun <reified T> parse(text: String): T? = parseType(text, object : com.google.gson.reflect.TypeToken<T>() {}.type)
    inline fun <reified T> parseObject(text: String): T? = parse<T>(text)
    fun parseObject(text: String): UTSJSONObject? = parse(text) as? UTSJSONObject
    fun parseArray(text: String): UTSArray<Any?>? = @Suppress("UNCHECKED_CAST") (parse(text) as? UTSArray<Any?>)

    @Suppress("UNCHECKED_CAST")
    fun <T> parseType(text: String, type: Type): T? = try {
        val raw = (type as? Class<*>) ?: ((type as? java.lang.reflect.ParameterizedType)?.rawType as? Class<*>)
        if (raw == null || raw == Any::class.java || raw == UTSJSONObject::class.java || raw == UTSArray::class.java && type is Class<*>) parse(text) as T?
        else UTSGson.fromJson<T>(text, type)
    } catch (e: Exception) { null }

    /** Any value as a plain JSON object (through a JSON round trip). */
    fun toUTSJSON(v: Any?): UTSJSONObject? = if (v is UTSJSONObject) v else parse(stringify(v)) as? UTSJSONObject

    fun getCacheParseGson(): UTSGson = UTSGson
}

/** Gson reading into the generated types; nested plain maps, lists and numbers become UTS values. */
object UTSGson {
    private val gson = Gson()
    fun <T> fromJson(text: String, type: Type): T {
        val out: T = gson.fromJson(text, type)
        return fix(out) as T
    }
    private val fieldsCache = ConcurrentHashMap<Class<*>, List<java.lang.reflect.Field>>()
    private fun fix(v: Any?): Any? {
        when (v) {
            null -> return null
            is UTSJSONObject -> { for (e in v.entries.toList()) v.put(e.key, fix(e.value)); return v }
            is UTSArray<*> -> { @Suppress("UNCHECKED_CAST") val a = v as UTSArray<Any?>; for (i in 0 until a.size) a.set(i, fix(a.get(i))); return a }
            is kotlin.collections.Map<*, *> -> return UTSJSONObject().also { o -> for (e in v.entries) o[e.key.toString()] = fix(e.value) }
            is List<*> -> return UTSArray(v.map { fix(it) })
            is Number -> return fromDouble(v.toDouble())
            is String, is Boolean -> return v
        }
        val cls = v.javaClass
        if (cls.name.startsWith("java.") || cls.name.startsWith("kotlin.")) return v
        val fields = fieldsCache.getOrPut(cls) {
            generateSequence(cls as Class<*>) { it.superclass }.takeWhile { it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }.filter { !Modifier.isStatic(it.modifiers) }
                .onEach { it.isAccessible = true }.toList()
        }
        for (f in fields) {
            val x = f.get(v) ?: continue
            val y = fix(x)
            if (y !== x && f.type.isInstance(y)) f.set(v, y)
        }
        return v
    }
}

// ---- Math, Date, console, timers, errors ----
object Math {
    fun floor(x: Number): Number = fromDouble(kotlin.math.floor(x.toDouble()))
    fun ceil(x: Number): Number = fromDouble(kotlin.math.ceil(x.toDouble()))
    fun round(x: Number): Number = fromDouble(kotlin.math.floor(x.toDouble() + 0.5))
    fun abs(x: Number): Number = fromDouble(kotlin.math.abs(x.toDouble()))
    /**
     * With no arguments maxOf throws NoSuchElementException, where JavaScript's Math.max() gives
     * -Infinity, and min() likewise gives Infinity.
     */
    fun max(vararg x: Number): Number = fromDouble(x.maxOf { it.toDouble() })
    fun min(vararg x: Number): Number = fromDouble(x.minOf { it.toDouble() })
    fun random(): Number = kotlin.random.Random.nextDouble()
    fun pow(a: Number, b: Number): Number = fromDouble(java.lang.Math.pow(a.toDouble(), b.toDouble()))
}

open class Date(private var time: Long = System.currentTimeMillis()) {
    constructor(ms: Number) : this(ms.toLong())
    constructor(text: String) : this(parseDate(text))
    private val cal get() = java.util.Calendar.getInstance().also { it.timeInMillis = time }
    fun getTime(): Number = time
    fun getFullYear(): Number = cal.get(java.util.Calendar.YEAR)
    fun getMonth(): Number = cal.get(java.util.Calendar.MONTH)
    fun getDate(): Number = cal.get(java.util.Calendar.DAY_OF_MONTH)
    fun getDay(): Number = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1
    fun getHours(): Number = cal.get(java.util.Calendar.HOUR_OF_DAY)
    fun getMinutes(): Number = cal.get(java.util.Calendar.MINUTE)
    fun getSeconds(): Number = cal.get(java.util.Calendar.SECOND)
    companion object {
        fun now(): Number = System.currentTimeMillis()
        // Text that neither parser accepts becomes time 0, the epoch, where JavaScript makes an
        // invalid Date whose getTime() is NaN.
        private fun parseDate(text: String): Long = runCatching { java.time.Instant.parse(text).toEpochMilli() }.getOrElse {
            runCatching { java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(text.replace('/', '-'))!!.time }.getOrDefault(0L)
        }
    }
}

object console {
    fun log(vararg a: Any?) = Log.i("uni", a.joinToString(" "))
    fun warn(vararg a: Any?) = Log.w("uni", a.joinToString(" "))
    fun error(vararg a: Any?) = Log.e("uni", a.joinToString(" "))
    fun info(vararg a: Any?) = log(*a)
}

internal val mainHandler: Handler get() = Handler(Looper.getMainLooper())
private val timers = ConcurrentHashMap<Number, Runnable>()
private var timerIds = 0
fun setTimeout(fn: () -> Unit, ms: Number = 0): Number {
    val id = ++timerIds
    val r = Runnable { timers.remove(id); fn() }
    timers[id] = r
    mainHandler.postDelayed(r, ms.toLong())
    return id
}
fun setInterval(fn: () -> Unit, ms: Number): Number {
    val id = ++timerIds
    val r = object : Runnable { override fun run() { fn(); if (timers.containsKey(id)) mainHandler.postDelayed(this, ms.toLong()) } }
    timers[id] = r
    mainHandler.postDelayed(r, ms.toLong())
    return id
}
fun clearTimeout(id: Number?) { id?.let { timers.remove(it)?.let(mainHandler::removeCallbacks) } }
fun clearInterval(id: Number?) = clearTimeout(id)

/** The last error of each thread, as the generated JSON helpers record it. */
val globalError: MutableMap<String, Throwable?> = java.util.Collections.synchronizedMap(HashMap())

// ---- promises ----
/** A promise settled once; continuations run on the main looper. */
open class UTSPromise<T>(executor: ((T) -> Unit, (Any?) -> Unit) -> Unit) {
    private var state = 0 // 0 pending, 1 resolved, 2 rejected
    private var result: Any? = null
    private val waiters = ArrayList<() -> Unit>()

    init {
        try { executor({ settle(1, it) }, { settle(2, it) }) } catch (e: Throwable) { settle(2, e) }
    }

    private fun settle(s: Int, v: Any?) {
        val list: List<() -> Unit>
        synchronized(this) {
            if (state != 0) return
            if (v is UTSPromise<*>) { v.onSettled { st, x -> settle(st, x) }; return }
            state = s; result = v; list = ArrayList(waiters); waiters.clear()
        }
        list.forEach { runOnMain(it) }
    }

    private fun onSettled(cb: (Int, Any?) -> Unit) {
        synchronized(this) { if (state == 0) { waiters += { cb(state, result) }; return } }
        runOnMain { cb(state, result) }
    }

    fun <R> then(onFulfilled: (T) -> R): UTSPromise<R> = UTSPromise { res, rej ->
        @Suppress("UNCHECKED_CAST")
        onSettled { s, v -> if (s == 1) try { res(onFulfilled(v as T)) } catch (e: Throwable) { rej(e) } else rej(v) }
    }
    fun <R> then(onFulfilled: (T) -> R, onRejected: (Any?) -> R): UTSPromise<R> = UTSPromise { res, rej ->
        @Suppress("UNCHECKED_CAST")
        onSettled { s, v -> try { res(if (s == 1) onFulfilled(v as T) else onRejected(v)) } catch (e: Throwable) { rej(e) } }
    }
    fun catch(onRejected: (Any?) -> Any?): UTSPromise<Any?> = UTSPromise { res, rej ->
        onSettled { s, v -> if (s == 1) res(v) else try { res(onRejected(v)) } catch (e: Throwable) { rej(e) } }
    }
    // An exception thrown by fn escapes the settle callback, so the returned promise never
    // settles, whereas JavaScript's finally rejects with that exception.
    fun finally(fn: () -> Unit): UTSPromise<T> = UTSPromise { res, rej ->
        @Suppress("UNCHECKED_CAST")
        onSettled { s, v -> fn(); if (s == 1) res(v as T) else rej(v) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun await(): T = suspendCoroutine { c ->
        onSettled { s, v -> if (s == 1) c.resume(v as T) else c.resumeWithException(v as? Throwable ?: UTSError(v.toString())) }
    }

    companion object {
        fun <T> resolve(v: T): UTSPromise<T> = UTSPromise { res, _ -> res(v) }
        fun <T> resolve(): UTSPromise<T?> = UTSPromise { res, _ -> res(null) }
        fun <T> reject(e: Any?): UTSPromise<T> = UTSPromise { _, rej -> rej(e) }
        fun <T> all(list: List<UTSPromise<T>>): UTSPromise<UTSArray<T>> = UTSPromise { res, rej ->
            val out = arrayOfNulls<Any?>(list.size); var left = list.size
            if (left == 0) res(UTSArray())
            list.forEachIndexed { i, p ->
                p.then({ v -> out[i] = v; if (--left == 0) @Suppress("UNCHECKED_CAST") res(UTSArray(out.toList() as List<T>)) }, { e -> rej(e) })
            }
        }
    }
}

class UTSError(message: String) : Exception(message)

internal fun runOnMain(fn: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) fn() else mainHandler.post(fn)
}

suspend fun <T> await(p: UTSPromise<T>): T = p.await()

/** Starts the block at once on the calling (main) thread; it resumes on the main looper after each await. */
fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> = UTSPromise { res, rej ->
    block.startCoroutine(object : Continuation<T> {
        override val context: CoroutineContext = EmptyCoroutineContext
        override fun resumeWith(result: Result<T>) {
            result.fold({ res(it) }, { Log.w("uni", "promise failed", it); rej(it) })
        }
    })
}
