// Stand-in for the uni-app x Vue runtime: reactivity (ref, computed, reactive, watch, nextTick) that tracks
// reads inside effects and re-runs them on writes; effects are flushed on the main looper.
package io.dcloud.uniapp.vue

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import java.util.IdentityHashMap

class ReactiveEffect(val fn: () -> Unit, val scheduler: (() -> Unit)? = null) {
    internal val deps = ArrayList<MutableSet<ReactiveEffect>>()
    var active = true
    fun run() {
        if (!active) { fn(); return }
        cleanup()
        Reactivity.stack.add(this)
        try { fn() } finally { Reactivity.stack.removeAt(Reactivity.stack.size - 1) }
    }
    internal fun cleanup() { deps.forEach { it.remove(this) }; deps.clear() }
    fun stop() { active = false; cleanup() }
}

object Reactivity {
    internal val stack = ArrayList<ReactiveEffect?>()
    private val targets = IdentityHashMap<Any, HashMap<Any?, MutableSet<ReactiveEffect>>>()

    fun track(target: Any, key: Any?) {
        val effect = stack.lastOrNull() ?: return
        if (Looper.myLooper() != Looper.getMainLooper()) return
        val set = targets.getOrPut(target) { HashMap() }.getOrPut(key) { LinkedHashSet() }
        if (set.add(effect)) effect.deps.add(set)
    }

    fun trigger(target: Any, key: Any?) {
        if (Looper.myLooper() != Looper.getMainLooper()) return
        val byKey = targets[target] ?: return
        val run = LinkedHashSet<ReactiveEffect>()
        if (key == null) byKey.values.forEach { run.addAll(it) } else byKey[key]?.let { run.addAll(it) }
        for (e in run) {
            if (stack.lastOrNull() === e) continue
            if (e.scheduler != null) e.scheduler.invoke() else e.run()
        }
    }

    fun <T> untracked(fn: () -> T): T { stack.add(null); try { return fn() } finally { stack.removeAt(stack.size - 1) } }

    // ---- scheduler: jobs run once per flush, in the order queued; nextTick callbacks after them ----
    private val handler: Handler get() = Handler(Looper.getMainLooper())
    private val queue = LinkedHashSet<() -> Unit>()
    private val post = ArrayList<() -> Unit>()
    private var pending = false
    fun queueJob(job: () -> Unit) { queue.add(job); schedule() }
    fun nextTick(fn: () -> Unit) { post.add(fn); schedule() }
    private fun schedule() { if (!pending) { pending = true; handler.post { flush() } } }
    /** Drops jobs queued for a main looper that is gone (a new run starts clean). */
    fun clearScheduler() { queue.clear(); post.clear(); pending = false }
    fun flush() {
        pending = false
        var guard = 0
        while ((queue.isNotEmpty() || post.isNotEmpty()) && guard++ < 100) {
            while (queue.isNotEmpty()) { val j = queue.first(); queue.remove(j); j() }
            val p = ArrayList(post); post.clear(); p.forEach { it() }
        }
    }

    /** The reactive proxy of a generated object (one per raw object). */
    private val proxies = IdentityHashMap<Any, UTSReactiveObject>()
    @Suppress("UNCHECKED_CAST")
    fun <T> toReactive(v: T, readonly: Boolean = false, shallow: Boolean = false): T {
        if (v !is UTSReactiveObject || v is IUTSReactive<*>) return v
        return (proxies.getOrPut(v) { v.__v_create(readonly, shallow, false) }) as T
    }
}

open class Ref<T>(initial: T) {
    protected var raw: T = initial
    open var value: T
        get() { Reactivity.track(this, "value"); return Reactivity.toReactive(raw) }
        set(v) { val old = raw; raw = v; if (hasChanged(old, v)) Reactivity.trigger(this, "value") }
    override fun toString(): String = "Ref(${raw})"
}

internal fun hasChanged(a: Any?, b: Any?): Boolean =
    if (a is Number || a is String || a is Boolean || a == null) !io.dcloud.uts.numberEquals(a, b) || (a == null) != (b == null) else a !== b

@Suppress("UNCHECKED_CAST")
open class ComputedRef<T>(private val getter: () -> T, private val setter: ((T) -> Unit)? = null) : Ref<T>(null as T) {
    private var dirty = true
    private var cached: T? = null
    private val effect = ReactiveEffect({ cached = getter() }) {
        if (!dirty) { dirty = true; Reactivity.trigger(this, "value") }
    }
    override var value: T
        get() {
            Reactivity.track(this, "value")
            if (dirty) { dirty = false; effect.run() }
            return cached as T
        }
        set(v) { setter?.invoke(v) }
}
typealias WritableComputedRef<T> = ComputedRef<T>

fun <T> ref(v: T): Ref<T> = Ref(v)
fun <T> ref(): Ref<T?> = Ref(null)
/**
 * shallowRef gives an ordinary Ref here, so nested generated objects still come back reactive when
 * read through value. Vue's shallowRef tracks only replacement of value itself.
 */
fun <T> shallowRef(v: T): Ref<T> = Ref(v)
fun <T> computed(getter: () -> T): ComputedRef<T> = ComputedRef(getter)
fun <T> reactive(v: T): T = Reactivity.toReactive(v)
fun <T> shallowReactive(v: T): T = Reactivity.toReactive(v, shallow = true)
/**
 * readonly returns its argument unchanged here, so writes go through and still trigger effects.
 * Vue's readonly proxy refuses writes and warns.
 */
fun <T> readonly(v: T): T = v
fun <T> toRaw(v: T): T = @Suppress("UNCHECKED_CAST") (if (v is IUTSReactive<*>) v.__v_raw as T else v)
@Suppress("UNCHECKED_CAST")
fun <T> unref(v: Any?): T = (if (v is Ref<*>) v.value else v) as T
fun <T> unref(v: Ref<T>): T = v.value
fun isRef(v: Any?): Boolean = v is Ref<*>
fun nextTick(fn: (() -> Unit)? = null): io.dcloud.uts.UTSPromise<Unit> =
    io.dcloud.uts.UTSPromise { res, _ -> Reactivity.nextTick { fn?.invoke(); res(Unit) } }

open class WatchOptions(var immediate: Boolean? = null, var deep: Boolean? = null, var flush: String? = null, var once: Boolean? = null)
typealias WatchStopHandle = () -> Unit

/** Calls a Kotlin function value with as many of [args] as it takes. */
@Suppress("UNCHECKED_CAST")
fun callFn(fn: Any?, vararg args: Any?): Any? = when (fn) {
    null -> null
    is Function0<*> -> fn()
    is Function1<*, *> -> (fn as Function1<Any?, Any?>)(args.getOrNull(0))
    is Function2<*, *, *> -> (fn as Function2<Any?, Any?, Any?>)(args.getOrNull(0), args.getOrNull(1))
    is Function3<*, *, *, *> -> (fn as Function3<Any?, Any?, Any?, Any?>)(args.getOrNull(0), args.getOrNull(1), args.getOrNull(2))
    is Function4<*, *, *, *, *> -> (fn as Function4<Any?, Any?, Any?, Any?, Any?>)(args.getOrNull(0), args.getOrNull(1), args.getOrNull(2), args.getOrNull(3))
    is UTSArray<*> -> fn.map { callFn(it, *args) }.lastOrNull()
    else -> null
}

private fun traverse(v: Any?, seen: MutableSet<Any> = java.util.Collections.newSetFromMap(IdentityHashMap())) {
    if (v == null || !seen.add(v)) return
    when (v) {
        is Ref<*> -> traverse(v.value, seen)
        is List<*> -> v.forEach { traverse(it, seen) }
        is kotlin.collections.Map<*, *> -> v.entries.forEach { traverse(it.value, seen) }
        is UTSReactiveObject -> runCatching { io.dcloud.uts.JSON.stringify(v) }
    }
}

fun watch(source: Any?, cb: Any?, options: WatchOptions? = null): WatchStopHandle {
    val deep = options?.deep == true || (source !is Ref<*> && source !is Function0<*> && source !is UTSArray<*>)
    val getter: () -> Any? = when (source) {
        is Ref<*> -> { { source.value } }
        is Function0<*> -> { { source() } }
        is UTSArray<*> -> { { UTSArray(source.toList().map { if (it is Ref<*>) it.value else if (it is Function0<*>) it() else it }) } }
        else -> { { source } }
    }
    var old: Any? = null
    var first = true
    lateinit var effect: ReactiveEffect
    var next: Any? = null
    val job = {
        if (effect.active) {
            effect.run()
            val n = next
            val o0 = old
            if (deep || first || hasChanged(o0, n) || (n is UTSArray<*> && o0 is UTSArray<*> && n.toList() != o0.toList())) {
                val o = if (first) null else old
                old = n; first = false
                // The third argument is an onCleanup that drops the function it is given. Vue runs
                // that function before the next callback and when the watcher stops. The once
                // option is never read here, so the watcher keeps firing, while Vue stops it after
                // the first callback.
                callFn(cb, n, o, fun(_: () -> Unit) {})
            }
        }
    }
    effect = ReactiveEffect({ next = getter(); if (deep) traverse(next) }) {
        if (options?.flush == "sync") job() else Reactivity.queueJob(job)
    }
    if (options?.immediate == true) job() else { effect.run(); old = next; first = false }
    currentInstance?.effects?.add(effect)
    return { effect.stop() }
}

fun watchEffect(fn: () -> Unit): WatchStopHandle {
    lateinit var e: ReactiveEffect
    e = ReactiveEffect(fn) { Reactivity.queueJob { e.run() } }
    e.run()
    currentInstance?.effects?.add(e)
    return { e.stop() }
}

// ---- generated reactive objects ----
abstract class UTSReactiveObject {
    abstract fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): UTSReactiveObject
}

interface IUTSReactive<T> {
    var __v_raw: T
    var __v_isReadonly: Boolean
    var __v_isShallow: Boolean
    var __v_skip: Boolean
    fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): IUTSReactive<T>
    fun __v_canSet(key: String): Boolean = !__v_isReadonly
    fun toJSON(): Any = __v_raw as Any
    fun toLog(): Any = __v_raw as Any
    fun toLogV2Simple(): Any = __v_raw as Any
}

/** A tracked read of [key] of [raw] through a reactive proxy; nested generated objects come back reactive. */
fun <T> _tRG(raw: Any, key: String, value: T, isReadonly: Boolean, isShallow: Boolean): T {
    Reactivity.track(raw, key)
    return if (isShallow) value else Reactivity.toReactive(value, isReadonly)
}

/** A write of [key] of [raw] through a reactive proxy: effects that read it run again. */
fun <T> _tRS(raw: Any, key: String, oldValue: T, newValue: T) {
    if (hasChanged(oldValue, newValue)) Reactivity.trigger(raw, key)
}
