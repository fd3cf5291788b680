// Stand-in for the uni-app x Vue runtime: components (setup, props, emits, slots, lifecycle) and render
// helpers that build a plain node tree; texts can be read from it and handlers fired.
package io.dcloud.uniapp.vue

import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberText

/** A registered component: its props and emits, how to create its class and run its setup. */
open class CreateVueComponent(
    val name: String,
    val props: kotlin.collections.Map<String, Any?>,
    val emits: Any?,
    val create: (ComponentInternalInstance) -> VueComponent,
    val setup: (VueComponent) -> Any?,
    val inheritAttrs: Boolean = true,
) {
    override fun toString() = "<$name>"
}

/** One node of the rendered tree: an element (tag), a component, a fragment, a text or a comment. */
open class VNode(val type: Any?, props: kotlin.collections.Map<String, Any?>?, val children: List<Any?>) {
    val props: MutableMap<String, Any?> = LinkedHashMap(props ?: emptyMap())
    var slots: kotlin.collections.Map<String, Any?>? = null
    var component: ComponentInternalInstance? = null
    var text: String? = null
    val key: Any? get() = props["key"]
    val tag: String get() = when (type) { is String -> type; is CreateVueComponent -> type.name; else -> "#" }

    /** The nodes below this one as rendered: a component's subtree stands in for the component. */
    val rendered: List<VNode>
        get() = component?.subTree?.let { listOf(it) } ?: children.flatMap { c ->
            when (c) { is VNode -> listOf(c); null -> emptyList(); else -> listOf(textNode(c)) }
        }

    fun walk(visit: (VNode, List<VNode>) -> Unit, path: List<VNode> = emptyList()) {
        visit(this, path)
        val p = path + this
        rendered.forEach { it.walk(visit, p) }
    }

    /** The visible texts in order (text nodes, inputs' values). */
    fun texts(): List<String> = ArrayList<String>().also { out ->
        walk({ n, _ -> n.text?.takeIf { it.isNotBlank() }?.let { out += it } })
    }

    override fun toString(): String = text ?: "<$tag ${props.keys}>"

    companion object {
        fun textNode(v: Any?): VNode = VNode("#text", null, emptyList()).also { it.text = displayText(v) }
        fun displayText(v: Any?): String = when (v) { null -> ""; is Number -> numberText(v); else -> v.toString() }
    }
}

open class GenericComponentInstance

open class ComponentInternalInstance(val type: CreateVueComponent, val parent: ComponentInternalInstance?, var vnode: VNode?) : GenericComponentInstance() {
    lateinit var proxy: VueComponent
    val renderCache = UTSArray<Any?>()
    val props = UTSJSONObject()
    val attrs = LinkedHashMap<String, Any?>()
    var slots: kotlin.collections.Map<String, Any?> = emptyMap()
    var render: (() -> Any?)? = null
    var subTree: VNode? = null
    var exposed: Any? = null
    var isMounted = false
    var isUnmounted = false
    internal val effects = ArrayList<ReactiveEffect>()
    internal val hooks = HashMap<String, MutableList<Any>>()
    internal val children = LinkedHashMap<String, ComponentInternalInstance>()
    private var renderEffect: ReactiveEffect? = null
    /** Set by the page stack: a page's query options. */
    var pageOptions: UTSJSONObject? = null

    fun addHook(name: String, fn: Any) { hooks.getOrPut(name) { ArrayList() }.add(fn) }
    fun callHook(name: String, vararg args: Any?) { hooks[name]?.toList()?.forEach { callFn(it, *args) } }

    /** Calls the parent's `on<Event>` handler. */
    fun emit(event: String, vararg args: Any?) {
        val name = "on" + event.replaceFirstChar { it.uppercase() }
        val h = vnode?.props?.get(name) ?: vnode?.props?.get("on" + event.split('-').joinToString("") { s -> s.replaceFirstChar { it.uppercase() } })
        callFn(h, *args)
    }

    /** Fills props from a node's props (declared names) and keeps the rest as attrs. */
    fun setProps(given: kotlin.collections.Map<String, Any?>) {
        val declared = type.props
        attrs.clear()
        for ((k, v) in given) {
            val pk = camel(k)
            if (declared.containsKey(pk)) { if (hasChanged(props.getRaw(pk), v) || v is UTSArray<*> || v is kotlin.collections.Map<*, *>) props[pk] = castProp(declared[pk], v) } else attrs[k] = v
        }
        for ((k, opt) in declared) if (!given.containsKey(k) && !given.containsKey(kebab(k)) && !props.containsRaw(k)) props[k] = defaultOf(opt)
    }

    fun mount() {
        val prev = currentInstance
        currentInstance = this
        try {
            proxy = type.create(this)
            val r = type.setup(proxy)
            @Suppress("UNCHECKED_CAST")
            render = r as? () -> Any?
        } finally { currentInstance = prev }
        renderEffect = ReactiveEffect({ doRender() }) { Reactivity.queueJob { update() } }
        renderEffect!!.run()
        isMounted = true
        Reactivity.nextTick { if (!isUnmounted) callHook("mounted") }
    }

    fun update() { if (!isUnmounted) renderEffect?.run() }

    private fun doRender() {
        val out = render?.invoke()
        val root = when (out) { is VNode -> out; is List<*> -> VNode(Fragment, null, out); null -> VNode("#comment", null, emptyList()); else -> VNode.textNode(out) }
        // Fallthrough attrs here only fill keys that the root does not already set, so the root's
        // own value wins and class or style are not combined. In Vue, fallthrough attrs are merged
        // into the root props, with class and style joined and listeners chained.
        if (type.inheritAttrs) for ((k, v) in attrs) if (k != "key" && k != "ref" && k != "ref_key" && !root.props.containsKey(k)) root.props[k] = v
        val seen = HashSet<String>()
        Reactivity.untracked { attach(root, "", seen) }
        children.keys.filter { it !in seen }.forEach { children.remove(it)?.unmount() }
        subTree = root
        onTreeChanged?.invoke(this)
    }

    private fun attach(n: VNode, path: String, seen: MutableSet<String>) {
        val t = n.type
        if (t is CreateVueComponent) {
            val id = path + "/" + t.name + "#" + (n.key ?: "")
            var child = children[id]
            if (child == null || child.type !== t) {
                child?.unmount()
                child = ComponentInternalInstance(t, this, n)
                child.slots = n.slots ?: emptyMap()
                child.setProps(n.props)
                children[id] = child
                child.mount()
            } else {
                child.vnode = n
                child.slots = n.slots ?: emptyMap()
                child.setProps(n.props)
                child.update()
            }
            seen += id
            n.component = child
            (n.props["ref"] as? Ref<Any?>)?.let { if (it.value !== child.proxy) it.value = child.proxy }
            return
        }
        (n.props["ref"] as? Ref<Any?>)?.let { if (it.value == null) it.value = n }
        n.children.forEachIndexed { i, c -> if (c is VNode) attach(c, "$path/${c.key ?: i}", seen) }
    }

    fun unmount() {
        if (isUnmounted) return
        isUnmounted = true
        children.values.toList().forEach { it.unmount() }
        children.clear()
        renderEffect?.stop()
        effects.forEach { it.stop() }
        callHook("unmounted")
    }

    companion object {
        /** Called after any instance re-renders (UniAppActivity redraws the page). */
        var onTreeChanged: ((ComponentInternalInstance) -> Unit)? = null
        fun camel(k: String) = if (k.startsWith("on") || !k.contains('-')) k else k.split('-').mapIndexed { i, s -> if (i == 0) s else s.replaceFirstChar { it.uppercase() } }.joinToString("")
        fun kebab(k: String) = k.replace(Regex("([A-Z])")) { "-" + it.value.lowercase() }
        private fun defaultOf(opt: Any?): Any? {
            val o = opt as? kotlin.collections.Map<*, *> ?: return null
            if (o.containsKey("default")) { val d = o["default"]; return if (d is Function0<*>) d() else d }
            return if (o["type"] == "Boolean") false else null
        }
        private fun castProp(opt: Any?, v: Any?): Any? {
            val type = (opt as? kotlin.collections.Map<*, *>)?.get("type")
            return when {
                v is String && type == "Number" -> io.dcloud.uts.parseFloat(v)
                v is String && type == "Boolean" -> v == "true" || v == ""
                else -> v
            }
        }
    }
}

private fun UTSJSONObject.getRaw(k: String): Any? = Reactivity.untracked { get(k) }
private fun UTSJSONObject.containsRaw(k: String): Boolean = Reactivity.untracked { containsKey(k) }

@get:JvmName("currentInstanceValue") @set:JvmName("currentInstanceSet") internal var currentInstance: ComponentInternalInstance? = null
fun getCurrentInstance(): ComponentInternalInstance? = currentInstance

open class VueComponent(val __ins: ComponentInternalInstance) {
    @Suppress("PropertyName")
    val `$props`: MutableMap<String, Any?> get() = __ins.props
    val `$slots`: kotlin.collections.Map<String, Any?> get() = __ins.slots
    val `$attrs`: kotlin.collections.Map<String, Any?> get() = __ins.attrs
    var `$exposed`: Any? get() = __ins.exposed; set(v) { __ins.exposed = v }
    val `$el`: VNode? get() = __ins.subTree
    fun `$emit`(event: String, vararg args: Any?) = __ins.emit(event, *args)
    /** Calls a public method of this component by name. */
    fun `$callMethod`(name: String, vararg args: Any?): Any? =
        javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size }?.invoke(this, *args)
    fun `$forceUpdate`() = __ins.update()
}

fun onMounted(fn: () -> Unit, ins: ComponentInternalInstance? = null) { (ins ?: currentInstance)?.addHook("mounted", fn) }
fun onUnmounted(fn: () -> Unit, ins: ComponentInternalInstance? = null) { (ins ?: currentInstance)?.addHook("unmounted", fn) }
/**
 * onBeforeUnmount callbacks go on the "unmounted" list here. So they run only after the children
 * are unmounted and the effects are stopped. In Vue, beforeUnmount runs before any of that starts.
 */
fun onBeforeUnmount(fn: () -> Unit, ins: ComponentInternalInstance? = null) { (ins ?: currentInstance)?.addHook("unmounted", fn) }

// ---- render helpers ----
val Fragment: String = "#fragment"

private fun childList(c: Any?): List<Any?> = when (c) {
    null -> emptyList()
    is List<*> -> c.toList()
    else -> listOf(c)
}

fun _cE(type: Any?, props: kotlin.collections.Map<String, Any?>? = null, children: Any? = null, patchFlag: Number = 0, dynamicProps: UTSArray<String>? = null): VNode {
    val kids = childList(children).map { if (it is VNode || it == null) it else VNode.textNode(it) }
    val n = VNode(type, props, kids)
    if (type is String && (type == "text" || type == "button") && kids.all { it !is VNode || it.text != null }) {
        // a text element's plain children show as its text
    }
    return n
}

fun _cV(type: Any?, props: kotlin.collections.Map<String, Any?>? = null, slots: kotlin.collections.Map<String, Any?>? = null, patchFlag: Number = 0, dynamicProps: UTSArray<String>? = null): VNode {
    val t = type as? CreateVueComponent ?: return VNode(type?.toString() ?: "view", props, emptyList())
    return VNode(t, props, emptyList()).also { it.slots = slots }
}

fun _cC(text: String, asBlock: Boolean = false): VNode = VNode("#comment", null, emptyList())
fun _cT(text: Any?): VNode = VNode.textNode(text)
/** A component's styles: its style maps (class name to style) joined, later ones winning. */
@Suppress("UNCHECKED_CAST")
fun _nCS(list: UTSArray<*>, parent: Any? = null): Map<String, Map<String, Map<String, Any>>> =
    io.dcloud.uts.UTSMap<String, Map<String, Map<String, Any>>>().also { m -> list.forEach { m.putAll(it as Map<String, Map<String, Map<String, Any>>>) } }
@Suppress("UNCHECKED_CAST")
fun _nP(props: Map<String, Any?>): Map<String, Map<String, Any?>> = props as Map<String, Map<String, Any?>>
@Suppress("UNCHECKED_CAST")
fun _pS(style: Map<String, Any?>): Map<String, Map<String, Any>> = io.dcloud.uts._uM("" to style) as Map<String, Map<String, Any>>

private val components = HashMap<String, CreateVueComponent>()
fun resolveEasyComponent(name: String, cls: CreateVueComponent): CreateVueComponent = cls.also { components[name] = it }
fun resolveComponent(name: String): Any = components[name] ?: name
fun <T> withSlotCtx(fn: T): T = fn
fun <T> withScopedSlotCtx(fn: T): T = fn
/**
 * The modifiers are ignored here, and the handler always gets the event. Vue's withModifiers
 * applies modifiers such as stop or prevent, and skips the handler when a guard modifier does not
 * match.
 */
fun withModifiers(fn: Any?, modifiers: UTSArray<String>): (Any?) -> Any? = { e -> callFn(fn, e) }

/** Renders slot [name] of [slots] (with scoped [props]) or the fallback content. */
fun renderSlot(slots: kotlin.collections.Map<String, Any?>?, name: String, props: Any? = null, fallback: (() -> Any?)? = null): VNode {
    val fn = slots?.get(name)
    val out = if (fn != null) callFn(fn, props ?: io.dcloud.uts.UTSJSONObject()) else fallback?.invoke()
    return _cE(Fragment, null, out)
}

fun createSlots(slots: Map<String, Any?>, dynamic: UTSArray<*>): Map<String, Any?> {
    @Suppress("UNCHECKED_CAST") val slots = slots as MutableMap<String, Any?>
    for (d in dynamic) {
        when (d) {
            is kotlin.collections.Map<*, *> -> d["name"]?.let { slots[it.toString()] = d["fn"] }
            is List<*> -> d.forEach { x -> (x as? kotlin.collections.Map<*, *>)?.get("name")?.let { slots[it.toString()] = x["fn"] } }
        }
    }
    return slots
}

fun useSlots(): kotlin.collections.Map<String, Any?> = currentInstance?.slots ?: emptyMap()
fun useAttrs(): kotlin.collections.Map<String, Any?> = currentInstance?.attrs ?: emptyMap()

object RenderHelpers {
    fun <T> renderList(source: List<T>?, fn: (T, Number, Number, Any?) -> Any): UTSArray<Any> =
        UTSArray((source ?: emptyList()).toList().mapIndexed { i, t -> fn(t, i, i, null) })
    fun renderList(source: Number, fn: (Number, Number, Number, Any?) -> Any): UTSArray<Any> =
        UTSArray((0 until source.toInt()).map { fn(it + 1, it, it, null) })
    fun <K, V> renderList(source: kotlin.collections.Map<K, V>, fn: (V, K, Number, Any?) -> Any): UTSArray<Any> =
        UTSArray(source.entries.toList().mapIndexed { i, e -> fn(e.value, e.key, i, null) })
}
